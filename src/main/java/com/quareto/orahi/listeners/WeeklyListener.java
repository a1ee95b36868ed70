/*
 * Callback reporting a boolean view-details choice.
 */
package com.quareto.orahi.listeners;

public interface WeeklyListener {
    void onViewDetailsClicked(boolean viewDetails);
}
