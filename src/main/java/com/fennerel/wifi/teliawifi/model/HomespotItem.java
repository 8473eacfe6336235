package com.fennerel.wifi.teliawifi.model;

/**
 * A homespot from the homespots service. The coordinates arrive as strings.
 */
public class HomespotItem {

    private String latitude;
    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
