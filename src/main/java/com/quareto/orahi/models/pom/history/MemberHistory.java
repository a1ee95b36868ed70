package com.quareto.orahi.models.pom.history;

/**
 * One entry of a member's history listing.
 */
public class MemberHistory {
}
