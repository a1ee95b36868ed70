/*
 * Wraps an emergency contacts payload in a ServerResponse subclass, reached through getData and
 * setData.
 */
package com.quareto.orahi.models.pom.emergency;

import com.quareto.orahi.models.ServerResponse;

public class EMContactsResponse extends ServerResponse {
    /**
     * Preset to an empty instance, so getData is non-null unless null is set.
     */
    private EMContactsData data = new EMContactsData();

    public EMContactsData getData() {
        return data;
    }

    public void setData(EMContactsData data) {
        this.data = data;
    }
}
