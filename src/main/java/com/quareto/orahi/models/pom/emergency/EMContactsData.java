/*
 * Carries a list of emergency contacts through a plain getter and setter.
 */
package com.quareto.orahi.models.pom.emergency;

import java.util.ArrayList;
import java.util.List;

public class EMContactsData {
    /**
     * Starts empty, so callers get an empty list, not null, until it is reassigned.
     */
    private List<EMContacts> contacts = new ArrayList<>();

    public List<EMContacts> getContacts() {
        return contacts;
    }

    public void setContacts(List<EMContacts> contacts) {
        this.contacts = contacts;
    }
}
