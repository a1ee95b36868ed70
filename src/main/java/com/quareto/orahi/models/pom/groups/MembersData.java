/*
 * Describes one group member: name, two ids, picture, a location-sharing flag, and the last known
 * latitude, longitude, address, time stamp and battery status. It extends MembersParent and adds
 * these fields with plain getters and setters. GroupData holds a list of these.
 */
package com.quareto.orahi.models.pom.groups;

import com.quareto.orahi.models.pom.members.MembersParent;

public class MembersData extends MembersParent {
    /**
     * All nine fields are strings with no initial value, so each is null until set. Coordinates
     * and battery level are kept as text and must be parsed before any numeric use.
     */
    private String name, user_id, user_qb_id, picture, last_known_loc_lat, last_known_loc_long,
            last_known_address, last_known_data_time_stamp, last_known_battery_status;
    /**
     * Defaults to false, so a member whose data never sets it reads as not sharing location.
     */
    private boolean loc_sharing_enabled;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_qb_id() {
        return user_qb_id;
    }

    public void setUser_qb_id(String user_qb_id) {
        this.user_qb_id = user_qb_id;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public boolean isLoc_sharing_enabled() {
        return loc_sharing_enabled;
    }

    public void setLoc_sharing_enabled(boolean loc_sharing_enabled) {
        this.loc_sharing_enabled = loc_sharing_enabled;
    }

    /**
     * Latitude and longitude are separate strings set independently, so one can be present without
     * the other.
     */
    public String getLast_known_loc_lat() {
        return last_known_loc_lat;
    }

    public void setLast_known_loc_lat(String last_known_loc_lat) {
        this.last_known_loc_lat = last_known_loc_lat;
    }

    public String getLast_known_loc_long() {
        return last_known_loc_long;
    }

    public void setLast_known_loc_long(String last_known_loc_long) {
        this.last_known_loc_long = last_known_loc_long;
    }

    public String getLast_known_address() {
        return last_known_address;
    }

    public void setLast_known_address(String last_known_address) {
        this.last_known_address = last_known_address;
    }

    public String getLast_known_battery_status() {
        return last_known_battery_status;
    }

    public void setLast_known_battery_status(String last_known_battery_status) {
        this.last_known_battery_status = last_known_battery_status;
    }

    public String getLast_known_data_time_stamp() {
        return last_known_data_time_stamp;
    }

    public void setLast_known_data_time_stamp(String last_known_data_time_stamp) {
        this.last_known_data_time_stamp = last_known_data_time_stamp;
    }
}
