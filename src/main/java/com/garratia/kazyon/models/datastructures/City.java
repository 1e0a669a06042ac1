/*
 * The string coordinates are parsed again on every getLatDouble or getLngDouble call, which
 * Utility uses for nearest-city distances.
 */
package com.garratia.kazyon.models.datastructures;

import java.util.List;

/**
 * A city with its deliveries or its areas, as the server sends them. Lat and lng come as
 * strings.
 */
public class City {
    private String name;
    private String lat;
    private String lng;
    private List<Delivery> deliveries;
    private List<Area> areas;

    public String getName() {
        return name;
    }

    public List<Delivery> getDeliveries() {
        return deliveries;
    }

    public List<Area> getAreas() {
        return areas;
    }

    public double getLatDouble() {
        // Throws NumberFormatException on a non-numeric lat and NullPointerException when lat is
        // missing.
        return Double.parseDouble(lat);
    }

    public double getLngDouble() {
        return Double.parseDouble(lng);
    }
}
