/*
 * ActiveAndroid table row that ties a dialog id string to a notification id integer and a counter.
 */
package com.quareto.orahi.models.notifications;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

public class NotificationIdManager extends Model {

    /**
     * Unique with REPLACE on conflict: saving a second row with an existing dialogId replaces the
     * old row, so each dialogId appears at most once.
     */
    @Column(onUniqueConflict = Column.ConflictAction.REPLACE,
            unique = true)
    private String dialogId;
    /**
     * Boxed Integer fields can be null until set, unlike primitive ints.
     */
    @Column
    private Integer notifyId;

    @Column
    private Integer counter;

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public Integer getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(Integer notifyId) {
        this.notifyId = notifyId;
    }

    public Integer getCounter() {
        return counter;
    }

    public void setCounter(Integer counter) {
        this.counter = counter;
    }
}
