/*
 * Signals regained connectivity. dispatchEvent calls the argument-free onNetConnected on each
 * non-null listener in a static list, which the singleton's addListener and remove maintain.
 */
package com.quareto.orahi.listeners;

import java.util.ArrayList;
import java.util.List;

public class ConnectivityChangeObserver {
    private static String tag = "ConnectivityChangeObserver";
    private static ConnectivityChangeObserver instance = new ConnectivityChangeObserver();
    /**
     * The list is shared by every caller, and a listener added twice is called twice per dispatch.
     */
    private static List<ConnectivityChanged> observers = new ArrayList<ConnectivityChanged>();

    private ConnectivityChangeObserver() {}

    public static ConnectivityChangeObserver getInstance() {
        return instance;
    }

    public void addListener(ConnectivityChanged listener) {
        observers.add(listener);
    }

    public void remove(ConnectivityChanged listener) {
        observers.remove(listener);
    }

    public static void dispatchEvent() {

        for (ConnectivityChanged listener : observers) {
            if (listener != null) {
                listener.onNetConnected();
            }
        }

    }

    public interface ConnectivityChanged {
        void onNetConnected();
    }
}
