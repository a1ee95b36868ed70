package com.quareto.orahi.models.pom.groups;

/**
 * A point of a group's route or covered places.
 */
public class LocationData {
}
