/*
 * Unlike City and User, this branch gets its coordinates from JSON as doubles, ready for the map.
 */
package com.garratia.kazyon.models.datastructures;

import com.google.android.gms.maps.model.LatLng;

/**
 * A branch with its place on the map.
 */
public class Location {
    private String name;
    private String description;
    private double lat;
    private double lng;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    /**
     * A new LatLng is made on each call; nothing is cached.
     */
    public LatLng getLatLng() {
        return new LatLng(lat, lng);
    }
}
