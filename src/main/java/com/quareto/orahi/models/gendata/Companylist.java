/*
 * Persists companies as ActiveAndroid rows, one per comp_id, with name and address columns read
 * and written through plain getters and setters.
 */
package com.quareto.orahi.models.gendata;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

/**
 * A company of the gen data and company search, stored for the company pickers.
 */
public class Companylist extends Model {
    /**
     * Unique with REPLACE on conflict: saving a company whose comp_id is already stored overwrites
     * that row instead of adding a duplicate.
     */
    @Column(onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    private String comp_id;

    @Column
    private String comp_name;

    @Column
    private String address;

    public String getComp_id() {
        return comp_id;
    }

    public void setComp_id(String comp_id) {
        this.comp_id = comp_id;
    }

    public String getComp_name() {
        return comp_name;
    }

    public void setComp_name(String comp_name) {
        this.comp_name = comp_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
