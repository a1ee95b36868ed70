/*
 * Callback that delivers a picked college's name as a string.
 */
package com.quareto.orahi.listeners;

public interface CollegePickerListener {
    void onResponse(String name);
}
