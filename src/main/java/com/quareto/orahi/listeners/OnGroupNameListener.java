package com.quareto.orahi.listeners;

/**
 * Callback that delivers a group name to its implementer as a string.
 */
public interface OnGroupNameListener {
    void onResponse(String name);
}
