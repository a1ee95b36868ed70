/*
 * Wraps a list of users, which starts empty so getUsers returns an empty list until setUsers
 * replaces it.
 */
package com.quareto.orahi.models.user;

import java.util.ArrayList;
import java.util.List;

public class OrahiUsersData {

    List<OrahiUsers> users = new ArrayList<>();

    public List<OrahiUsers> getUsers() {
        return users;
    }

    public void setUsers(List<OrahiUsers> users) {
        this.users = users;
    }
}
