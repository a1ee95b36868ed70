/*
 * Process-wide broadcaster for ride updates. Listeners register through the single instance into
 * one static list. Two static dispatchers fan out over that list: a plain signal, and a named
 * event with a string-to-string payload. Null entries are skipped, and listeners are called in
 * registration order.
 */
package com.quareto.orahi.listeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RideObserver {
    private static String logTag = RideObserver.class.getSimpleName();
    private static RideObserver instance = new RideObserver();
    private static List<OrahiObserver> observers = new ArrayList<>();

    public static RideObserver getInstance() {
        return instance;
    }

    private RideObserver() {

    }

    public void addListener(OrahiObserver moe) {
        observers.add(moe);
    }

    public void remove(OrahiObserver moe) {
        observers.remove(moe);
    }

    public static void dispatchEvent() {
        for (OrahiObserver moe : observers) {
            if (moe != null) {
                moe.onRideUpdate();
            }
        }
    }

    /**
     * The same HashMap instance goes to every listener, so changes one listener makes to the
     * payload are visible to the listeners called after it.
     */
    public static void dispatchGenEvent(String evt, HashMap<String, String> payload) {
        for (OrahiObserver moe : observers) {
            if (moe != null) {
                moe.onRideUpdateGen(evt, payload);
            }
        }
    }

    public interface OrahiObserver {
        void onRideUpdate();

        void onRideUpdateGen(String evt, HashMap<String, String> payload);
    }

}
