/*
 * Process-wide broadcaster with a single signal. Listeners register through the single instance
 * into a static list, and detailsSaved calls onDetailsFetched on each non-null listener, in
 * registration order.
 */
package com.quareto.orahi.listeners;

import java.util.ArrayList;
import java.util.List;

public class UserDetailsObserver {
    private static String logTag = UserDetailsObserver.class.getSimpleName();
    private static UserDetailsObserver instance = new UserDetailsObserver();
    private static List<DetailsUpdated> observers = new ArrayList<>();

    public static UserDetailsObserver getInstance() {
        return instance;
    }

    private UserDetailsObserver(){

    }

    public void addListener(DetailsUpdated moe) {
        observers.add(moe);
    }

    public void remove(DetailsUpdated moe) {
        observers.remove(moe);
    }


    /**
     * Listeners are called in the order they were added. Listeners added twice are called twice.
     */
    public static void detailsSaved() {
        for (DetailsUpdated moe : observers) {
            if(moe!=null) {
                moe.onDetailsFetched();
            }
        }
    }

    public interface DetailsUpdated {
        void onDetailsFetched();
    }

}
