/*
 * Carries a list of dummy groups through a plain getter and setter.
 */
package com.quareto.orahi.models.pom.dummy;

import java.util.ArrayList;
import java.util.List;

public class DummyGroupData {
    /**
     * Starts empty, so callers get an empty list, not null, until it is reassigned.
     */
    private List<DummyGroup> groups = new ArrayList<>();

    public List<DummyGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<DummyGroup> groups) {
        this.groups = groups;
    }
}
