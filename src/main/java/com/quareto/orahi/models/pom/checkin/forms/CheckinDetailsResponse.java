/*
 * Wraps a check-in details payload in a ServerResponse subclass, reached through getData and
 * setData.
 */
package com.quareto.orahi.models.pom.checkin.forms;

import com.quareto.orahi.models.ServerResponse;

public class CheckinDetailsResponse extends ServerResponse {
    /**
     * Preset to an empty instance, so getData is non-null unless null is set.
     */
    private CheckinDetailsData data = new CheckinDetailsData();

    public CheckinDetailsData getData() {
        return data;
    }

    public void setData(CheckinDetailsData data) {
        this.data = data;
    }
}
