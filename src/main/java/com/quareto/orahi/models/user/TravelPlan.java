/*
 * Persists two travel-plan rows, one per planner type (cache and real), keyed by the unique
 * plannerType column. getCachePlanner and getRealPlanner look up their row, and if it is missing
 * they call saveInitialPlanners and query again. saveInitialPlanners builds both rows from the
 * current clock and the home and destination times in Constants, then saves both. Every column
 * defaults to "", so unset fields read as empty rather than null.
 */
package com.quareto.orahi.models.user;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.Select;
import com.quareto.orahi.AppController;
import com.quareto.orahi.utilities.Constants;
import com.quareto.orahi.utilities.Util;

import java.util.Calendar;

public class TravelPlan extends Model {
    /**
     * Unique with replace-on-conflict, so the table holds at most one row per planner type, and
     * re-saving a type overwrites the earlier row.
     */
    @Column(unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String plannerType = "";
    @Column
    private String travelMode = "";
    @Column
    private String travelType = "";
    @Column
    private String ridingMode = "";
    @Column
    private String travelDateTitle = "";
    @Column
    private String travelDateWithoutYear = "";
    @Column
    private String travelDate = "";
    @Column
    private String travelDateCache = "";
    @Column
    private String travelTime = "";
    @Column
    private String travelTime24HrServer = "";
    @Column
    private String timeMode = "";
    @Column
    private String lastLocLat = "";
    @Column
    private String lastLocLng = "";

    public final String TAG = "TravelPlan";
    /**
     * The two values stored in plannerType. Each names one of the two rows that
     * saveInitialPlanners creates.
     */
    public interface PLANNER_TYPE {
        public String CACHE = "1";
        public String REAL = "2";
    }

    public String getRidingMode() {
        return ridingMode;
    }

    public void setRidingMode(String ridingMode) {
        this.ridingMode = ridingMode;
    }

    public String getTravelType() {
        return travelType;
    }

    public void setTravelType(String travelType) {
        this.travelType = travelType;
    }

    public String getTravelMode() {
        return travelMode;
    }

    public void setTravelMode(String travelMode) {
        this.travelMode = travelMode;
    }

    public String getPlannerType() {
        return plannerType;
    }

    public void setPlannerType(String plannerType) {
        this.plannerType = plannerType;
    }

    public String getTravelDateCache() {
        return travelDateCache;
    }

    public void setTravelDateCache(String travelDateCache) {
        this.travelDateCache = travelDateCache;
    }

    public String getTravelDateWithoutYear() {
        return travelDateWithoutYear;
    }

    public void setTravelDateWithoutYear(String travelDateWithoutYear) {
        this.travelDateWithoutYear = travelDateWithoutYear;
    }

    public String getTravelDateTitle() {
        return travelDateTitle;
    }

    public void setTravelDateTitle(String travelDateTitle) {
        this.travelDateTitle = travelDateTitle;
    }

    public String getTravelTime24HrServer() {
        return travelTime24HrServer;
    }

    public void setTravelTime24HrServer(String travelTime24HrServer) {
        this.travelTime24HrServer = travelTime24HrServer;
    }

    public String getTravelDate() {
        return travelDate;
    }

    public void setTravelDate(String travelDate) {
        this.travelDate = travelDate;
    }

    public String getLastLocLat() {
        return lastLocLat;
    }

    public void setLastLocLat(String lastLocLat) {
        this.lastLocLat = lastLocLat;
    }

    public String getLastLocLng() {
        return lastLocLng;
    }

    public void setLastLocLng(String lastLocLng) {
        this.lastLocLng = lastLocLng;
    }

    public String getTravelTime() {
        return travelTime;
    }

    public void setTravelTime(String travelTime) {
        this.travelTime = travelTime;
    }

    public String getTimeMode() {
        return timeMode;
    }

    public void setTimeMode(String timeMode) {
        this.timeMode = timeMode;
    }

    /**
     * Lazily creates the rows on first use. If saveInitialPlanners fails inside its catch, the
     * second query also finds nothing and this returns null.
     */
    public static TravelPlan getCachePlanner() {
        TravelPlan plan = new Select().from(TravelPlan.class).where("plannerType = ?", PLANNER_TYPE.CACHE).executeSingle();
        if (plan == null) {
            saveInitialPlanners();
            plan = new Select().from(TravelPlan.class).where("plannerType = ?", PLANNER_TYPE.CACHE).executeSingle();
        }
        return plan;
    }

    /**
     * Same lookup-then-create flow as getCachePlanner, but the type is written into the where text
     * instead of being passed as a bound argument.
     */
    public static TravelPlan getRealPlanner() {
        TravelPlan plan = new Select().from(TravelPlan.class).where("plannerType = '" + PLANNER_TYPE.REAL + "'").executeSingle();
        if (plan == null) {
            saveInitialPlanners();
            plan = new Select().from(TravelPlan.class).where("plannerType = '" + PLANNER_TYPE.REAL + "'").executeSingle();
        }
        return plan;
    }

    public static void saveInitialPlanners() {
        try {
            TravelPlan planCache = new TravelPlan();
            TravelPlan planReal = new TravelPlan();

            // Both times are read as "H:MM" or "HH:MM" text. If either is empty, the parsing block
            // is skipped, so the travel times stay "" and the date is today.
            String startTime = Constants.homeTimeText;
            String endTime = Constants.destinationTimeText;
            Calendar calendar = Calendar.getInstance();
            // Only the current hour is compared against the window below; the current minute is
            // not used.
            int hr = calendar.get(Calendar.HOUR_OF_DAY), min = calendar.get(Calendar.MINUTE);
            // saveCal starts at the current date and time, and only its hour and minute are
            // overwritten below, so the date part stays today unless a day is added.
            Calendar saveCal = Calendar.getInstance();
            String strHr = "", strMin = "";
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                // A time without ':' or with non-numeric parts throws here, and the catch at the
                // end then drops the whole save.
                int startHr = Integer.parseInt(startTime.substring(0, startTime.indexOf(':'))),
                        startMin = Integer.parseInt(startTime.substring(startTime.indexOf(':') + 1, startTime.length())),
                        endHr = Integer.parseInt(endTime.substring(0, endTime.indexOf(':'))),
                        endMin = Integer.parseInt(endTime.substring(endTime.indexOf(':') + 1, endTime.length()));
                boolean nextDay = false;
                // After the start hour and up to the end hour, the next trip is the return trip at
                // the end time. Example: start "9:30", end "18:00", now 14:xx; 14 > 9 and 14 <=
                // 18, so this branch runs.
                if (hr > startHr && hr <= endHr) {
                    saveCal.set(Calendar.HOUR_OF_DAY, endHr);
                    saveCal.set(Calendar.MINUTE, endMin);
                    // 18 becomes 6, giving "6:00 PM" (the 24-hour field keeps "18:00"). The hour
                    // is not zero-padded, and PM is always appended.
                    if (endHr > 12) endHr -= 12;
                    // Minutes are zero-padded, so 5 becomes "05".
                    if (endMin < 10) strMin = "0" + endMin;
                    else strMin = String.valueOf(endMin);
                    // If the user profile or its type is null, the exception is swallowed by the
                    // catch and no planner is saved.
                    if (AppController.getUserProfile().getUserType().equalsIgnoreCase("corporate")) {
                        planCache.setTravelType("Office-Home");
                        planReal.setTravelType("Office-Home");
                    } else {
                        planCache.setTravelType("College-Home");
                        planReal.setTravelType("College-Home");
                    }
                    planCache.setTravelTime(endHr + ":" + strMin + " PM");
                    planReal.setTravelTime(endHr + ":" + strMin + " PM");
                    // Uses the unconverted hour from saveCal with no padding, so an end of 18:00
                    // gives "18:00".
                    planCache.setTravelTime24HrServer(saveCal.get(Calendar.HOUR_OF_DAY) + ":" + strMin);
                    planReal.setTravelTime24HrServer(saveCal.get(Calendar.HOUR_OF_DAY) + ":" + strMin);
                } else {
                    // Reached when the hour is at or before the start hour, or after the end hour.
                    // Both cases plan the outbound trip at the start time. Example: start "9:30",
                    // now 7 gives "09:30 AM" and server time "09:30".
                    saveCal.set(Calendar.HOUR_OF_DAY, startHr);
                    saveCal.set(Calendar.MINUTE, startMin);
                    // Unlike the PM branch, the hour here is zero-padded to two digits.
                    if (startHr > 12) startHr -= 12;
                    if (startHr < 10) strHr = "0" + startHr;
                    else strHr = String.valueOf(startHr);
                    if (startMin < 10) strMin = "0" + startMin;
                    else strMin = String.valueOf(startMin);
                    if (AppController.getUserProfile().getUserType().equalsIgnoreCase("corporate")) {
                        planCache.setTravelType("Home-Office");
                        planReal.setTravelType("Home-Office");
                    } else {
                        planCache.setTravelType("Home-College");
                        planReal.setTravelType("Home-College");
                    }
                    planCache.setTravelTime(strHr + ":" + strMin + " AM");
                    planReal.setTravelTime(strHr + ":" + strMin + " AM");
                    // %02d pads the 24-hour value, so a start hour of 9 gives "09:30".
                    planCache.setTravelTime24HrServer(String.format("%02d:%s", saveCal.get(Calendar.HOUR_OF_DAY), strMin));
                    planReal.setTravelTime24HrServer(String.format("%02d:%s", saveCal.get(Calendar.HOUR_OF_DAY), strMin));

                    // past the return time: the next trip from home is tomorrow
                    if (hr > endHr + 1)
                        nextDay = true;
                }

                // Calendar.add carries over month and year ends. Example: with end 18 and now 20,
                // 20 > 19 sets nextDay and moves the date forward one day. At hour 19, nextDay
                // stays false and the date remains today.
                if (nextDay) {
                    saveCal.add(Calendar.DATE, 1);
                }
            }
            // Both rows get identical date fields, all derived from the same saveCal through the
            // Util formatters.
            planCache.setTravelDateTitle(Util.getDateTitle(saveCal));
            planCache.setTravelDate(Util.getCurrentDateServer(saveCal));
            planCache.setTravelDateWithoutYear(Util.getDateWithoutYear(saveCal));
            planCache.setTravelDateCache(Util.getDateToSave(saveCal));

            planReal.setTravelDateTitle(Util.getDateTitle(saveCal));
            planReal.setTravelDate(Util.getCurrentDateServer(saveCal));
            planReal.setTravelDateWithoutYear(Util.getDateWithoutYear(saveCal));
            planReal.setTravelDateCache(Util.getDateToSave(saveCal));

            // The type is what tells the two rows apart; saving with it relies on the
            // replace-on-conflict rule to overwrite any existing row of the same type.
            planCache.setPlannerType(TravelPlan.PLANNER_TYPE.CACHE);
            planReal.setPlannerType(TravelPlan.PLANNER_TYPE.REAL);

            // Saved in order: if the first save throws, the real row is not saved either.
            planCache.save();
            planReal.save();
        } catch (Exception e) {
        }
    }
}
