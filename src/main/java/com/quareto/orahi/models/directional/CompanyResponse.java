/*
 * Wraps a CompanyData payload in the shared ServerResponse fields; the payload is created eagerly,
 * so getData is non-null by default.
 */
package com.quareto.orahi.models.directional;

import com.quareto.orahi.models.ServerResponse;

public class CompanyResponse extends ServerResponse {

    CompanyData data = new CompanyData();


    public CompanyData getData() {
        return data;
    }

    public void setData(CompanyData data) {
        this.data = data;
    }
}
