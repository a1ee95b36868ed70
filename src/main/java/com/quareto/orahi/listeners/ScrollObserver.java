/*
 * Process-wide relay for scroll and touch callbacks. Listeners register through the single
 * instance. Three static methods, named after the matching callbacks, forward each event to every
 * non-null listener in registration order. Implementers must handle all three callbacks, because
 * every listener receives every kind of event.
 */
package com.quareto.orahi.listeners;

import com.quareto.orahi.uiHelpers.observeScroll.ScrollState;

import java.util.ArrayList;
import java.util.List;

public class ScrollObserver {
    private static String logTag = ScrollObserver.class.getSimpleName();
    private static ScrollObserver instance = new ScrollObserver();
    private static List<MyScrollObserver> observers = new ArrayList<>();

    public static ScrollObserver getInstance() {
        return instance;
    }

    private ScrollObserver(){

    }

    public void addListener(MyScrollObserver moe) {
        observers.add(moe);
    }

    public void remove(MyScrollObserver moe) {
        observers.remove(moe);
    }


    /**
     * The scroll offset and both flags are forwarded unchanged; scrollY is not clamped, so
     * negative or large values reach the listeners as given.
     */
    public static void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        for (MyScrollObserver moe : observers) {
            if(moe!=null) {
                moe.onScrollChanged(scrollY, firstScroll, dragging);
            }
        }
    }


    /**
     * Carries no data. Listeners that need the touch position must get it from some other source.
     */
    public static void onDownMotionEvent() {
        for (MyScrollObserver moe : observers) {
            if(moe!=null) {
                moe.onDownMotionEvent();
            }
        }
    }

    /**
     * Passes the ScrollState reference unchanged, so a null state reaches every listener as null.
     */
    public static void onUpOrCancelMotionEvent(ScrollState state) {
        for (MyScrollObserver moe : observers) {
            if(moe!=null) {
                moe.onUpOrCancelMotionEvent(state);
            }
        }
    }

    /**
     * Listeners must implement all three methods, since each static relay calls its own method on
     * every registered listener.
     */
    public interface MyScrollObserver {
        void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

        void onDownMotionEvent();

        public void onUpOrCancelMotionEvent(ScrollState scrollState);
    }



}
