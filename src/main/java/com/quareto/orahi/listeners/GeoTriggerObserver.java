/*
 * Broadcasts a location string. dispatchEvent calls onGeoTriggered on every non-null GeoObserver
 * in a static list, in registration order; only the singleton's addListener and remove edit the
 * list.
 */
package com.quareto.orahi.listeners;

import java.util.ArrayList;
import java.util.List;

public class GeoTriggerObserver {
    private static String tag = "GeoTriggerObserver";
    private static GeoTriggerObserver instance = new GeoTriggerObserver();
    /**
     * Duplicates are allowed here, and remove drops just the first equal entry.
     */
    private static List<GeoObserver> observers = new ArrayList<GeoObserver>();

    private GeoTriggerObserver() {
    }

    public static GeoTriggerObserver getInstance() {
        return instance;
    }

    public void addListener(GeoObserver listener) {
        observers.add(listener);
    }

    public void remove(GeoObserver listener) {
        observers.remove(listener);
    }

    public static void dispatchEvent(String location) {
        for (GeoObserver listener : observers) {
            if (listener != null) {
                listener.onGeoTriggered(location);
            }
        }

    }

    public interface GeoObserver {
        void onGeoTriggered(String location);
    }
}
