package com.quareto.orahi.listeners;

/**
 * Callback that delivers the string id of a check-in to remove.
 */
public interface OnRemoveListener {
    void onResponse(String checkInID);
}
