package com.quareto.orahi.listeners;

/**
 * Callback that delivers a location to its implementer as a plain string.
 */
public interface OnLocationActionListener {
    void onResponse(String location);
}
