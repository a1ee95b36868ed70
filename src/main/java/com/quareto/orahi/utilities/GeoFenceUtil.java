/*
 * Keeps a place's entry and exit geofence rows in step, and copies a geofence row into a dump
 * table. Each place has up to two GeoFenceDetails rows, found by place_id_unique, which is the
 * place id followed by "_place_entry" or "_place_exit". After an entry event, the entry row is
 * disabled and reset and the exit row is enabled; the reverse method resets and disables the exit
 * row and enables the entry row. Rows are read with ActiveAndroid's Select and written with
 * save().
 */
package com.quareto.orahi.utilities;

import com.activeandroid.query.Select;
import com.quareto.orahi.CustomLogger.Log;
import com.quareto.orahi.models.pom.GeoFenceDetails;
import com.quareto.orahi.models.pom.GeoFenceDetailsDump;

public class GeoFenceUtil {

    /**
     * Marks the place's entry row as handled (disabled, notified, not triggered, notification
     * succeeded, timestamp 0) and enables its exit row, creating the exit row if none exists. Each
     * half has its own try block, so a failure in the first half still lets the exit row be
     * enabled. Example: place id "42" looks up "42_place_entry", then "42_place_exit".
     */
    public static void enableAlertsAfterEntrySuccess(GeoFenceDetails entryGeofenceDetails){
        try {
            String place_id_unique = entryGeofenceDetails.getPlace_id() + "_place_entry";
            GeoFenceDetails geoDetails = new Select().from(GeoFenceDetails.class).where("place_id_unique = ?", place_id_unique).executeSingle();
            geoDetails.setEnabled(false); //Disabling entry trigger
            geoDetails.setNotified(true);
            geoDetails.setTriggered(false);
            geoDetails.setNotificationSuccess(true);
            geoDetails.setTimestamp(0L);
            geoDetails.save();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //enable exit trigger
        try {
            String place_id_unique = entryGeofenceDetails.getPlace_id() + "_place_exit";
            GeoFenceDetails geoDetails_exit = new Select().from(GeoFenceDetails.class).where("place_id_unique = ?", place_id_unique).executeSingle();
            if(geoDetails_exit==null){
                // A newly created exit row gets only place_id_unique and the enabled flag; none of
                // its other fields are set here.
                geoDetails_exit = new GeoFenceDetails();
                geoDetails_exit.setPlace_id_unique(place_id_unique);
            }
            if(geoDetails_exit!=null) {
                geoDetails_exit.setEnabled(true); //Enabling exit trigger
                geoDetails_exit.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after both try blocks, so it logs even when either update failed.
        Log.v("GeoFenceUtil","GOOD : Hitting first Entry event for  "+entryGeofenceDetails.getPlace_id());
    }

    /**
     * Resets and disables the place's exit row and enables its entry row, creating either row if
     * it is missing. Only getPlace_id is read from the argument. The parameter is then reassigned
     * to the stored exit row, so the caller's object is not changed. No try block wraps the
     * queries or saves, so their exceptions reach the caller.
     */
    public static void enableEntryAndDisableExit(GeoFenceDetails geoDetails_exit){
        String place_id = geoDetails_exit.getPlace_id();
        String place_id_unique = place_id + "_place_exit";
        geoDetails_exit = new Select().from(GeoFenceDetails.class).where("place_id_unique = ?", place_id_unique).executeSingle();
        if(geoDetails_exit==null){
            geoDetails_exit = new GeoFenceDetails();
            geoDetails_exit.setPlace_id_unique(place_id_unique);
        }
        geoDetails_exit.setNotificationSuccess(true);
        geoDetails_exit.setNotified(true);
        geoDetails_exit.setTriggered(false);
        geoDetails_exit.setEnabled(false);
        geoDetails_exit.setTimestamp(0L);
        geoDetails_exit.save();

        // The entry row is touched only after the exit row is saved, so if that save throws, the
        // entry row stays as it was.
        String place_id_unique_entry = place_id + "_place_entry";
        GeoFenceDetails entryGeofenceDetails = new Select().from(GeoFenceDetails.class).where("place_id_unique = ?", place_id_unique_entry).executeSingle();
        if(entryGeofenceDetails==null){
            entryGeofenceDetails = new GeoFenceDetails();
            entryGeofenceDetails.setPlace_id_unique(place_id_unique_entry);
        }
        entryGeofenceDetails.setEnabled(true);
        entryGeofenceDetails.save();

    }

    /**
     * Copies the location, battery, retry and status fields of a geofence row into a new
     * GeoFenceDetailsDump row and saves it; the enabled flag is not copied. Any exception,
     * including one from a null argument, is caught and printed, so nothing reaches the caller.
     */
    public static void saveGeoFenceFailureDump(GeoFenceDetails fenceDetails){
        try {
            GeoFenceDetailsDump dump = new GeoFenceDetailsDump();
            dump.setPlace_id(fenceDetails.getPlace_id());
            dump.setPlace_id_unique(fenceDetails.getPlace_id_unique());
            dump.setNotif_type(fenceDetails.getNotif_type());
            dump.setTimestamp(fenceDetails.getTimestamp());
            dump.setLatitude(fenceDetails.getLatitude());
            dump.setLongitude(fenceDetails.getLongitude());
            dump.setAltitude(fenceDetails.getAltitude());
            dump.setSpeed(fenceDetails.getSpeed());
            dump.setAccuracy(fenceDetails.getAccuracy());
            dump.setBattery(fenceDetails.getBattery());
            dump.setIs_charging(fenceDetails.getIs_charging());
            dump.setCharging_mode(fenceDetails.getCharging_mode());
            dump.setLastRetryTime(fenceDetails.getLastRetryTime());
            dump.setTriggered(fenceDetails.isTriggered());
            dump.setNotified(fenceDetails.isNotified());
            dump.setNotificationSuccess(fenceDetails.isNotificationSuccess());
            dump.save();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
