/*
 * Payload holding one place_id, empty string by default.
 */
package com.quareto.orahi.models.pom.places;

public class ManagePlaceData {
    private String place_id = "";

    public String getPlace_id() {
        return place_id;
    }

    public void setPlace_id(String place_id) {
        this.place_id = place_id;
    }
}
