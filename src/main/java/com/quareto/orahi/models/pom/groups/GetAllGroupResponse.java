/*
 * Wraps the payload for all groups in a ServerResponse subclass, reached through getData and
 * setData.
 */
package com.quareto.orahi.models.pom.groups;

import com.quareto.orahi.models.ServerResponse;

public class GetAllGroupResponse extends ServerResponse {
    /**
     * Preset to an empty instance, so getData is non-null unless null is set.
     */
    private GetAllGroupData data = new GetAllGroupData();

    public GetAllGroupData getData() {
        return data;
    }

    public void setData(GetAllGroupData data) {
        this.data = data;
    }
}
