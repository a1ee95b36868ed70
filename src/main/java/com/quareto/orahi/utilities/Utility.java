package com.quareto.orahi.utilities;

import android.app.Dialog;

import com.quareto.orahi.AppController;
import com.quareto.orahi.models.user.UserProfile;

import java.util.HashMap;

import unnamed.HashUtil;

/**
 * Request and dialog helpers shared by every screen.
 */
public class Utility {

    /**
     * Adds the parameters every request carries and returns the same map: api_version, appsource,
     * authkey (the signed-in user's id, or "" when signed out), keytime (current millis) and
     * hashkey (a hash of authkey + keytime).
     */
    public static HashMap<String, String> getInitialParams(HashMap<String, String> params) {
        // The profile can be null before anyone signs in, so each part of the chain is checked
        // before the id is read.
        UserProfile profile = AppController.getUserProfile();
        // authkey is the empty string unless a profile exists, is marked logged in and has a
        // non-null id; the hashkey is computed either way.
        String authKey = profile != null && profile.isLoginStatus() && profile.getUserID() != null ? profile.getUserID() : "";
        // Read once, so the keytime sent and the one inside the hashkey are always the same value.
        String keyTime = String.valueOf(System.currentTimeMillis());
        params.put("api_version", "1");
        params.put("appsource", "android");
        params.put("authkey", authKey);
        params.put("keytime", keyTime);
        // Concatenated with no separator: authkey "42" with keytime "1000" hashes the text
        // "421000".
        params.put("hashkey", HashUtil.hash(authKey + keyTime));
        return params;
    }

    /** Dismisses the dialog if it is showing. */
    public static void dismissProgress(Dialog dialog) {
        // Tolerates null and an already dismissed dialog, so callers can call it from any path.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
