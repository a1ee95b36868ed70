/*
 * Serializable payload holding a list of POMNotifications.
 */
package com.quareto.orahi.models.notifications;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NotificationData implements Serializable {

    /**
     * Starts as an empty list, so callers can iterate before any data is set; a setter call with
     * null can still replace it.
     */
    private List<POMNotifications> notification = new ArrayList<>();

    public List<POMNotifications> getNotification() {
        return notification;
    }

    public void setNotification(List<POMNotifications> notification) {
        this.notification = notification;
    }
}
