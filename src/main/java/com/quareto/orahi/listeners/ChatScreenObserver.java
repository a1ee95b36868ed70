/*
 * Forwards a chat-screen mode string to every non-null registered UserChatScreenObserver through
 * onModeChanged. Listeners are kept in one static list that the singleton's add and remove methods
 * share. EVENT holds the two mode strings GROUP_CHAT and SEARCH_BOX.
 */
package com.quareto.orahi.listeners;

import com.activeandroid.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ChatScreenObserver {
    private static String tag = "ChatScreenObserver";
    private static ChatScreenObserver instance = new ChatScreenObserver();
    private static List<UserChatScreenObserver> observers = new ArrayList<ChatScreenObserver.UserChatScreenObserver>();

    private ChatScreenObserver() {}

    public static ChatScreenObserver getInstance() {
        return instance;
    }

    public void addListener(UserChatScreenObserver listener) {
        observers.add(listener);
    }

    public void remove(UserChatScreenObserver listener) {
        observers.remove(listener);
    }

    public static void dispatchEvent(String event) {
        // Logs the same fixed message on every dispatch, without the event value.
        Log.v(tag, "GEO: inside geofence reciever with event ");
        for (UserChatScreenObserver listener : observers) {
            if (listener != null) {
                listener.onModeChanged(event);
            }
        }
    }

    public interface UserChatScreenObserver {
        void onModeChanged(String event);
    }

    public interface EVENT {
        public String GROUP_CHAT = "GROUP_CHAT";
        public String SEARCH_BOX = "SEARCH_BOX";
    }
}
