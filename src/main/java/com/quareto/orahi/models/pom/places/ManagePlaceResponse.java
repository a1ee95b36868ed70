/*
 * Server reply whose data is a ManagePlaceData, adding it to the ServerResponse fields.
 */
package com.quareto.orahi.models.pom.places;

import com.quareto.orahi.models.ServerResponse;

public class ManagePlaceResponse extends ServerResponse{
    /**
     * Created eagerly, so getData is non-null unless it is replaced with null.
     */
    private ManagePlaceData data = new ManagePlaceData();

    public ManagePlaceData getData() {
        return data;
    }

    public void setData(ManagePlaceData data) {
        this.data = data;
    }
}
