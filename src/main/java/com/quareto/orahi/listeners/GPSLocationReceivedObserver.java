/*
 * Passes a Message from dispatchGPSLocation to onLocationReceived of each non-null registered
 * listener. Listeners sit in one static list, added and removed through the singleton.
 */
package com.quareto.orahi.listeners;

import com.chat.common.data.model.Message;

import java.util.ArrayList;
import java.util.List;

public class GPSLocationReceivedObserver {
    private static String tag = "GPSLocationReceivedObserver";
    private static GPSLocationReceivedObserver instance = new GPSLocationReceivedObserver();
    /**
     * Because the list is static, registrations outlive any one screen and persist until remove is
     * called with an equal listener.
     */
    private static List<GPSLocationObserver> observers = new ArrayList<GPSLocationReceivedObserver.GPSLocationObserver>();

    private GPSLocationReceivedObserver() {}

    public static GPSLocationReceivedObserver getInstance() {
        return instance;
    }

    public void addListener(GPSLocationObserver listener) {
        observers.add(listener);
    }

    public void remove(GPSLocationObserver listener) {
        observers.remove(listener);
    }

    public static void dispatchGPSLocation(Message message) {
        for (GPSLocationObserver listener : observers) {
            if (listener != null) {
                listener.onLocationReceived(message);
            }
        }

    }

    public interface GPSLocationObserver {
        void onLocationReceived(Message message);
    }
}
