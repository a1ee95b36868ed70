/*
 * Holds the two endpoints of a route as LocationData values. Both start null, and GroupData keeps
 * one of these.
 */
package com.quareto.orahi.models.pom.groups;

public class RouteStartEnd {
    private LocationData start, end;

    public LocationData getEnd() {
        return end;
    }

    public void setEnd(LocationData end) {
        this.end = end;
    }

    public LocationData getStart() {
        return start;
    }

    public void setStart(LocationData start) {
        this.start = start;
    }
}
