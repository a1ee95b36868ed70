/*
 * One vehicle's status row: update time, speed, coordinates, a location text and a registration,
 * all stored as strings behind getters and setters.
 */
package com.quareto.orahi.models.pom.locations;

public class VehicleStatuslist
{
    /**
     * Field names start with a capital, and each setter parameter has the same name as its field,
     * so the assignments go through "this." to reach the field.
     */
    private String Updated;

    /**
     * Speed is text, not a number, and must be parsed before any arithmetic.
     */
    private String Speed;

    private String Latitude;

    private String Location;

    private String Longitude;

    private String Veh_reg;

    public String getUpdated ()
    {
        return Updated;
    }

    public void setUpdated (String Updated)
    {
        this.Updated = Updated;
    }

    public String getSpeed ()
    {
        return Speed;
    }

    public void setSpeed (String Speed)
    {
        this.Speed = Speed;
    }

    public String getLatitude ()
    {
        return Latitude;
    }

    public void setLatitude (String Latitude)
    {
        this.Latitude = Latitude;
    }

    public String getLocation ()
    {
        return Location;
    }

    public void setLocation (String Location)
    {
        this.Location = Location;
    }

    public String getLongitude ()
    {
        return Longitude;
    }

    public void setLongitude (String Longitude)
    {
        this.Longitude = Longitude;
    }

    public String getVeh_reg ()
    {
        return Veh_reg;
    }

    public void setVeh_reg (String Veh_reg)
    {
        this.Veh_reg = Veh_reg;
    }

    /**
     * Joins all six fields into one string; unset fields show as "null".
     */
    @Override
    public String toString()
    {
        return "ClassPojo [Updated = "+Updated+", Speed = "+Speed+", Latitude = "+Latitude+", Location = "+Location+", Longitude = "+Longitude+", Veh_reg = "+Veh_reg+"]";
    }
}
