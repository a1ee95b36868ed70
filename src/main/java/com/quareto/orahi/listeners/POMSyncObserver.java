/*
 * Process-wide broadcaster for a boolean result. getInstance gives the only handle for
 * registering, and the static list is shared by every caller. dispatchEvent needs no instance and
 * reaches every non-null listener registered so far.
 */
package com.quareto.orahi.listeners;

import java.util.ArrayList;
import java.util.List;

public class POMSyncObserver {
    private static String logTag = POMSyncObserver.class.getSimpleName();
    private static POMSyncObserver instance = new POMSyncObserver();
    private static List<POMObserver> observers = new ArrayList<>();

    public static POMSyncObserver getInstance() {
        return instance;
    }

    private POMSyncObserver(){

    }

    public void addListener(POMObserver moe) {
        observers.add(moe);
    }

    public void remove(POMObserver moe) {
        observers.remove(moe);
    }


    /**
     * The loop walks the live list, so a listener that adds or removes listeners inside
     * onSyncCompleted can cause a ConcurrentModificationException.
     */
    public static void dispatchEvent(boolean devCount) {
        for (POMObserver moe : observers) {
            if(moe!=null) {
                moe.onSyncCompleted(devCount);
            }
        }
    }
    public interface POMObserver {
        void onSyncCompleted(boolean progress);
    }
}
