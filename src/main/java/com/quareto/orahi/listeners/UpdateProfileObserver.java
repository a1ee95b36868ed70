/*
 * Process-wide broadcaster with two profile signals that share one listener list. ProfileUpdate
 * implementers must handle both: dispatchEvent calls onProfileUpdate, and
 * dispatchEventImageUpdated calls onProfileImageUpdate. Null entries are skipped.
 */
package com.quareto.orahi.listeners;

import java.util.ArrayList;
import java.util.List;

public class UpdateProfileObserver {
    private static String logTag = UpdateProfileObserver.class.getSimpleName();
    private static UpdateProfileObserver instance = new UpdateProfileObserver();
    private static List<ProfileUpdate> observers = new ArrayList<>();

    public static UpdateProfileObserver getInstance() {
        return instance;
    }

    private UpdateProfileObserver(){

    }

    public void addListener(ProfileUpdate moe) {
        observers.add(moe);
    }

    public void remove(ProfileUpdate moe) {
        observers.remove(moe);
    }
    public static void dispatchEvent() {
        for (ProfileUpdate moe : observers) {
            if(moe!=null) {
                moe.onProfileUpdate();
            }
        }
    }
    /**
     * Only onProfileImageUpdate is called here. Listeners that also need onProfileUpdate must be
     * sent a separate dispatchEvent.
     */
    public static void dispatchEventImageUpdated() {
        for (ProfileUpdate moe : observers) {
            if(moe!=null) {
                moe.onProfileImageUpdate();
            }
        }
    }

    public interface ProfileUpdate {
        void onProfileUpdate();
        void onProfileImageUpdate();
    }

}
