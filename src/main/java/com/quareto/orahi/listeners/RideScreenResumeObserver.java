/*
 * Process-wide broadcaster for a single no-argument signal. Listeners register through the single
 * instance, and the static inflateRideDetails calls onRideScreenResumed on each non-null listener,
 * in registration order.
 */
package com.quareto.orahi.listeners;

import java.util.ArrayList;
import java.util.List;

public class RideScreenResumeObserver {
    private static String logTag = RideScreenResumeObserver.class.getSimpleName();
    private static RideScreenResumeObserver instance = new RideScreenResumeObserver();
    private static List<RideScreenObserver> observers = new ArrayList<>();

    public static RideScreenResumeObserver getInstance() {
        return instance;
    }

    private RideScreenResumeObserver(){

    }

    public void addListener(RideScreenObserver moe) {
        observers.add(moe);
    }

    public void remove(RideScreenObserver moe) {
        observers.remove(moe);
    }


    public static void inflateRideDetails() {
        for (RideScreenObserver moe : observers) {
            if(moe!=null) {
                moe.onRideScreenResumed();
            }
        }
    }

    /**
     * Inside this class the name refers to this nested interface, not to the separate top-level
     * RideScreenObserver class in the same package.
     */
    public interface RideScreenObserver {
        void onRideScreenResumed();
    }

}
