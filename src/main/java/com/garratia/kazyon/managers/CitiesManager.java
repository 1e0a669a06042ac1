/*
 * Two GETs that parse into the same CitiesReponse type, so which City lists are filled depends
 * only on the endpoint called. Neither sends a body, and each is tagged so that
 * NetworkManager.cancelAllRequests(tag) drops it.
 */
package com.garratia.kazyon.managers;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.garratia.kazyon.models.responses.CitiesReponse;

public class CitiesManager {

    /**
     * Cities with their deliveries.
     */
    public static void requestCitiesDelivries(Context context, String tag, Response.Listener<CitiesReponse> listener,
                                              Response.ErrorListener errorListener) {
        // Uses the same queue and access token as every other call.
        NetworkManager.request(context, tag, Request.Method.GET, "api/cities/deliveries", null, CitiesReponse.class,
                listener, errorListener);
    }

    /**
     * Cities with their areas, and each area's locations.
     */
    public static void requestCitiesLocations(Context context, String tag, Response.Listener<CitiesReponse> listener,
                                              Response.ErrorListener errorListener) {
        NetworkManager.request(context, tag, Request.Method.GET, "api/cities/locations", null, CitiesReponse.class,
                listener, errorListener);
    }
}
