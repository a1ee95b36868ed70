/*
 * Relays a photo check-in, given as an image path, a place name and a place id, from
 * dispatchPhotoCheckIn to every non-null CheckInClickObserver in a static list. The singleton's
 * addListener and remove edit that list.
 */
package com.quareto.orahi.listeners;

import java.util.ArrayList;
import java.util.List;

public class CheckInObserver {
    private static String tag = "CheckInObserver";
    private static CheckInObserver instance = new CheckInObserver();
    /**
     * Because the list is static, listeners stay referenced here until remove is called with an
     * equal object.
     */
    private static List<CheckInClickObserver> observers = new ArrayList<CheckInObserver.CheckInClickObserver>();

    private CheckInObserver() {
    }

    public static CheckInObserver getInstance() {
        return instance;
    }

    public void addListener(CheckInClickObserver listener) {
        observers.add(listener);
    }

    public void remove(CheckInClickObserver listener) {
        observers.remove(listener);
    }

    public static void dispatchPhotoCheckIn(String imagePath,String placeName,String plceId) {
        for (CheckInClickObserver listener : observers) {
            if (listener != null) {
                listener.onCheckInPhoto(imagePath,placeName,plceId);
            }
        }

    }

    public interface CheckInClickObserver {
        void onCheckInPhoto(String imagePath,String placeName,String plceId);
    }
}
