/*
 * Plain holder for one vehicle location report: time, address, coordinates, registration and a
 * notice text, all kept as strings with paired getters and setters.
 */
package com.quareto.orahi.models.pom.locations;

public class Fleetlink_results {
    private String timestamp;
    private String address;
    /**
     * Coordinates are kept as text, so callers parse them before any numeric use, and a malformed
     * value fails only at that point.
     */
    private String longitude;
    private String vehicle_regno;
    private String latitude;
    private String copyright_notice;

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

    public String getCopyright_notice ()
    {
        return copyright_notice;
    }

    public void setCopyright_notice (String copyright_notice)
    {
        this.copyright_notice = copyright_notice;
    }

    /**
     * Builds one line from every field by string concatenation, so an unset field prints as the
     * word "null" rather than failing.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [timestamp = "+timestamp+", address = "+address+", longitude = "+longitude+", vehicle_regno = "+vehicle_regno+", latitude = "+latitude+", copyright_notice = "+copyright_notice+"]";
    }
}
