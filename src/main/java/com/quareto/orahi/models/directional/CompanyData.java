/*
 * Company payload holding an id, a name, the rank and ride count as strings, and per-level rank
 * lists in a CompanyRanksDescription.
 */
package com.quareto.orahi.models.directional;

public class CompanyData {
    private String company_id;
    private String company_name;
    private String myrank;
    private String myrides;
    private CompanyRanksDescription ranks;

    public CompanyRanksDescription getRanks() {
        return ranks;
    }

    public void setRanks(CompanyRanksDescription ranks) {
        this.ranks = ranks;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getMyrank() {
        // Only this getter maps null to an empty string; company_id, company_name, myrides and
        // ranks have no default and can return null.
        return myrank == null ? "" : myrank;
    }

    public void setMyrank(String myrank) {
        this.myrank = myrank;
    }

    public String getMyrides() {
        return myrides;
    }

    public void setMyrides(String myrides) {
        this.myrides = myrides;
    }
}
