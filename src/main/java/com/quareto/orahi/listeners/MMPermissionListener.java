/*
 * Callback with one method for a denied permission and one for an allowed permission.
 */
package com.quareto.orahi.listeners;

public interface MMPermissionListener {
    void onDeny();

    void onAllow();

}
