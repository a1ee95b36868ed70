/*
 * Server reply whose data is a list of GPSDeviceLoc entries, added to the ServerResponse fields.
 */
package com.quareto.orahi.models.pom.locations;

import com.quareto.orahi.models.ServerResponse;

import java.util.ArrayList;
import java.util.List;

public class LatestLocResponse extends ServerResponse{
    /**
     * Empty by default; setData replaces the whole list and accepts null.
     */
    private List<GPSDeviceLoc> data = new ArrayList<>();

    public List<GPSDeviceLoc> getData() {
        return data;
    }

    public void setData(List<GPSDeviceLoc> data) {
        this.data = data;
    }
}
