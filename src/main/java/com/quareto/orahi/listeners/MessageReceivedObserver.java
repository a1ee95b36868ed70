/*
 * Fans chat traffic out to registered MessageObserver listeners through three static methods.
 * dispatchChat calls onMessageReceived, dispatchTyping calls onTyping with an event, a sender User
 * and a typing string, and dispatchMessageReports calls onMsgReport. Each method walks one static
 * list in registration order and skips null entries; the singleton only adds and removes
 * listeners.
 */
package com.quareto.orahi.listeners;

import com.chat.common.data.model.Message;
import com.chat.common.data.model.User;

import java.util.ArrayList;
import java.util.List;

public class MessageReceivedObserver {
    private static String tag = "MessageReceivedObserver";
    private static MessageReceivedObserver instance = new MessageReceivedObserver();
    /**
     * One list serves all three dispatchers, so each listener receives every kind of event and
     * must implement all three callbacks, even if it ignores some.
     */
    private static List<MessageObserver> observers = new ArrayList<MessageObserver>();

    private MessageReceivedObserver() {}

    public static MessageReceivedObserver getInstance() {
        return instance;
    }

    public void addListener(MessageObserver listener) {
        observers.add(listener);
    }

    public void remove(MessageObserver listener) {
        observers.remove(listener);
    }

    public static void dispatchChat(Message event) {
        for (MessageObserver listener : observers) {
            if (listener != null) {
                listener.onMessageReceived(event);
            }
        }

    }

    public static void dispatchTyping(String event, User sender, String typing) {
        for (MessageObserver listener : observers) {
            if (listener != null) {
                listener.onTyping(event, sender, typing);
            }
        }

    }

    public static void dispatchMessageReports(Message event) {
        for (MessageObserver listener : observers) {
            if (listener != null) {
                listener.onMsgReport(event);
            }
        }

    }

    public interface MessageObserver {
        void onMessageReceived(Message event);

        void onTyping(String event, User sender, String typing);

        void onMsgReport(Message event);
    }
}
