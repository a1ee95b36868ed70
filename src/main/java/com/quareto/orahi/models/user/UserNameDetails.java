/*
 * An ActiveAndroid row that ties a qbid to an orahi_id and a user_name. The getters return the
 * stored values unchanged, with no mapping of empty or "None" values.
 */
package com.quareto.orahi.models.user;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

public class UserNameDetails extends Model {
    @Column
    private String orahi_id;
    /**
     * qbid is the unique key and a conflict replaces the row, so saving a second entry with the
     * same qbid overwrites the first.
     */
    @Column(unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String qbid;
    @Column
    private String user_name;

    public String getOrahi_id() {
        return orahi_id;
    }

    public void setOrahi_id(String orahi_id) {
        this.orahi_id = orahi_id;
    }

    public String getQbid() {
        return qbid;
    }

    public void setQbid(String qbid) {
        this.qbid = qbid;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
