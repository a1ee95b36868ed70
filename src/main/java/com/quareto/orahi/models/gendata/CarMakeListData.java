/*
 * Holds the results list of Makelist rows; it starts empty, so an unset result reads as empty, not
 * null.
 */
package com.quareto.orahi.models.gendata;

import java.util.ArrayList;
import java.util.List;

public class CarMakeListData {
    private List<Makelist> results = new ArrayList<>();

    public List<Makelist> getResults() {
        return results;
    }

    public void setResults(List<Makelist> results) {
        this.results = results;
    }
}
