/*
 * Relays geofence event strings. dispatchEvent logs the event, then calls onGeoFenceTriggered on
 * each non-null GeofenceRideObserver in a static list maintained by the singleton's addListener
 * and remove.
 */
package com.quareto.orahi.listeners;

import com.activeandroid.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GeofenceObserver {
    private static String tag = "GeofenceObserver";
    private static GeofenceObserver instance = new GeofenceObserver();
    private static List<GeofenceRideObserver> observers = new ArrayList<GeofenceRideObserver>();

    private GeofenceObserver() {
    }

    public static GeofenceObserver getInstance() {
        return instance;
    }

    public void addListener(GeofenceRideObserver listener) {
        observers.add(listener);
    }

    public void remove(GeofenceRideObserver listener) {
        observers.remove(listener);
    }

    public static void dispatchEvent(String event) {
        Log.v(tag, "GEO: inside geofence reciever with event " + event);
        // Callbacks run on whatever thread calls dispatchEvent, and they must not change the
        // listener list while this loop iterates over it.
        for (GeofenceRideObserver listener : observers) {
            if (listener != null) {
                listener.onGeoFenceTriggered(event);
            }
        }

    }

    public interface GeofenceRideObserver {
        void onGeoFenceTriggered(String event);
    }
}
