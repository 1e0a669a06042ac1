/*
 * A named area of a city and its branch locations, filled from JSON by Gson.
 */
package com.garratia.kazyon.models.datastructures;

import java.util.List;

public class Area {
    private String name;
    private List<Location> locations;

    public String getName() {
        return name;
    }

    public List<Location> getLocations() {
        return locations;
    }
}
