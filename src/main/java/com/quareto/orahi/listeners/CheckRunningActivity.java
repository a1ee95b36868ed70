/*
 * Background thread that, once started, keeps reading the class name of the top activity in the
 * most recent running task and logging it.
 */
package com.quareto.orahi.listeners;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import com.quareto.orahi.CustomLogger.Log;

public class CheckRunningActivity extends Thread {
    ActivityManager am = null;
    Context context = null;

    public CheckRunningActivity(Context con) {
        context = con;
        am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    public void run() {
        // Gives this thread a Looper; run never returns, since the while loop has no exit.
        Looper.prepare();
        while (true) {
            String activityName = am.getRunningTasks(1).get(0).topActivity.getClassName();

            Log.v("##############", activityName);

            if (activityName.equals("PACKAGE_NAME.ACTIVITY_NAME")) {

            }

        }
    }
}
