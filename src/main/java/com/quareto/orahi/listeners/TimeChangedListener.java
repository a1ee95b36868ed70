/*
 * Callback for a time change, given either as a Date or as a string.
 */
package com.quareto.orahi.listeners;

import java.util.Date;

public interface TimeChangedListener {
    void timeChanged(Date time);

    void timeChanged(String time);
}
