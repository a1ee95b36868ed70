/*
 * Server reply for member history, adding a data payload to the common ServerResponse fields.
 */
package com.quareto.orahi.models.pom.history;

import com.quareto.orahi.models.ServerResponse;

public class MemberHistoryResponse extends ServerResponse{
    /**
     * Preset to an empty MemberHistoryData, so getData is non-null unless setData is given null.
     */
    private MemberHistoryData data = new MemberHistoryData();

    public MemberHistoryData getData() {
        return data;
    }

    public void setData(MemberHistoryData data) {
        this.data = data;
    }
}
