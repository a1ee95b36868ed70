package com.quareto.orahi.models.pom.groups;

/**
 * A time slot of a group.
 */
public class SlotsTiming {
}
