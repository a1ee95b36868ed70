/*
 * Carries a list of DRNData payloads with the shared ServerResponse fields; the list has no
 * default, so getData returns null until set.
 */
package com.quareto.orahi.models.drn;

import com.quareto.orahi.models.ServerResponse;

import java.util.List;

public class DRNResponse extends ServerResponse {
    private List<DRNData> data;

    public List<DRNData> getData() {
        return data;
    }

    public void setData(List<DRNData> data) {
        this.data = data;
    }
}
