/*
 * Callback that receives a new start date as a Calendar.
 */
package com.quareto.orahi.listeners;

import java.util.Calendar;

public interface DateChangedListener {
    void dateChanged(Calendar startDate);
}
