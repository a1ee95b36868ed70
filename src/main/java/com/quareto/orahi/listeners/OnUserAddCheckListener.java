/*
 * Callback that reports whether a user was added, together with an OrahiUsers value.
 */
package com.quareto.orahi.listeners;

import com.quareto.orahi.models.user.OrahiUsers;

public interface OnUserAddCheckListener {

    void onResponse(boolean userAdded, OrahiUsers usersList);
}
