package com.quareto.orahi.models.google;

/**
 * Google place details reply: {"result":{"geometry":{"location":{...}}}}.
 */
public class LocationDetails {
    /**
     * Null when the reply has no "result", so check it before reading the geometry.
     */
    private Result result;

    public Result getResult() {
        return result;
    }

    /**
     * The "result" object of a place-details reply.
     */
    public static class Result {
        private GoogleGeometry geometry;

        public GoogleGeometry getGeometry() {
            return geometry;
        }
    }
}
