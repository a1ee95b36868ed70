package com.quareto.orahi.listeners;

/**
 * Callback that delivers a status string to whoever implements it.
 */
public interface OnStatusUpdateListener {
    void onResponse(String status);
}
