/*
 * An ActiveAndroid table row for one user, with one column per annotated field. Values are strings
 * throughout. Two getters clean up stored data on read: the qbid getter turns empty or "None" into
 * null, and the status text getter turns null into an empty string.
 */
package com.quareto.orahi.models.user;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

public class OrahiUsers extends Model {
    @Column
    private String isSubscriptionSend;
    /**
     * userid is the unique key, and a conflict replaces the row, so saving a user whose userid
     * already exists overwrites that row.
     */
    @Column(unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String userid;
    @Column
    private String user_name;
    @Column
    private String Photo;
    @Column
    private String Email;
    @Column
    private String qbid;
    @Column
    private String lastPresence;
    @Column
    private String status_text;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getQbid() {
        // Both "" and any casing of "None" are treated as no id and come back as null, so callers
        // only need a null check. A real null also returns null.
        if (qbid != null && (qbid.equalsIgnoreCase("") || qbid.equalsIgnoreCase("None"))) {
            return null;
        }
        return qbid;
    }

    public void setQbid(String qbid) {
        this.qbid = qbid;
    }

    public String getLastPresence() {
        return lastPresence;
    }

    public void setLastPresence(String lastPresence) {
        this.lastPresence = lastPresence;
    }

    public String getStatus_text() {
        // A null status is replaced by "" in the field itself, not just in the return value, so a
        // later save writes "" for it.
        if (status_text == null) status_text = "";
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public String getIsSubscriptionSend() {
        return isSubscriptionSend;
    }

    public void setIsSubscriptionSend(String isSubscriptionSend) {
        this.isSubscriptionSend = isSubscriptionSend;
    }
}
