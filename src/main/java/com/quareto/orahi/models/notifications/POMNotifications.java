/*
 * Stores one notification as an ActiveAndroid row, with a column per field and a read flag.
 * Setters fill a new row before it is saved, and the getters expose title, message, type, ids and
 * timestamp for listing. The sender, address and travel columns have setters but no getters.
 * toString prints a one-line summary of the main fields.
 */
package com.quareto.orahi.models.notifications;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

/**
 * A stored place/group or carpool notification, listed by NotificationsActivity and
 * NotificationsFragment. timestamp holds epoch time as text; lists are sorted on it.
 */
public class POMNotifications extends Model {
    /**
     * There is no unique constraint, so saving a second object with the same notification_id adds
     * another row rather than replacing the first.
     */
    @Column
    private String notification_id;

    /**
     * Stored as text, so a string sort matches time order only while every value has the same
     * digit count; for example, "999" sorts after "1000".
     */
    @Column
    private String timestamp;

    @Column
    private String title;

    @Column
    private String message;

    /**
     * notif_type is free text; nothing here checks it against a fixed set of values.
     */
    @Column
    private String notif_type;

    @Column
    private String place_id;

    @Column
    private String group_id;

    @Column
    private String user_id;

    @Column
    private String name;

    @Column
    private String picture;

    @Column
    private String address;

    @Column
    private String address_name;

    /**
     * Coordinates are text; parse them before any numeric use.
     */
    @Column
    private String address_lat;

    @Column
    private String address_long;

    @Column
    private String travel_mode;

    @Column
    private String travel_etd;

    @Column
    private String travel_date;

    @Column
    private String riding_mode;

    /**
     * Starts false, so a new notification stays unread until setRead(true) is called and the row
     * is saved again.
     */
    @Column
    private boolean isRead;

    public void setNotification_id(String notification_id) {
        this.notification_id = notification_id;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNotif_type() {
        return notif_type;
    }

    public void setNotif_type(String notif_type) {
        this.notif_type = notif_type;
    }

    public String getPlace_id() {
        return place_id;
    }

    public void setPlace_id(String place_id) {
        this.place_id = place_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddress_name(String address_name) {
        this.address_name = address_name;
    }

    public void setAddress_lat(String address_lat) {
        this.address_lat = address_lat;
    }

    public void setAddress_long(String address_long) {
        this.address_long = address_long;
    }

    public void setTravel_mode(String travel_mode) {
        this.travel_mode = travel_mode;
    }

    public void setTravel_etd(String travel_etd) {
        this.travel_etd = travel_etd;
    }

    public void setTravel_date(String travel_date) {
        this.travel_date = travel_date;
    }

    public void setRiding_mode(String riding_mode) {
        this.riding_mode = riding_mode;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    /**
     * Leaves out the sender, address and travel fields, printing only type, text, ids, timestamp
     * and read flag.
     */
    @Override
    public String toString() {
        return "POMNotifications{notif_type=" + notif_type + ", title=" + title + ", message=" + message
                + ", user_id=" + user_id + ", group_id=" + group_id + ", place_id=" + place_id
                + ", timestamp=" + timestamp + ", isRead=" + isRead + "}";
    }
}
