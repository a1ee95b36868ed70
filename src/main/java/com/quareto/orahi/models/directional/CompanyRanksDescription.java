/*
 * Sorts RanksModel entries into four lists, three named rank levels plus a catch-all others, and
 * is used as CompanyData's ranks.
 */
package com.quareto.orahi.models.directional;

import java.util.ArrayList;
import java.util.List;

public class CompanyRanksDescription {
    /**
     * All four lists start empty, so getters return an empty list rather than null unless a setter
     * is given null; setters store the caller's list itself, so later changes by the caller show
     * through.
     */
    private List<RanksModel> company_colonel = new ArrayList<>();
    private List<RanksModel> company_major = new ArrayList<>();
    private List<RanksModel> company_captain = new ArrayList<>();
    private List<RanksModel> others = new ArrayList<>();

    public List<RanksModel> getCompany_colonel() {
        return company_colonel;
    }

    public void setCompany_colonel(List<RanksModel> company_colonel) {
        this.company_colonel = company_colonel;
    }

    public List<RanksModel> getCompany_major() {
        return company_major;
    }

    public void setCompany_major(List<RanksModel> company_major) {
        this.company_major = company_major;
    }

    public List<RanksModel> getCompany_captain() {
        return company_captain;
    }

    public void setCompany_captain(List<RanksModel> company_captain) {
        this.company_captain = company_captain;
    }

    public List<RanksModel> getOthers() {
        return others;
    }

    public void setOthers(List<RanksModel> others) {
        this.others = others;
    }
}
