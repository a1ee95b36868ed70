/*
 * Announces that the drawer has closed. dispatchEvent logs once, then hands the given
 * MaterialSection to onDrawerClosed of each non-null listener in a static list, in the order the
 * listeners were added through the singleton.
 */
package com.quareto.orahi.listeners;

import com.quareto.orahi.CustomLogger.Log;
import com.quareto.orahi.drawer.MaterialSection;

import java.util.ArrayList;
import java.util.List;

public class DrawerClosedObserver {
    private static String tag = "DrawerClosedObserver";
    private static DrawerClosedObserver instance = new DrawerClosedObserver();
    private static List<DrawerCheckObserver> observers = new ArrayList<DrawerClosedObserver.DrawerCheckObserver>();

    private DrawerClosedObserver() {
    }

    public static DrawerClosedObserver getInstance() {
        return instance;
    }

    public void addListener(DrawerCheckObserver listener) {
        observers.add(listener);
    }

    public void remove(DrawerCheckObserver listener) {
        observers.remove(listener);
    }

    public static void dispatchEvent(MaterialSection section) {
        Log.v(tag, "inside DrawerClosedObserver dispatch");
        // Listeners must not register or unregister from inside onDrawerClosed, because the
        // for-each loop over the ArrayList would then throw ConcurrentModificationException.
        for (DrawerCheckObserver listener : observers) {
            if (listener != null) {
                listener.onDrawerClosed(section);
            }
        }

    }

    public interface DrawerCheckObserver {
        void onDrawerClosed(MaterialSection section);
    }
}
