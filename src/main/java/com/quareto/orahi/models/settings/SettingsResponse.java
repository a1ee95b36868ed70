package com.quareto.orahi.models.settings;

import com.quareto.orahi.models.ServerResponse;

/**
 * Reply of URL_SETTINGS: the user's notification and day settings in "data".
 */
public class SettingsResponse extends ServerResponse {
    /**
     * Initialised so getData is non-null when the reply has no "data".
     */
    private SettingsData data = new SettingsData();

    public SettingsData getData() {
        return data;
    }
}
