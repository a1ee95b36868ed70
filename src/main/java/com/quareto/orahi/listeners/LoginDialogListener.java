/*
 * Callbacks for login results: SSO success, SSO failure carrying a LoginOutput, and FB or Google
 * users.
 */
package com.quareto.orahi.listeners;

import com.quareto.orahi.models.login.LoginOutput;

public interface LoginDialogListener {
    void onSSOSuccess();

    void onSSOFailure(LoginOutput error);

    void onFBUser();

    void onGoogleUser();
}
