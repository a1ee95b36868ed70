/*
 * ActiveAndroid table row for a car model: its id, its name and a make id stored as plain text
 * with no foreign-key constraint.
 */
package com.quareto.orahi.models.gendata;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

public class Modellist extends Model {
    /**
     * Unique model id; a row saved with an existing id replaces the stored one rather than raising
     * a conflict.
     */
    @Column(onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    private String car_md_id;
    @Column
    private String car_md_name;
    /**
     * Not unique, so many model rows can share one make id.
     */
    @Column
    private String car_mk_id;

    public String getCar_md_id() {
        return car_md_id;
    }

    public void setCar_md_id(String car_md_id) {
        this.car_md_id = car_md_id;
    }

    public String getCar_md_name() {
        return car_md_name;
    }

    public void setCar_md_name(String car_md_name) {
        this.car_md_name = car_md_name;
    }

    public String getCar_mk_id() {
        return car_mk_id;
    }

    public void setCar_mk_id(String car_mk_id) {
        this.car_mk_id = car_mk_id;
    }
}
