package com.quareto.orahi.utilities;

import android.app.NotificationManager;

/**
 * The notification channel every notification of the app is posted to (API 26 and later); the
 * posting code creates it.
 */
public class OrahiNotificationManager {
    /**
     * Android keeps a channel by its id. A new id makes a new channel, and the old one keeps its
     * user settings.
     */
    public static final String CHANNEL_ID = "carpool_notifications";
    public static final CharSequence channelName = "Carpool notifications";
    /**
     * This takes effect only when the channel is first created.
     */
    public static final int importance = NotificationManager.IMPORTANCE_HIGH;
}
