package com.quareto.orahi.listeners;

/**
 * Callback that delivers one boxed Boolean, named snug, which may be null.
 */
public interface OnTravelPlanChangeListener {
    void onResponse(Boolean snug);
}
