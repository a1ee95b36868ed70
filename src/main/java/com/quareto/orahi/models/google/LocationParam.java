package com.quareto.orahi.models.google;

/**
 * A point as lat/lng text; also the "location" of a Google place-details geometry.
 */
public class LocationParam {
    /**
     * Coordinates are kept as text; parse them with Double.parseDouble before using them as
     * numbers.
     */
    private String lat;
    private String lng;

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
}
