/*
 * Handles request-id broadcasts such as the one GenDataBackgroundService sends with "102". Every
 * broadcast sets the "register_geofence" flag in OPref before the request id is read and matched
 * against "100", "101" and "102".
 */
package com.quareto.orahi.backgroundServices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quareto.orahi.CustomLogger.Log;
import com.quareto.orahi.utilities.OPref;

public class ReceiverCall extends BroadcastReceiver {
  @Override public void onReceive(Context context, Intent intent) {

    OPref.saveData("register_geofence", true);

    Log.i("Service Stops", "Ohhhhhhh");
    String label = "";
    label = intent.getStringExtra("requestId");
    // A missing extra becomes "" because a switch on a null String throws NullPointerException.
    if (label == null) label = "";

    switch (label) {
      case "100":

        break;
      case "101":

        break;
      case "102":

        break;
    }
  }
}
