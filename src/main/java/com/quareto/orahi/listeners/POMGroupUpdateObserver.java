/*
 * Process-wide broadcaster for a boolean result. Listeners registered through the single instance
 * are kept in one static list. The static dispatchEvent then relays its flag to each non-null
 * listener, in the order they were registered.
 */
package com.quareto.orahi.listeners;

import java.util.ArrayList;
import java.util.List;

public class POMGroupUpdateObserver {
    private static String logTag = POMGroupUpdateObserver.class.getSimpleName();
    private static POMGroupUpdateObserver instance = new POMGroupUpdateObserver();
    private static List<POMUpdateObserver> observers = new ArrayList<>();

    public static POMGroupUpdateObserver getInstance() {
        return instance;
    }

    private POMGroupUpdateObserver(){

    }

    /**
     * Nothing checks for duplicates, so a listener added twice is notified twice per dispatch
     * until it is removed twice.
     */
    public void addListener(POMUpdateObserver moe) {
        observers.add(moe);
    }

    public void remove(POMUpdateObserver moe) {
        observers.remove(moe);
    }


    public static void dispatchEvent(boolean devCount) {
        for (POMUpdateObserver moe : observers) {
            if(moe!=null) {
                moe.onUpdateCompleted(devCount);
            }
        }
    }
    public interface POMUpdateObserver {
        void onUpdateCompleted(boolean progress);
    }
}
