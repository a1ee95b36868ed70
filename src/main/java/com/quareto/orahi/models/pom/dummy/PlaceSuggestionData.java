/*
 * Carries a list of place suggestions through a plain getter and setter.
 */
package com.quareto.orahi.models.pom.dummy;

import java.util.List;

public class PlaceSuggestionData {
    /**
     * Unlike groups in DummyGroupData, this list has no initial value and is null until set.
     */
    private List<PlaceSuggestion> data;

    public List<PlaceSuggestion> getData() {
        return data;
    }

    public void setData(List<PlaceSuggestion> data) {
        this.data = data;
    }
}
