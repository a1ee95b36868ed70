/*
 * Holds the location object nested inside the geometry part of a parsed Places details result.
 */
package com.quareto.orahi.models.google;

public class GoogleGeometry {

    private LocationParam location;

    public LocationParam getLocation() {
        return location;
    }

    public void setLocation(LocationParam location) {
        this.location = location;
    }
}
