package com.quareto.orahi.listeners;

/**
 * Callback that delivers a group id to its implementer as an int.
 */
public interface OnPOMGroupClickListener {
    void onResponse(int groupId);
}
