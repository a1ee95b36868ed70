/*
 * Adds a list of WeeklySchedule entries to the ServerResponse fields; data starts empty rather
 * than null until setData replaces it.
 */
package com.quareto.orahi.models.weekly;

import com.quareto.orahi.models.ServerResponse;

import java.util.ArrayList;
import java.util.List;

public class WeeklyResponse extends ServerResponse {

    private List<WeeklySchedule> data=new ArrayList<>();

    public List<WeeklySchedule> getData() {
        return data;
    }

    public void setData(List<WeeklySchedule> data) {
        this.data = data;
    }
}
