/*
 * Wraps one UserPref as data inside a ServerResponse; data stays null until setData is called.
 */
package com.quareto.orahi.models.settings;

import com.quareto.orahi.models.ServerResponse;

public class UserPrefResponse extends ServerResponse {
    private UserPref data;


    public UserPrefResponse() {
    }

    public UserPref getData() {
        return data;
    }

    public void setData(UserPref data) {
        this.data = data;
    }
}
