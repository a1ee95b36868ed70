package com.quareto.orahi.models.pom.locations;

/**
 * One device location of LatestLocResponse.
 */
public class GPSDeviceLoc {
}
