package com.quareto.orahi.models.notifications;

import com.quareto.orahi.models.ServerResponse;

/**
 * Notifications reply. data starts as an empty NotificationData, not null, until set.
 */
public class NotificationResponse extends ServerResponse {
    private NotificationData data = new NotificationData();

    public NotificationData getData() {
        return data;
    }

    public void setData(NotificationData data) {
        this.data = data;
    }
}
