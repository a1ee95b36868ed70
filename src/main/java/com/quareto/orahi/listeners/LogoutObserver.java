/*
 * Announces logout. dispatchEvent logs once, then calls the argument-free onLogout on each
 * non-null LogoutCheckObserver in a static list, which the singleton's addListener and remove
 * edit.
 */
package com.quareto.orahi.listeners;

import com.quareto.orahi.CustomLogger.Log;

import java.util.ArrayList;
import java.util.List;

public class LogoutObserver {
    private static String tag = "LogoutObserver";
    private static LogoutObserver instance = new LogoutObserver();
    /**
     * Because the list is static, listeners that are not removed stay referenced and keep being
     * called on later logouts.
     */
    private static List<LogoutCheckObserver> observers = new ArrayList<LogoutObserver.LogoutCheckObserver>();

    private LogoutObserver() {
    }

    public static LogoutObserver getInstance() {
        return instance;
    }

    public void addListener(LogoutCheckObserver listener) {
        observers.add(listener);
    }

    public void remove(LogoutCheckObserver listener) {
        observers.remove(listener);
    }

    public static void dispatchEvent() {
        Log.v(tag, "inside LogoutObserver dispatch");
        for (LogoutCheckObserver listener : observers) {
            if (listener != null) {
                listener.onLogout();
            }
        }

    }

    public interface LogoutCheckObserver {
        void onLogout();
    }
}
