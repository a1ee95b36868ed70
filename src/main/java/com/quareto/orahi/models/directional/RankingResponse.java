/*
 * Wraps a RankingData payload in the shared ServerResponse fields; the payload is created eagerly,
 * so getData is non-null by default.
 */
package com.quareto.orahi.models.directional;

import com.quareto.orahi.models.ServerResponse;

public class RankingResponse extends ServerResponse {
    RankingData data = new RankingData();


    public RankingData getData() {
        return data;
    }

    public void setData(RankingData data) {
        this.data = data;
    }
}
