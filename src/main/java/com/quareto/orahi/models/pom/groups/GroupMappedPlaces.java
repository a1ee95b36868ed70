/*
 * Stores a group-to-place link as an ActiveAndroid row: group id, place id, name, a sequence value
 * and the same four flags as AssociatedPlacesData. Each @Column field becomes a table column when
 * the model is saved.
 */
package com.quareto.orahi.models.pom.groups;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

public class GroupMappedPlaces extends Model {
    /**
     * sequence is kept as text; getSequence turns a missing value into "0".
     */
    @Column
    private String group_id, place_id, name, sequence;

    @Column
    private boolean is_admin, entry_sharing, exit_sharing, place_mute;

    /**
     * ActiveAndroid builds instances through this no-argument constructor when loading rows.
     */
    public GroupMappedPlaces() {
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getPlace_id() {
        return place_id;
    }

    public void setPlace_id(String place_id) {
        this.place_id = place_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean is_admin() {
        return is_admin;
    }

    public void setIs_admin(boolean is_admin) {
        this.is_admin = is_admin;
    }

    public boolean isEntry_sharing() {
        return entry_sharing;
    }

    public void setEntry_sharing(boolean entry_sharing) {
        this.entry_sharing = entry_sharing;
    }

    public boolean isExit_sharing() {
        return exit_sharing;
    }

    public void setExit_sharing(boolean exit_sharing) {
        this.exit_sharing = exit_sharing;
    }

    public boolean isPlace_mute() {
        return place_mute;
    }

    public void setPlace_mute(boolean place_mute) {
        this.place_mute = place_mute;
    }

    /**
     * Reads the same is_admin field as is_admin(), so both getters return one value.
     */
    public boolean isIs_admin() {
        return is_admin;
    }

    public String getSequence() {
        // A null sequence, for example on a row saved before setSequence was called, reads as "0";
        // an empty string is returned unchanged.
        if(sequence == null) return "0";
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }
}
