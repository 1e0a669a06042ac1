/*
 * One delivery service of a city, filled from JSON: name, phone and description.
 */
package com.garratia.kazyon.models.datastructures;

public class Delivery {
    private String name;
    private String phone;
    private String description;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getDescription() {
        return description;
    }
}
