package com.quareto.orahi.models.pom.groups;

/**
 * The "data" of GroupJoinResponse.
 */
public class GroupJoinData {
}
