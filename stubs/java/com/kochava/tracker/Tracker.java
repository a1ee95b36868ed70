package com.kochava.tracker;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the install-attribution tracker behind AppController.getkTracker(), whose SDK no
 * registry serves. Attribution is an outside ad service: events are only logged on the device.
 */
public class Tracker {
    private final String appGuid;

    public Tracker(Context context, String appGuid) {
        this.appGuid = appGuid;
    }

    public void event(String name, String value) {
        Log.i("Tracker", appGuid + " event " + name + "=" + value);
    }
}
