/*
 * Persists weekly schedule rows as an ActiveAndroid model with string columns plus an isRead flag.
 * saveWeeklySchedule upserts an incoming list: each entry is matched to a stored row by date and
 * mode, and the stored row is either inserted fresh or overwritten field by field. isRead is
 * cleared whenever an entry is new or its rs_status changes, and a missing incoming rs_status is
 * stored as "-1" so later syncs can tell it apart from a never-set value.
 */
package com.quareto.orahi.models.weekly;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.Select;

import java.util.List;

public class WeeklySchedule extends Model {

    @Column
    private String tp_id;

    @Column
    private String Fk_user_id;

    @Column
    private String date;

    @Column
    private String day;

    @Column
    private String etd;

    @Column
    private String travel_status;

    @Column
    private String location;

    @Column
    private String flexibility;

    @Column
    private String block_seats;

    @Column
    private String travel_lock;

    @Column
    private String nflag;

    @Column
    private String mode;

    @Column
    private String is_manual;

    @Column
    private String is_autofixride;

    @Column
    private String rs_status;

    /**
     * Cleared on insert or on an rs_status change; nothing in this class sets it back to true.
     */
    @Column
    private Boolean isRead;

    public String getTp_id() {
        return tp_id;
    }

    public void setTp_id(String tp_id) {
        this.tp_id = tp_id;
    }

    public String getFk_user_id() {
        return Fk_user_id;
    }

    public void setFk_user_id(String fk_user_id) {
        Fk_user_id = fk_user_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getEtd() {
        return etd;
    }

    public void setEtd(String etd) {
        this.etd = etd;
    }

    public String getTravel_status() {
        return travel_status;
    }

    public void setTravel_status(String travel_status) {
        this.travel_status = travel_status;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getFlexibility() {
        return flexibility;
    }

    public void setFlexibility(String flexibility) {
        this.flexibility = flexibility;
    }

    public String getBlock_seats() {
        return block_seats;
    }

    public void setBlock_seats(String block_seats) {
        this.block_seats = block_seats;
    }

    public String getTravel_lock() {
        return travel_lock;
    }

    public void setTravel_lock(String travel_lock) {
        this.travel_lock = travel_lock;
    }

    public String getNflag() {
        return nflag;
    }

    public void setNflag(String nflag) {
        this.nflag = nflag;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getIs_manual() {
        return is_manual;
    }

    public void setIs_manual(String is_manual) {
        this.is_manual = is_manual;
    }

    public String getIs_autofixride() {
        return is_autofixride;
    }

    public void setIs_autofixride(String is_autofixride) {
        this.is_autofixride = is_autofixride;
    }

    public String getRs_status() {
        return rs_status;
    }

    public void setRs_status(String rs_status) {
        this.rs_status = rs_status;
    }

    public Boolean getRead() {
        return isRead;
    }

    public void setRead(Boolean read) {
        isRead = read;
    }

    /**
     * The list must be non-null, since the for-each would throw on null. Entries are processed in
     * order, so if two share a date and mode, the second finds the row the first just saved and
     * overwrites it.
     */
    public static void saveWeeklySchedule(List<WeeklySchedule> dashboardMonthlyDates) {
        for (WeeklySchedule schedule : dashboardMonthlyDates) {

            // executeSingle yields one matching row or null, so date plus mode acts as the lookup
            // key.
            WeeklySchedule scheduleDate = new Select().from(WeeklySchedule.class)
                    .where("date=?", schedule.getDate())
                    .and("mode = ?", schedule.getMode())
                    .executeSingle();

            // No stored match, so the incoming object itself is inserted, starting unread.
            if (scheduleDate == null) {
                schedule.setRead(false);
                schedule.save();
            } else {
                // Every field except rs_status and isRead is copied over. The existing isRead
                // survives unless one of the checks below clears it.
                scheduleDate.setTp_id(schedule.getTp_id());
                scheduleDate.setFk_user_id(schedule.getFk_user_id());
                scheduleDate.setDate(schedule.getDate());
                scheduleDate.setDay(schedule.getDay());
                scheduleDate.setEtd(schedule.getEtd());
                scheduleDate.setTravel_status(schedule.getTravel_status());
                scheduleDate.setLocation(schedule.getLocation());
                scheduleDate.setFlexibility(schedule.getFlexibility());
                scheduleDate.setBlock_seats(schedule.getBlock_seats());
                scheduleDate.setTravel_lock(schedule.getTravel_lock());
                scheduleDate.setNflag(schedule.getNflag());
                scheduleDate.setMode(schedule.getMode());
                scheduleDate.setIs_manual(schedule.getIs_manual());
                scheduleDate.setIs_autofixride(schedule.getIs_autofixride());

                // If both statuses are present, only a case-insensitive difference marks the row
                // unread; for example, stored "A" against incoming "a" leaves isRead unchanged.
                if (scheduleDate.getRs_status() != null && schedule.getRs_status() != null) {

                    if (!scheduleDate.getRs_status().equalsIgnoreCase(schedule.getRs_status())) {
                        scheduleDate.setRead(false);
                    }
                } else if (scheduleDate.getRs_status() == null && schedule.getRs_status() != null) {
                    // A status appearing where none was stored counts as a change.
                    scheduleDate.setRead(false);
                } else if (scheduleDate.getRs_status() != null && schedule.getRs_status() == null
                        && !"-1".equals(scheduleDate.getRs_status())) {
                    // A status disappearing counts as a change only if the stored value is not the
                    // "-1" marker. For example, stored "2" with incoming null marks the row unread
                    // and stores "-1"; the next sync with null again leaves isRead alone.
                    scheduleDate.setRead(false);
                }

                // Null is normalized to "-1" before storing, which is what lets the previous check
                // recognize a repeated null.
                if (schedule.getRs_status()==null){
                    scheduleDate.setRs_status("-1");
                }else {
                    scheduleDate.setRs_status(schedule.getRs_status());
                }

                // This updates the existing row; the incoming object is not saved in this branch.
                scheduleDate.save();
            }
        }


    }
}
