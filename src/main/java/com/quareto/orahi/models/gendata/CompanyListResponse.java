/*
 * Pairs ServerResponse fields with an eagerly created CompanyListData, so getData().getResults()
 * is an empty list by default.
 */
package com.quareto.orahi.models.gendata;

import com.quareto.orahi.models.ServerResponse;

public class CompanyListResponse extends ServerResponse {
    private CompanyListData data = new CompanyListData();

    public CompanyListData getData() {
        return data;
    }

    public void setData(CompanyListData data) {
        this.data = data;
    }
}
