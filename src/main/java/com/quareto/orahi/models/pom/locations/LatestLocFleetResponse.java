/*
 * Wraps a single Fleetlink_results object under one named field.
 */
package com.quareto.orahi.models.pom.locations;

public class LatestLocFleetResponse  {
    /**
     * Not initialised, so the getter returns null until a value is set.
     */
    private Fleetlink_results fleetlink_results;

    public Fleetlink_results getFleetlink_results ()
    {
        return fleetlink_results;
    }

    public void setFleetlink_results (Fleetlink_results fleetlink_results)
    {
        this.fleetlink_results = fleetlink_results;
    }
}
