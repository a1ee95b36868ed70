/*
 * ActiveAndroid table row for a car make, with an id column and a name column.
 */
package com.quareto.orahi.models.gendata;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

public class Makelist extends Model {
    /**
     * The id is unique; saving a row whose id already exists replaces the stored row instead of
     * failing, so re-saving a fetched list refreshes names.
     */
    @Column(onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    private String car_mk_id;
    @Column
    private String car_mk_name;

    public String getCar_mk_name() {
        return car_mk_name;
    }

    public void setCar_mk_name(String car_mk_name) {
        this.car_mk_name = car_mk_name;
    }

    public String getCar_mk_id() {
        return car_mk_id;
    }

    public void setCar_mk_id(String car_mk_id) {
        this.car_mk_id = car_mk_id;
    }
}
