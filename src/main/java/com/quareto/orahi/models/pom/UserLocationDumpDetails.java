package com.quareto.orahi.models.pom;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

/**
 * Log copy of UserLocationDetails rows, a separate table with the same columns.
 */
public class UserLocationDumpDetails extends Model {
    /**
     * Columns must mirror UserLocationDetails so that rows copy across field for field.
     */
    @Column
    private double latitude;

    @Column
    private double longitude;

    @Column
    private String accuracy = "";

    @Column
    private long timestamp;
}
