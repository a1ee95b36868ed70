package com.quareto.orahi.listeners;

/**
 * Callback that delivers an int position for removal from a group.
 */
public interface OnRemoveFromGroupListener {
    void onResponse(int position);
}
