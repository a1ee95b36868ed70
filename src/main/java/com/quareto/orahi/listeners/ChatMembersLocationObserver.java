/*
 * Broadcasts chat members' locations. Listeners registered through the singleton go into one
 * static list, and the static dispatchEvent passes a userJid and a LatLng to each non-null
 * listener in the order they were added.
 */
package com.quareto.orahi.listeners;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class ChatMembersLocationObserver {
    private static String tag = "ChatMembersLocationObserver";
    private static ChatMembersLocationObserver instance = new ChatMembersLocationObserver();
    /**
     * The list is static and shared by all callers. A listener added twice is notified twice, and
     * remove drops only the first entry equal to its argument.
     */
    private static List<ChatLocationObserver> observers = new ArrayList<ChatLocationObserver>();

    private ChatMembersLocationObserver() {
    }

    public static ChatMembersLocationObserver getInstance() {
        return instance;
    }

    public void addListener(ChatLocationObserver listener) {
        observers.add(listener);
    }

    public void remove(ChatLocationObserver listener) {
        observers.remove(listener);
    }

    public static void dispatchEvent(String userJid, LatLng location) {
        for (ChatLocationObserver listener : observers) {
            if (listener != null) {
                listener.onMemberLocationChanged(userJid, location);
            }
        }

    }

    public interface ChatLocationObserver {
        void onMemberLocationChanged(String userJid, LatLng location);
    }
}
