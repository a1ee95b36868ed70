package com.quareto.orahi.models.pom.places;

/**
 * The "data" of GetAllPlaceResponse.
 */
public class GetAllPlaceData {
}
