/*
 * Same shape as CompanyRanksDescription but with directional level names: three named lists of
 * RanksModel plus others.
 */
package com.quareto.orahi.models.directional;

import java.util.ArrayList;
import java.util.List;

public class RanksDescription {
    /**
     * All four lists start empty, so an unset group reads as an empty list and not null; setters
     * keep the caller's list reference rather than copying it.
     */
    private List<RanksModel> directional_colonel = new ArrayList<>();
    private List<RanksModel> directional_major = new ArrayList<>();
    private List<RanksModel> directional_captain = new ArrayList<>();
    private List<RanksModel> others = new ArrayList<>();

    public List<RanksModel> getDirectional_colonel() {
        return directional_colonel;
    }

    public void setDirectional_colonel(List<RanksModel> directional_colonel) {
        this.directional_colonel = directional_colonel;
    }

    public List<RanksModel> getDirectional_major() {
        return directional_major;
    }

    public void setDirectional_major(List<RanksModel> directional_major) {
        this.directional_major = directional_major;
    }

    public List<RanksModel> getDirectional_captain() {
        return directional_captain;
    }

    public void setDirectional_captain(List<RanksModel> directional_captain) {
        this.directional_captain = directional_captain;
    }

    public List<RanksModel> getOthers() {
        return others;
    }

    public void setOthers(List<RanksModel> others) {
        this.others = others;
    }
}
