/*
 * Process-wide broadcaster for a received string code. Listeners added through the single instance
 * share one static list. The static dispatchEvent writes a verbose log line and then passes the
 * code to each non-null listener.
 */
package com.quareto.orahi.listeners;

import com.quareto.orahi.CustomLogger.Log;

import java.util.ArrayList;
import java.util.List;

public class SMSObserver {
    private static String logTag = SMSObserver.class.getSimpleName();
    private static SMSObserver instance = new SMSObserver();
    private static List<NEWSMSObserver> observers = new ArrayList<>();

    public static SMSObserver getInstance() {
        return instance;
    }

    private SMSObserver(){

    }

    public void addListener(NEWSMSObserver moe) {
        observers.add(moe);
    }

    public void remove(NEWSMSObserver moe) {
        observers.remove(moe);
    }

    /**
     * The code string is passed on unchanged and is not checked, so null or empty values reach the
     * listeners as they are.
     */
    public static void dispatchEvent(String code) {
        Log.v(logTag, "inside sms dispatch");
        for (NEWSMSObserver moe : observers) {
            if(moe!=null) {
                moe.onSMSRecieved(code);
            }
        }
    }

    public interface NEWSMSObserver {
        void onSMSRecieved(String s);
    }

}
