/*
 * Process-wide broadcaster for ride-screen events. Listeners register through the single instance
 * into a static list. dispatchEvent writes a verbose log line and then passes an event name and a
 * boolean to each non-null listener. The EVENT constants supply event names that callers can pass.
 */
package com.quareto.orahi.listeners;

import com.activeandroid.util.Log;

import java.util.ArrayList;
import java.util.List;

public class RideScreenObserver {
    private static String logTag = RideScreenObserver.class.getSimpleName();
    private static RideScreenObserver instance = new RideScreenObserver();
    private static List<UserRideScreenObserver> observers = new ArrayList<>();

    /**
     * The Events names that could be passed on by the Event Publisher
     */
    public interface EVENT {
        /**
         * These are plain String constants, not an enum. dispatchEvent forwards any string it
         * receives, not only these two values.
         */
        String MODE_CHANGED = "MODE_CHANGED";
        String TOOLTIP_HIDE = "TOOLTIP_HIDE";
        
    }

    public static RideScreenObserver getInstance() {
        return instance;
    }

    private RideScreenObserver(){

    }

    public void addListener(UserRideScreenObserver roe) {
        observers.add(roe);
    }

    public void remove(UserRideScreenObserver roe) {
        observers.remove(roe);
    }


    /**
     * The event and the flag are forwarded unchanged to every non-null listener, in the order the
     * listeners were added.
     */
    public static void dispatchEvent(String event, boolean starred) {
        Log.v(logTag, "GEO: inside geofence reciever with event ");
        for (UserRideScreenObserver roe : observers) {
            if(roe!=null) {
                roe.onModeChanged(event, starred);
            }
        }
    }


    public interface UserRideScreenObserver {
        void onModeChanged(String event, boolean starred);
    }

}
