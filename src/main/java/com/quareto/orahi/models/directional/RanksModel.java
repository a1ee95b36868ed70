/*
 * Read-only ranking entry: six text fields, each with a getter and none with a setter.
 */
package com.quareto.orahi.models.directional;

/**
 * One user's entry in the ranking lists (self_info and others_info).
 */
public class RanksModel {
    private String user_id;
    private String user_name;
    private String user_photo;
    /**
     * rank, level and rides_shared are text, so parse them before sorting; as strings "10" sorts
     * before "9".
     */
    private String rank;
    private String level;
    private String rides_shared;

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_photo() {
        return user_photo;
    }

    public String getRank() {
        return rank;
    }

    public String getLevel() {
        return level;
    }

    public String getRides_shared() {
        return rides_shared;
    }
}
