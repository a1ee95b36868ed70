/*
 * Wraps a server reply whose data is a list of offers.
 */
package com.quareto.orahi.models.offers;

import com.quareto.orahi.models.ServerResponse;

import java.util.ArrayList;
import java.util.List;

public class OffersResponse extends ServerResponse {
    /**
     * Starts empty, so getData returns a list, not null, until setData is given null.
     */
    private List<OffersModel> data = new ArrayList<>();

    public List<OffersModel> getData() {
        return data;
    }

    public void setData(List<OffersModel> data) {
        this.data = data;
    }
}
