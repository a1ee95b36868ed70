package com.quareto.orahi.listeners;

import com.quareto.orahi.models.pom.NearbyPlaces;

/**
 * Callback that delivers a NearbyPlaces value through the parameter named place.
 */
public interface OnCheckinListener {
    void onResponse(NearbyPlaces place);
}
