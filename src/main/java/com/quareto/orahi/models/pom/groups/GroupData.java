/*
 * Holds one group's data: identity, display fields, billing fields, members, linked places, route
 * points, covered places, time slots and route endpoints. Most string fields start as empty
 * strings and every list starts empty, so readers seldom meet null. The exceptions are
 * notifier_id, show_blue_route and routeStartEnd, which start null. Two getters, is_admin and
 * isIs_admin, read the same admin flag.
 */
package com.quareto.orahi.models.pom.groups;

import java.util.ArrayList;
import java.util.List;

public class GroupData {
    /**
     * Group type and GPS presence are plain ints that default to 0; no named constants are defined
     * here, so callers compare raw numbers.
     */
    private int group_type, has_gps;
    /**
     * Every string in this declaration except notifier_id starts as "", so a field the data never
     * fills reads as empty rather than null, while notifier_id stays null until set. amount is
     * kept as text, so any arithmetic needs parsing first.
     */
    private String group_id = "", notifier_id, name = "", theme_color = "",
            picture = "", muted_hour = "", tag = "", created_at = "", join_code = "", admin_email = "",
            amount = "", business_id = "", subscription_type = "", url = "", gps_vendor = "";
    /**
     * All three flags default to false, and none has derived logic here.
     */
    private boolean is_admin, loc_sharing, paid;
    /**
     * Starts empty, as does the places list below, so iterating before assignment simply does
     * nothing.
     */
    private List<MembersData> members = new ArrayList<>();
    private List<AssociatedPlacesData> places = new ArrayList<>();
    /**
     * routeData and coveredPlaces share the LocationData element type but are separate lists, and
     * both start empty.
     */
    private List<LocationData> routeData = new ArrayList<>(), coveredPlaces = new ArrayList<>();
    /**
     * Starts empty, like the other lists.
     */
    private List<SlotsTiming> timeslots = new ArrayList<>();
    /**
     * Starts null, unlike the lists, so callers must check it before reading its start or end.
     */
    private RouteStartEnd routeStartEnd;
    /**
     * Kept as a string rather than a boolean and, unlike most strings here, starts null.
     */
    private String show_blue_route;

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

    /**
     * Returns the same is_admin field as isIs_admin further down, so the two getters always agree.
     */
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

    public List<MembersData> getMembers() {
        return members;
    }

    public void setMembers(List<MembersData> members) {
        this.members = members;
    }

    public List<AssociatedPlacesData> getPlaces() {
        return places;
    }

    public void setPlaces(List<AssociatedPlacesData> places) {
        this.places = places;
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

    public List<LocationData> getRouteData() {
        return routeData;
    }

    public void setRouteData(List<LocationData> routeData) {
        this.routeData = routeData;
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

    public RouteStartEnd getRouteStartEnd() {
        return routeStartEnd;
    }

    public void setRouteStartEnd(RouteStartEnd routeStartEnd) {
        this.routeStartEnd = routeStartEnd;
    }

    public List<LocationData> getCoveredPlaces() {
        return coveredPlaces;
    }

    public void setCoveredPlaces(List<LocationData> coveredPlaces) {
        this.coveredPlaces = coveredPlaces;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getJoin_code() {
        return join_code;
    }

    public void setJoin_code(String join_code) {
        this.join_code = join_code;
    }

    /**
     * Second reader of is_admin; setIs_admin above is the only writer for both getters.
     */
    public boolean isIs_admin() {
        return is_admin;
    }

    public String getGps_vendor() {
        return gps_vendor;
    }

    public void setGps_vendor(String gps_vendor) {
        this.gps_vendor = gps_vendor;
    }

    public List<SlotsTiming> getTimeslots() {
        return timeslots;
    }

    public void setTimeslots(List<SlotsTiming> timeslots) {
        this.timeslots = timeslots;
    }

    public String getAdmin_email() {
        return admin_email;
    }

    public void setAdmin_email(String admin_email) {
        this.admin_email = admin_email;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getSubscription_type() {
        return subscription_type;
    }

    public void setSubscription_type(String subscription_type) {
        this.subscription_type = subscription_type;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    public String getShow_blue_route() {
        return show_blue_route;
    }

    public void setShow_blue_route(String show_blue_route) {
        this.show_blue_route = show_blue_route;
    }
}
