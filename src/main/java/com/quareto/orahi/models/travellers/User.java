/*
 * Holds a user's Info entries and Planner rows as two lists; both stay null until their setters
 * run, and the getters return the stored lists directly.
 */
package com.quareto.orahi.models.travellers;

import java.util.List;

public class User {
    private List<Info> INFO;
    private List<Planner> PLANNER;

    public List<Info> getINFO() {
        return INFO;
    }

    public void setINFO(List<Info> INFO) {
        this.INFO = INFO;
    }

    public List<Planner> getPLANNER() {
        return PLANNER;
    }

    public void setPLANNER(List<Planner> PLANNER) {
        this.PLANNER = PLANNER;
    }


}
