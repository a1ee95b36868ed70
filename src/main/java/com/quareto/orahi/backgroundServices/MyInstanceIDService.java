/*
 * On every Firebase token refresh, reads the current instance-ID token and, when one exists,
 * passes it to AppsFlyer as the uninstall-tracking token and stores it in OPref under "reg_id". A
 * null token leaves both untouched, and any exception is logged rather than thrown.
 */
package com.quareto.orahi.backgroundServices;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.quareto.orahi.CustomLogger.Log;
import com.quareto.orahi.utilities.OPref;

public class MyInstanceIDService extends FirebaseInstanceIdService {

  private static String TAG_NAME = "MyInstanceIDService";

  @Override public void onTokenRefresh() {
    saveRefreshedToken();
  }

  private void saveRefreshedToken() {
    FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
    try {
      String refreshedToken = instanceId.getToken();
      if (refreshedToken != null) {
        Log.v(TAG_NAME, "GCM REG ID TOKEN received");

        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), refreshedToken);

        OPref.saveData("reg_id", refreshedToken);
      }
    } catch (Exception e) {
      Log.e("MyInstanceIdService", "onTokenRefresh: Couldn't get the refreshed token.", e);
    }
  }
}
