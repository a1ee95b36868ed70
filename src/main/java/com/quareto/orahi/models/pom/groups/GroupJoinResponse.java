/*
 * Wraps a group join payload in a ServerResponse subclass, reached through getData and setData.
 */
package com.quareto.orahi.models.pom.groups;

import com.quareto.orahi.models.ServerResponse;

public class GroupJoinResponse extends ServerResponse {
    /**
     * Preset to an empty instance, so getData is non-null unless null is set.
     */
    private GroupJoinData data = new GroupJoinData();

    public GroupJoinData getData() {
        return data;
    }

    public void setData(GroupJoinData data) {
        this.data = data;
    }
}
