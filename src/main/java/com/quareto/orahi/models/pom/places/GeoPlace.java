/*
 * Saved geographic place for ActiveAndroid: centre coordinates, name, location text, expiration,
 * place_id, radius and the last geofence action with its entry and exit times. Every field has a
 * default, so a new instance saves without nulls. place_id is unique with REPLACE on conflict, so
 * saving a place whose place_id is already stored overwrites that row instead of adding a second
 * one. GEO_EVENT holds the two action strings, "entry" and "exit".
 */
package com.quareto.orahi.models.pom.places;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

public class GeoPlace extends Model {
    /**
     * Coordinates default to 0.0 and are stored as doubles, unlike the string coordinates in the
     * location classes.
     */
    @Column
    private double latitude = 0.0;
    @Column
    private double longitude = 0.0;
    @Column
    private String name = "";
    @Column
    private String locationStr = "";
    /**
     * Defaults to -1 when no expiration has been set.
     */
    @Column
    private long expiration = -1;
    /**
     * Unique with REPLACE, so on a duplicate the older row is dropped and the new one kept.
     */
    @Column( unique=true,onUniqueConflict= Column.ConflictAction.REPLACE)
    private String place_id="";
    /**
     * Stored value defaults to 300 and is written by setRadius.
     */
    @Column
    private float radius= 300;
    /**
     * Starts empty; the GEO_EVENT strings give the two action values.
     */
    @Column
    private String lastGeoAction = "";
    /**
     * Times default to 0 until a transition is recorded; the unit is whatever the caller passes
     * in.
     */
    @Column
    private long lastEntryTime = 0;
    @Column
    private long lastExitTime = 0;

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

    public long getExpiration() {
        return expiration;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    public String getPlace_id() {
        return place_id;
    }

    public void setPlace_id(String place_id) {
        this.place_id = place_id;
    }

    // Always reports a fixed 300 radius, regardless of the stored value
    public float getRadius() {
        return  300f;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public String getLastGeoAction() {
        return lastGeoAction;
    }

    public void setLastGeoAction(String lastGeoAction) {
        this.lastGeoAction = lastGeoAction;
    }

    public long getLastEntryTime() {
        return lastEntryTime;
    }

    public void setLastEntryTime(long lastEntryTime) {
        this.lastEntryTime = lastEntryTime;
    }

    public long getLastExitTime() {
        return lastExitTime;
    }

    public void setLastExitTime(long lastExitTime) {
        this.lastExitTime = lastExitTime;
    }



    /**
     * Interface fields are implicitly public static final, so ENTRY and EXIT are constants.
     */
    public interface GEO_EVENT{
        public String ENTRY = "entry";
        public String EXIT = "exit";
    }
}
