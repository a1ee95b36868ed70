package com.quareto.orahi.models.pom.groups;

/**
 * The "data" of ManageGroupResponse.
 */
public class ManageGroupData {
}
