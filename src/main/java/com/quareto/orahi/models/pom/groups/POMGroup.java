/*
 * Persists a group as an ActiveAndroid row keyed by group_id, with display, sharing and type
 * fields. Two getters return defaults instead of blanks: the theme colour falls back to a fixed
 * colour string, and show_blue falls back to "true". Unlike GroupData, it keeps show_blue and
 * url_sharing, and it leaves out members, places, routes and billing fields.
 */
package com.quareto.orahi.models.pom.groups;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

public class POMGroup extends Model {
    /**
     * Because group_id is unique with REPLACE on conflict, saving a group whose id already exists
     * overwrites that row instead of failing, so repeated saves of one group keep a single row.
     */
    @Column(onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    private String group_id = "";

    /**
     * The only string column with no initial value, so it is null until set.
     */
    @Column
    private String notifier_id;

    @Column
    private String name = "", theme_color = "", show_blue = "",
            picture = "", muted_hour = "", url_sharing = "", tag = "", created_at = "", join_code = "";

    @Column
    private int group_type, has_gps;

    @Column
    private boolean is_admin, loc_sharing;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTheme_color() {
        // Null and empty both yield the fallback. For example, a newly built group whose
        // theme_color is still "" returns "#6F75B1". Any other value, even a single space, is
        // returned unchanged.
        if (theme_color == null || TextUtils.isEmpty(theme_color))
            return "#6F75B1";
        else
            return theme_color;
    }

    public void setTheme_color(String theme_color) {
        this.theme_color = theme_color;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public boolean is_admin() {
        return is_admin;
    }

    public void setIs_admin(boolean is_admin) {
        this.is_admin = is_admin;
    }

    public String getMuted_hour() {
        return muted_hour;
    }

    public void setMuted_hour(String muted_hour) {
        this.muted_hour = muted_hour;
    }

    public boolean isLoc_sharing() {
        return loc_sharing;
    }

    public void setLoc_sharing(boolean loc_sharing) {
        this.loc_sharing = loc_sharing;
    }

    public String getUrl_sharing() {
        return url_sharing;
    }

    public void setUrl_sharing(String url_sharing) {
        this.url_sharing = url_sharing;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public int getGroup_type() {
        return group_type;
    }

    public void setGroup_type(int group_type) {
        this.group_type = group_type;
    }

    public int getHas_gps() {
        return has_gps;
    }

    public void setHas_gps(int has_gps) {
        this.has_gps = has_gps;
    }

    public String getNotifier_id() {
        return notifier_id;
    }

    public void setNotifier_id(String notifier_id) {
        this.notifier_id = notifier_id;
    }

    public String getJoin_code() {
        return join_code;
    }

    public void setJoin_code(String join_code) {
        this.join_code = join_code;
    }

    public String getShow_blue() {
        // Since show_blue starts as "", a group never given a value reports "true", while a stored
        // "false" passes through unchanged.
        return show_blue == null || TextUtils.isEmpty(show_blue) ? "true" : show_blue;
    }

    public void setShow_blue(String show_blue) {
        this.show_blue = show_blue;
    }
}
