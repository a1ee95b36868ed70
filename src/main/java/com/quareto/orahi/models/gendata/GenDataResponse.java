/*
 * Bundles three lists of car makes, companies and car models, each starting empty; unlike the
 * other response classes here, it does not extend ServerResponse.
 */
package com.quareto.orahi.models.gendata;

import java.util.ArrayList;
import java.util.List;

public class GenDataResponse {

    /**
     * Setters store the caller's list itself rather than a copy, so later changes to that list
     * show up here.
     */
    private List<Makelist> makelist = new ArrayList<>();
    private List<Companylist> companylist = new ArrayList<>();
    private List<Modellist> modellist = new ArrayList<>();

    public List<Makelist> getMakelist() {
        return makelist;
    }

    public void setMakelist(List<Makelist> makelist) {
        this.makelist = makelist;
    }

    public List<Companylist> getCompanylist() {
        return companylist;
    }

    public void setCompanylist(List<Companylist> companylist) {
        this.companylist = companylist;
    }

    public List<Modellist> getModellist() {
        return modellist;
    }

    public void setModellist(List<Modellist> modellist) {
        this.modellist = modellist;
    }
}
