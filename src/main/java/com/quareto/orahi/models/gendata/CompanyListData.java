/*
 * Holds the results list of Companylist rows; it starts empty, so an unset result reads as empty,
 * not null.
 */
package com.quareto.orahi.models.gendata;

import java.util.ArrayList;
import java.util.List;

public class CompanyListData {
    private List<Companylist> results = new ArrayList<>();

    public List<Companylist> getResults() {
        return results;
    }

    public void setResults(List<Companylist> results) {
        this.results = results;
    }
}
