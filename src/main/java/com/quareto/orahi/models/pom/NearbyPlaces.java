package com.quareto.orahi.models.pom;

/**
 * A nearby place offered for check-in.
 */
public class NearbyPlaces {
}
