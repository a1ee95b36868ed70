/*
 * Pairs ServerResponse fields with an eagerly created CarModelListData, so getData().getResults()
 * is an empty list by default.
 */
package com.quareto.orahi.models.gendata;

import com.quareto.orahi.models.ServerResponse;

public class CarModelListResponse extends ServerResponse {
    private CarModelListData data = new CarModelListData();

    public CarModelListData getData() {
        return data;
    }

    public void setData(CarModelListData data) {
        this.data = data;
    }
}
