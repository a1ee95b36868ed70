/*
 * Broadcasts chat events to registered NEWChatMsgObserver listeners through three static methods.
 * dispatchEvent calls onChatUpdated, dialogDeleted calls onDialogDeleted with a dialog id, and
 * dispatchEventAction calls onCustomAction. All three walk one static list in registration order
 * and skip null entries; the singleton only adds and removes listeners.
 */
package com.quareto.orahi.listeners;

import java.util.ArrayList;
import java.util.List;

public class ChatMsgObserver {
    private static String tag = "ChatMsgObserver";
    private static ChatMsgObserver instance = new ChatMsgObserver();
    private static List<NEWChatMsgObserver> observers = new ArrayList<NEWChatMsgObserver>();

    private ChatMsgObserver() {}

    public static ChatMsgObserver getInstance() {
        return instance;
    }

    public void addListener(NEWChatMsgObserver newMsgListener) {
        observers.add(newMsgListener);
    }

    public void remove(NEWChatMsgObserver newMsgListener) {
        observers.remove(newMsgListener);
    }

    public static void dispatchEvent(String event) {
        // This loop iterates the live list, so a listener that registers or unregisters inside its
        // callback causes a ConcurrentModificationException.
        for (NEWChatMsgObserver listener : observers) {
            if (listener != null) {
                listener.onChatUpdated(event);
            }
        }
    }

    public static void dialogDeleted(String dialogId) {
        for (NEWChatMsgObserver listener : observers) {
            if (listener != null) {
                listener.onDialogDeleted(dialogId);
            }
        }
    }

    public static void dispatchEventAction(String event) {
        for (NEWChatMsgObserver listener : observers) {
            if (listener != null) {
                listener.onCustomAction(event);
            }
        }
    }

    public interface NEWChatMsgObserver {
        void onChatUpdated(String event);

        void onCustomAction(String event);
        void onDialogDeleted(String event);
    }
}
