/*
 * Process-wide broadcaster for device location updates. Listeners registered through the single
 * instance share one static list. The static dispatchEvent logs a verbose line and then forwards
 * the same Location to every non-null listener, in registration order.
 */
package com.quareto.orahi.listeners;

import android.location.Location;

import com.quareto.orahi.CustomLogger.Log;

import java.util.ArrayList;
import java.util.List;

public class QBLocationObserver {
    private static String logTag = QBLocationObserver.class.getSimpleName();
    private static QBLocationObserver instance = new QBLocationObserver();
    private static List<QBConnObserver> observers = new ArrayList<>();

    public static QBLocationObserver getInstance() {
        return instance;
    }

    private QBLocationObserver(){

    }

    public void addListener(QBConnObserver moe) {
        observers.add(moe);
    }

    public void remove(QBConnObserver moe) {
        observers.remove(moe);
    }


    /**
     * Every listener receives the same Location reference, so if one listener changes it, the
     * listeners called after it see the change.
     */
    public static void dispatchEvent(Location location) {
        Log.v(logTag, "inside location dispatch");
        for (QBConnObserver moe : observers) {
            if(moe!=null) {
                moe.onLocationChanged(location);
            }
        }
    }

    public interface QBConnObserver {
        void onLocationChanged(Location location);
    }

}
