/*
 * Stores one geofence place together with a location and device reading as a database row through
 * ActiveAndroid, whose Model base class supplies saving and loading. Every field marked @Column
 * maps to one column, and the getters and setters only copy values in and out with no checks.
 * Position is held as doubles, while altitude, speed, accuracy, battery and charging readings are
 * kept as text. The boolean flags and the retry fields record a row's trigger and notification
 * state for the code that updates and saves it.
 */
package com.quareto.orahi.models.pom;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

public class GeoFenceDetails extends Model {
    /**
     * The unique constraint with IGNORE means saving a new row whose place_id_unique already
     * exists is dropped by the database and the stored row stays unchanged; because the field
     * defaults to an empty string, rows never given a value collide with each other too.
     */
    @Column(unique = true, onUniqueConflict = Column.ConflictAction.IGNORE)
    private String place_id_unique = "";

    @Column
    private String place_id = "";

    /**
     * Latitude and longitude default to 0.0, so by value alone an unset position cannot be told
     * apart from a real point at 0.0.
     */
    @Column
    private double latitude = 0.0;

    @Column
    private double longitude = 0.0;

    @Column
    private String name = "";

    @Column
    private String locationStr = "";

    @Column
    private String notif_type = "";

    @Column
    private long timestamp = 0;

    @Column
    private String altitude = "";

    @Column
    private String speed = "";

    @Column
    private String accuracy = "";

    @Column
    private String battery = "";

    @Column
    private String is_charging = "";

    @Column
    private String charging_mode = "";

    /**
     * The column comes from the field isTriggered, while the accessors use the bean property
     * triggered.
     */
    @Column
    private boolean isTriggered;

    @Column
    private boolean isNotified;

    @Column
    private boolean isEnabled;

    @Column
    private boolean notificationSuccess;

    /**
     * Retry time and attempt count start at 0 and are stored as given; no limit or increment
     * happens here.
     */
    @Column
    private long lastRetryTime;

    @Column
    private int retryAttempt;

    public String getPlace_id_unique() {
        return place_id_unique;
    }

    public void setPlace_id_unique(String place_id_unique) {
        this.place_id_unique = place_id_unique;
    }

    public String getPlace_id() {
        return place_id;
    }

    public void setPlace_id(String place_id) {
        this.place_id = place_id;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocationStr() {
        return locationStr;
    }

    public void setLocationStr(String locationStr) {
        this.locationStr = locationStr;
    }

    public String getNotif_type() {
        return notif_type;
    }

    public void setNotif_type(String notif_type) {
        this.notif_type = notif_type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getAltitude() {
        return altitude;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public String getIs_charging() {
        return is_charging;
    }

    public void setIs_charging(String is_charging) {
        this.is_charging = is_charging;
    }

    public String getCharging_mode() {
        return charging_mode;
    }

    public void setCharging_mode(String charging_mode) {
        this.charging_mode = charging_mode;
    }

    public boolean isTriggered() {
        return isTriggered;
    }

    public void setTriggered(boolean triggered) {
        isTriggered = triggered;
    }

    public boolean isNotified() {
        return isNotified;
    }

    public void setNotified(boolean notified) {
        isNotified = notified;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public boolean isNotificationSuccess() {
        return notificationSuccess;
    }

    public void setNotificationSuccess(boolean notificationSuccess) {
        this.notificationSuccess = notificationSuccess;
    }

    public long getLastRetryTime() {
        return lastRetryTime;
    }

    public void setLastRetryTime(long lastRetryTime) {
        this.lastRetryTime = lastRetryTime;
    }

    public int getRetryAttempt() {
        return retryAttempt;
    }

    public void setRetryAttempt(int retryAttempt) {
        this.retryAttempt = retryAttempt;
    }
}
