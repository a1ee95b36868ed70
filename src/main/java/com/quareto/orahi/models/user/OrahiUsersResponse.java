/*
 * Adds a data payload holding the user list to ServerResponse; data starts as an empty
 * OrahiUsersData rather than null.
 */
package com.quareto.orahi.models.user;

import com.quareto.orahi.models.ServerResponse;

public class OrahiUsersResponse extends ServerResponse {
    OrahiUsersData data = new OrahiUsersData();

    public OrahiUsersData getData() {
        return data;
    }

    public void setData(OrahiUsersData data) {
        this.data = data;
    }
}
