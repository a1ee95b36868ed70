package com.quareto.orahi.models.pom;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

/**
 * A location fix of the user, kept for the table viewer.
 */
public class UserLocationDetails extends Model {
    @Column
    private double latitude;

    @Column
    private double longitude;

    @Column
    private String accuracy = "";

    /**
     * Stored as a long, so rows sort numerically, unlike the text timestamps of POMNotifications.
     */
    @Column
    private long timestamp;
}
