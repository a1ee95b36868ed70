/*
 * Process-wide broadcaster for panel state changes, with the state given as a string. Listeners
 * register through the single instance into one static list. The static dispatchEvent passes the
 * state to each non-null listener, in registration order.
 */
package com.quareto.orahi.listeners;

import java.util.ArrayList;
import java.util.List;

public class SwipePanelObserver {
    private static String logTag = SwipePanelObserver.class.getSimpleName();
    private static SwipePanelObserver instance = new SwipePanelObserver();
    private static List<NEWSwipePanelObserver> observers = new ArrayList<>();

    public static SwipePanelObserver getInstance() {
        return instance;
    }

    private SwipePanelObserver() {

    }

    public void addListener(NEWSwipePanelObserver moe) {
        observers.add(moe);
    }

    public void remove(NEWSwipePanelObserver moe) {
        observers.remove(moe);
    }

    /**
     * The state string is not checked against any fixed set of values; listeners receive whatever
     * text the caller supplies.
     */
    public static void dispatchEvent(String panelState) {
        for (NEWSwipePanelObserver moe : observers) {
            if (moe != null) {
                moe.onPanelStateChange(panelState);
            }
        }
    }

    public interface NEWSwipePanelObserver {
        void onPanelStateChange(String state);
    }

}
