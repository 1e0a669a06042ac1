/*
 * Top-level wrapper that Gson fills from either cities reply.
 */
package com.garratia.kazyon.models.responses;

import com.garratia.kazyon.models.datastructures.City;

import java.util.List;

public class CitiesReponse {
    private List<City> cities;

    public List<City> getCities() {
        return cities;
    }
}
