/*
 * Login reply: the shared ServerResponse fields plus a data payload that starts as an empty
 * LoginOutputParams, so it is non-null until replaced.
 */
package com.quareto.orahi.models.login;

import com.quareto.orahi.models.ServerResponse;

public class LoginOutput extends ServerResponse {
    private LoginOutputParams data = new LoginOutputParams();

    public LoginOutputParams getData() {
        return data;
    }

    public void setData(LoginOutputParams data) {
        this.data = data;
    }
}
