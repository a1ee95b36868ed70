package com.quareto.orahi.listeners;

/**
 * Callback that delivers one string, named pId, to its implementer.
 */
public interface OnPermissionListener {
    void onResponse(String pId);
}
