/*
 * GETs api/categories with no body and lets NetworkManager parse the JSON into a CategoriesReponse
 * for the listener; the tag lets the caller cancel the request.
 */
package com.garratia.kazyon.managers;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.garratia.kazyon.models.responses.CategoriesReponse;

public class CategoriesManager {

    /**
     * The offers categories, each with its offers.
     */
    public static void requestCategories(Context context, String tag, Response.Listener<CategoriesReponse> listener,
                                         Response.ErrorListener errorListener) {
        NetworkManager.request(context, tag, Request.Method.GET, "api/categories", null, CategoriesReponse.class,
                listener, errorListener);
    }
}
