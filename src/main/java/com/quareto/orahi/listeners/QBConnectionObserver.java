/*
 * Process-wide broadcaster for two connection signals carried by one QBObserver list. Listeners
 * register through the single instance. The static dispatchEvent and dispatchEventGen each log a
 * verbose line and then call one of the two callbacks on every non-null listener, in registration
 * order.
 */
package com.quareto.orahi.listeners;

import com.quareto.orahi.CustomLogger.Log;

import java.util.ArrayList;
import java.util.List;

public class QBConnectionObserver {
    private static String logTag = QBConnectionObserver.class.getSimpleName();
    private static QBConnectionObserver instance = new QBConnectionObserver();
    private static List<QBObserver> observers = new ArrayList<>();

    public static QBConnectionObserver getInstance() {
        return instance;
    }

    private QBConnectionObserver(){

    }

    public void addListener(QBObserver moe) {
        observers.add(moe);
    }

    public void remove(QBObserver moe) {
        observers.remove(moe);
    }


    /**
     * The verbose log is written even when no listeners are registered, and it is the same text
     * that dispatchEventGen writes.
     */
    public static void dispatchEvent() {
        Log.v(logTag, "inside connection dispatch");
        for (QBObserver moe : observers) {
            if(moe!=null) {
                moe.onQBConnected();
            }
        }
    }

    /**
     * The message is passed as given, so a null message reaches each listener as null.
     */
    public static void dispatchEventGen(String message) {
        Log.v(logTag, "inside connection dispatch");
        for (QBObserver moe : observers) {
            if(moe!=null) {
                moe.onQBConnectedGen(message);
            }
        }
    }

    public interface QBObserver {
        void onQBConnected();
        void onQBConnectedGen(String message);
    }

}
