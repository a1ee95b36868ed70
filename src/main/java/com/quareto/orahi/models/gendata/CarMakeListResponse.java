/*
 * Pairs ServerResponse fields with an eagerly created CarMakeListData, so getData().getResults()
 * is an empty list by default.
 */
package com.quareto.orahi.models.gendata;

import com.quareto.orahi.models.ServerResponse;

public class CarMakeListResponse extends ServerResponse {
    private CarMakeListData data = new CarMakeListData();

    public CarMakeListData getData() {
        return data;
    }

    public void setData(CarMakeListData data) {
        this.data = data;
    }
}
