package com.quareto.orahi.models.pom.dummy;

/**
 * A suggested place of PlaceSuggestionData.
 */
public class PlaceSuggestion {
}
