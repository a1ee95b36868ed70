/*
 * Routes deep-link redirects from two static entry points to every non-null registered listener.
 * dispatchEvent passes an int code and dispatchEventData passes a JSONObject, each to the matching
 * onRedirect overload. Both log the same message first and iterate one static list, which the
 * singleton's addListener and remove maintain.
 */
package com.quareto.orahi.listeners;

import com.quareto.orahi.CustomLogger.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeDeepLinkObserver {
    private static String tag = "HomeDeepLinkObserver";
    private static HomeDeepLinkObserver instance = new HomeDeepLinkObserver();
    private static List<HomeDeepLinkCheckObserver> observers = new ArrayList<HomeDeepLinkObserver.HomeDeepLinkCheckObserver>();

    private HomeDeepLinkObserver() {
    }

    public static HomeDeepLinkObserver getInstance() {
        return instance;
    }

    public void addListener(HomeDeepLinkCheckObserver listener) {
        observers.add(listener);
    }

    public void remove(HomeDeepLinkCheckObserver listener) {
        observers.remove(listener);
    }

    public static void dispatchEvent(int code) {
        Log.v(tag, "inside HomeDeepLinkObserver dispatch");
        for (HomeDeepLinkCheckObserver listener : observers) {
            if (listener != null) {
                listener.onRedirect(code);
            }
        }

    }

    public static void dispatchEventData(JSONObject item) {
        Log.v(tag, "inside HomeDeepLinkObserver dispatch");
        for (HomeDeepLinkCheckObserver listener : observers) {
            if (listener != null) {
                listener.onRedirect(item);
            }
        }

    }

    /**
     * Implementers must handle both overloads; the two dispatch methods select between them by
     * argument type at compile time.
     */
    public interface HomeDeepLinkCheckObserver {
        void onRedirect(int code);

        void onRedirect(JSONObject item);
    }
}
