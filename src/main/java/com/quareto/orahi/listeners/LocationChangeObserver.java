/*
 * Broadcasts a boolean named online to onLocationChanged of each non-null LocationObserver, in
 * registration order. Listeners live in a static list that only the singleton's addListener and
 * remove change.
 */
package com.quareto.orahi.listeners;

import java.util.ArrayList;
import java.util.List;

public class LocationChangeObserver {
    private static String tag = "LocationChangeObserver";
    private static LocationChangeObserver instance = new LocationChangeObserver();
    /**
     * A listener added twice receives each event twice, and each call to remove drops one copy.
     */
    private static List<LocationObserver> observers = new ArrayList<LocationObserver>();

    private LocationChangeObserver() {
    }

    public static LocationChangeObserver getInstance() {
        return instance;
    }

    public void addListener(LocationObserver listener) {
        observers.add(listener);
    }

    public void remove(LocationObserver listener) {
        observers.remove(listener);
    }

    public static void dispatchEvent(boolean online) {
        for (LocationObserver listener : observers) {
            if (listener != null) {
                listener.onLocationChanged(online);
            }
        }

    }

    public interface LocationObserver {
        void onLocationChanged(boolean online);
    }
}
