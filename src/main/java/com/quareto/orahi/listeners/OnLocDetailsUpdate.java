package com.quareto.orahi.listeners;

/**
 * Callback with two boxed Booleans, success and hasLet, either of which may be null.
 */
public interface OnLocDetailsUpdate {
    void onResponse(Boolean success, Boolean hasLet);
}
