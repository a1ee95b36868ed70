/*
 * Wraps RideCostDetails as data inside a ServerResponse, starting with an empty details object so
 * getData returns non-null unless setData(null) is called.
 */
package com.quareto.orahi.models.travellers;

import com.quareto.orahi.models.ServerResponse;

public class RideCostResponse extends ServerResponse {
    private RideCostDetails data=new RideCostDetails();

    public RideCostResponse() {
    }

    public RideCostDetails getData() {
        return data;
    }

    public void setData(RideCostDetails data) {
        this.data = data;
    }
}
