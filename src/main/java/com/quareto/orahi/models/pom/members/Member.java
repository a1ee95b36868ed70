/*
 * Group member record persisted through ActiveAndroid: every field carries @Column, so saving the
 * Model writes identity, display, sharing flag and last-known location, address, battery and time
 * fields to one table row. The last-known values are plain strings, so no format or range is
 * enforced here. Accessors only read and write fields; nothing is saved or loaded unless the
 * caller uses the Model methods.
 */
package com.quareto.orahi.models.pom.members;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

public class Member extends Model{
    @Column
    private String user_id;
    /**
     * Links the member to a group; MembersParent holds its own group_id beside the Member.
     */
    @Column
    private String group_id;
    @Column
    private String name;
    @Column
    private String user_qb_id;
    @Column
    private String picture;
    /**
     * A primitive boolean, so an unset member reads as false, with sharing off.
     */
    @Column()
    private boolean loc_sharing_enabled;
    /**
     * Latitude and longitude are stored as separate strings and must be parsed together to form a
     * position.
     */
    @Column
    private String last_known_loc_lat;
    @Column
    private String last_known_loc_long;
    @Column
    private String last_known_address;
    /**
     * Battery status and timestamp are kept as raw text, with no parsing or checks in this class.
     */
    @Column
    private String last_known_battery_status;
    @Column
    private String last_known_data_time_stamp;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }
}
