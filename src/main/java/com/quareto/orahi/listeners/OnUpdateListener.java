/*
 * Callback that reports an update outcome, either with a text message or with an integer flag.
 */
package com.quareto.orahi.listeners;

public interface OnUpdateListener {
    void onResponse(Boolean success, String message);

    void onResponse(Boolean success, int isBlocked);
}
