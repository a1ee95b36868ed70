package com.quareto.orahi.models.pom.groups;

import com.quareto.orahi.models.ServerResponse;

/**
 * Wraps a manage-group payload in a ServerResponse subclass, reached through getData and setData.
 */
public class ManageGroupResponse extends ServerResponse {
    /**
     * Preset to an empty instance, so getData is non-null unless null is set.
     */
    private ManageGroupData data = new ManageGroupData();

    public ManageGroupData getData() {
        return data;
    }

    public void setData(ManageGroupData data) {
        this.data = data;
    }
}
