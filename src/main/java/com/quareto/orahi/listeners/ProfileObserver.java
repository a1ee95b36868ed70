/*
 * Process-wide broadcaster with two signals that share one listener list. Each LoginSuccess
 * implementer must handle both: dispatchEvent calls onUserLogin, and userAdded calls
 * userAddedToFav. Listeners are notified in registration order, and null entries are skipped.
 */
package com.quareto.orahi.listeners;

import java.util.ArrayList;
import java.util.List;

public class ProfileObserver {
    private static String logTag = ProfileObserver.class.getSimpleName();
    private static ProfileObserver instance = new ProfileObserver();
    private static List<LoginSuccess> observers = new ArrayList<>();

    public static ProfileObserver getInstance() {
        return instance;
    }

    private ProfileObserver(){

    }

    public void addListener(LoginSuccess moe) {
        observers.add(moe);
    }

    /**
     * As with ArrayList.remove(Object), only the first equal entry is removed; a listener that was
     * never added is ignored.
     */
    public void remove(LoginSuccess moe) {
        observers.remove(moe);
    }

    public static void dispatchEvent() {
        for (LoginSuccess moe : observers) {
            if(moe!=null) {
                moe.onUserLogin();
            }
        }
    }

    /**
     * Uses the same list as dispatchEvent, so a listener registered for one signal also receives
     * the other.
     */
    public static void userAdded() {
        for (LoginSuccess moe : observers) {
            if(moe!=null) {
                moe.userAddedToFav();
            }
        }
    }

    public interface LoginSuccess {
        void onUserLogin();
        void userAddedToFav();
    }

}
