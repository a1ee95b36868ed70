/*
 * Server reply carrying a GetAllPlaceData payload on top of the ServerResponse fields.
 */
package com.quareto.orahi.models.pom.places;

import com.quareto.orahi.models.ServerResponse;

public class GetAllPlaceResponse extends ServerResponse{

    /**
     * Preset to a new instance, so getData is non-null unless null is set.
     */
    private GetAllPlaceData data = new GetAllPlaceData();


    public GetAllPlaceData getData() {
        return data;
    }

    public void setData(GetAllPlaceData data) {
        this.data = data;
    }


}
