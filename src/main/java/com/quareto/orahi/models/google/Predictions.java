package com.quareto.orahi.models.google;

/**
 * One place autocomplete suggestion: its text and Google place id.
 */
public class Predictions {
    private String description;
    /**
     * Pass place_id to a place-details request to get its LocationDetails.
     */
    private String place_id;

    public String getDescription() {
        return description;
    }

    public String getPlace_id() {
        return place_id;
    }
}
