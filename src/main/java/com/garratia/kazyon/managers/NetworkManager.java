/*
 * Every call funnels into request, which lazily builds one Volley queue, serializes the body with
 * the shared Gson and queues a GsonRequest that parses the reply into the caller's class.
 * accessToken is set by AccessTokenManager and read by each request as it is sent;
 * destroyNetworkManager drops the queue, and the next request builds a fresh one.
 */
package com.garratia.kazyon.managers;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the app's one Volley queue. Every request carries its caller's tag, so that the caller
 * can cancel its own requests, and the access token once one is known.
 */
public class NetworkManager {

    /**
     * The app's server.
     */
    public static String SERVER_URL = "http://localhost:8080/";
    /**
     * Shared with AccessTokenManager, which uses it to write the cached user.
     */
    static final Gson GSON = new Gson();
    static String accessToken;
    private static RequestQueue mRequestQueue;

    static synchronized <T> void request(Context context, String tag, int method, String path, Object body,
                                         Class<T> type, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        if (mRequestQueue == null) {
            // Built on the application context so the queue never holds an activity.
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        GsonRequest<T> request = new GsonRequest<>(method, SERVER_URL + path, body == null ? null : GSON.toJson(body),
                type, listener, errorListener);
        request.setTag(tag);
        // No response caching: each call reaches the server.
        request.setShouldCache(false);
        mRequestQueue.add(request);
    }

    public static synchronized void cancelAllRequests(String tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public static synchronized void destroyNetworkManager() {
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
    }

    private static class GsonRequest<T> extends JsonRequest<T> {
        private final Class<T> type;

        GsonRequest(int method, String url, String body, Class<T> type, Response.Listener<T> listener,
                    Response.ErrorListener errorListener) {
            super(method, url, body, listener, errorListener);
            this.type = type;
        }

        @Override
        public Map<String, String> getHeaders() {
            // Built on each send, so a token set after the request was queued is still used.
            Map<String, String> headers = new HashMap<>();
            if (accessToken != null) {
                headers.put("Authorization", "Bearer " + accessToken);
            }
            return headers;
        }

        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            try {
                // The charset comes from Content-Type and falls back to UTF-8 when the header
                // names none.
                String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
                return Response.success(GSON.fromJson(json, type), HttpHeaderParser.parseCacheHeaders(response));
            } catch (Exception e) {
                return Response.error(new ParseError(e));
            }
        }
    }
}
