/*
 * Response wrapper holding a list of VehicleStatuslist rows, one per vehicle status entry.
 */
package com.quareto.orahi.models.pom.locations;

import java.util.ArrayList;
import java.util.List;

public class LatestLocGTrackResponse  {
    /**
     * Starts empty, so a reply without rows yields a zero-length list rather than null.
     */
    private List<VehicleStatuslist> vehicleStatuslist = new ArrayList<>();

    public List<VehicleStatuslist> getVehicleStatuslist() {
        return vehicleStatuslist;
    }

    public void setVehicleStatuslist(List<VehicleStatuslist> vehicleStatuslist) {
        this.vehicleStatuslist = vehicleStatuslist;
    }
}
