/*
 * Plain bean that Gson writes as the body of the token and user posts and reads back inside
 * AccessTokenReponse. Only id lacks a setter, so it comes only from the server; lat and lng stay
 * strings that may be null, which Utility.getNearestCityIndex checks before parsing.
 */
package com.garratia.kazyon.models.datastructures;

/**
 * The device's user on the server. Lat and lng travel as strings.
 */
public class User {
    private int id;
    private String deviceId;
    private String deviceToken;
    private String lat;
    private String lng;
    private boolean enablePush;

    public int getId() {
        return id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public boolean getEnablePush() {
        return enablePush;
    }

    public void setEnablePush(boolean enablePush) {
        this.enablePush = enablePush;
    }
}
