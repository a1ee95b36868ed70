package com.quareto.orahi.listeners;

import com.quareto.orahi.models.user.OrahiUsers;

/**
 * Callback reporting a checkbox state together with the OrahiUsers value it concerns.
 */
public interface OnNewChatCheckBoxListener {
    void onResponse(Boolean checked, OrahiUsers employee);
}
