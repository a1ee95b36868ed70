/*
 * Describes one place linked to a group: the place id plus flags for admin rights, entry sharing,
 * exit sharing and muting. GroupData keeps a list of these.
 */
package com.quareto.orahi.models.pom.groups;

public class AssociatedPlacesData {
    /**
     * The id is kept as a string and stays null until set.
     */
    private String place_id;
    /**
     * Each of the four flags defaults to false when the data never sets it.
     */
    private boolean is_admin;
    private boolean entry_sharing;
    private boolean exit_sharing;
    private boolean place_mute;

    public String getPlace_id() {
        return place_id;
    }

    public void setPlace_id(String place_id) {
        this.place_id = place_id;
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
}
