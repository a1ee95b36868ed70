/*
 * Wraps a dummy group payload in a ServerResponse subclass, reached through getData and setData.
 */
package com.quareto.orahi.models.pom.dummy;

import com.quareto.orahi.models.ServerResponse;

public class DummyGroupResponse extends ServerResponse {
    /**
     * Preset to an empty instance, so getData is non-null unless null is set.
     */
    private DummyGroupData data = new DummyGroupData();

    public DummyGroupData getData() {
        return data;
    }

    public void setData(DummyGroupData data) {
        this.data = data;
    }
}
