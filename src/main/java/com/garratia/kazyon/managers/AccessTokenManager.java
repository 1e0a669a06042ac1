/*
 * Wraps the token and user endpoints and keeps the current user in shared preferences. Until
 * requestAccessToken succeeds, NetworkManager.accessToken is null and requests go out without an
 * Authorization header; after it, every request carries the token.
 */
package com.garratia.kazyon.managers;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.garratia.kazyon.models.datastructures.User;
import com.garratia.kazyon.models.responses.AccessTokenReponse;

public class AccessTokenManager {

    /**
     * Used as both the preferences file name and the key of the one stored value.
     */
    private static final String PREFERENCES = "current_user";

    /**
     * Sends the device's user and answers its token and user; every later request carries that
     * token.
     */
    public static void requestAccessToken(User user, String tag, Context context,
                                          final Response.Listener<AccessTokenReponse> listener,
                                          Response.ErrorListener errorListener) {
        NetworkManager.request(context, tag, Request.Method.POST, "api/token", user, AccessTokenReponse.class,
                new Response.Listener<AccessTokenReponse>() {
                    @Override
                    public void onResponse(AccessTokenReponse response) {
                        // Stored before the caller's listener runs, so requests sent from that
                        // listener already carry the token.
                        NetworkManager.accessToken = response.getAccessToken();
                        listener.onResponse(response);
                    }
                }, errorListener);
    }

    /**
     * Sends the user's device token, location and push flag.
     */
    public static void updateCurrentUser(User user, Context context, String tag, Response.Listener listener,
                                         Response.ErrorListener errorListener) {
        // The raw listener gets the reply parsed as an AccessTokenReponse.
        NetworkManager.request(context, tag, Request.Method.POST, "api/user", user, AccessTokenReponse.class,
                listener, errorListener);
    }

    public static void updateCurrentUserCache(AccessTokenReponse currentUser, Context context) {
        // Set before serializing, so the stored JSON says isCashed true; this also changes the
        // caller's object.
        currentUser.isCashed = true;
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(PREFERENCES, NetworkManager.GSON.toJson(currentUser)).apply();
    }
}
