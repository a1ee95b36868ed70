/*
 * Holds the results list of Modellist rows; it starts empty, so an unset result reads as empty,
 * not null.
 */
package com.quareto.orahi.models.gendata;

import java.util.ArrayList;
import java.util.List;

public class CarModelListData {
    private List<Modellist> results = new ArrayList<>();

    public List<Modellist> getResults() {
        return results;
    }

    public void setResults(List<Modellist> results) {
        this.results = results;
    }
}
