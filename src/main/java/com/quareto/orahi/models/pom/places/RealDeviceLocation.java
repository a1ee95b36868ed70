package com.quareto.orahi.models.pom.places;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

public class RealDeviceLocation extends Model {
    /**
     * Unique with REPLACE on timestamp alone, so two vehicles reporting the same timestamp string
     * share one row, and the later save wins.
     */
    @Column(  unique=true,onUniqueConflict= Column.ConflictAction.REPLACE)
    private String timestamp;
    @Column
    private String address;
    /**
     * Coordinates stay text here as in the report classes, so they are parsed at the point of use.
     */
    @Column
    private String longitude;
    @Column
    private String vehicle_regno;
    @Column
    private String latitude;
    @Column
    private String group_id;
    /**
     * Held as a String rather than a boolean, so it is read and compared as text.
     */
    @Column
    private String isProcessed;
    /**
     * Records which vendor the location came from; it is stored as free text.
     */
    @Column
    private String gps_vendor;

    public String getTimestamp ()
    {
        return timestamp;
    }

    public void setTimestamp (String timestamp)
    {
        this.timestamp = timestamp;
    }

    public String getAddress ()
    {
        return address;
    }

    public void setAddress (String address)
    {
        this.address = address;
    }

    public String getLongitude ()
    {
        return longitude;
    }

    public void setLongitude (String longitude)
    {
        this.longitude = longitude;
    }

    public String getVehicle_regno ()
    {
        return vehicle_regno;
    }

    public void setVehicle_regno (String vehicle_regno)
    {
        this.vehicle_regno = vehicle_regno;
    }

    public String getLatitude ()
    {
        return latitude;
    }

    public void setLatitude (String latitude)
    {
        this.latitude = latitude;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getIsProcessed() {
        return isProcessed;
    }

    public void setIsProcessed(String isProcessed) {
        this.isProcessed = isProcessed;
    }

    public String getGps_vendor() {
        return gps_vendor;
    }

    public void setGps_vendor(String gps_vendor) {
        this.gps_vendor = gps_vendor;
    }
}
