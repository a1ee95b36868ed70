package com.quareto.orahi.models.pom.groups;

/**
 * The "data" of GetAllGroupResponse.
 */
public class GetAllGroupData {
}
