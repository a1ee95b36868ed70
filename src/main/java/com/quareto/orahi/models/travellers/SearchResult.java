/*
 * Holds one traveller entry from a search as Serializable string fields plus an attached
 * ProfileOutputData. Most accessors pass values straight through, but getUser_id picks the first
 * usable id among five alias fields, and the four par_ coordinate getters fall back to the
 * matching home_ or ofc_ value. Several getters normalize absent values: rides_shared reads as
 * "0", status_text and user_tag as "", and getFeedback_rating rewrites null or "0" to "" in the
 * field itself. userid, userId and the home_/ofc_ coordinates have setters but no getters, so they
 * surface only through these resolving getters.
 */
package com.quareto.orahi.models.travellers;

import com.quareto.orahi.models.profile.ProfileOutputData;

import java.io.Serializable;

public class SearchResult implements Serializable {

    /**
     * user_id is the first of five id aliases that getUser_id tries in order: user_id,
     * traveller_id, userid, userId, then Fk_user_id.
     */
    private String user_id;
    private String traveller_id;
    /**
     * id is kept apart from the user id aliases and is not consulted by getUser_id.
     */
    private String id;
    private String flexi_time;
    private String location;
    /**
     * home_lat/home_lng and ofc_lat/ofc_lng serve as fallbacks in the par_ coordinate getters when
     * the matching par_ field is null.
     */
    private String home_lat;
    private String home_lng;
    private String etd;
    private String ofc_lat;
    private String ofc_lng;
    private String block_seats;
    private String travel_mode;
    private String pay_status;
    private String active_status;
    /**
     * The par_ coordinates take precedence over the plain home_ and ofc_ values whenever they are
     * non-null.
     */
    private String par_home_lat;
    private String par_home_lng;
    private String par_ofc_lat;
    private String par_ofc_lng;
    private String company_name;
    private String rs_status;
    private String user_photo;
    private String user_mob;
    private String flexibility;
    private String rides_shared;
    private String feedback_rating;
    private String feedback_msg;
    private String request_date;
    private String travel_freq_counter;
    /**
     * Four passenger slots, each paired with a _detail string; they are independent fields, so
     * nothing here keeps them ordered or counted.
     */
    private String passenger_one;
    private String passenger_two;
    private String passenger_three;
    private String passenger_four;
    private String passenger_one_detail;
    private String passenger_two_detail;
    private String passenger_three_detail;
    private String passenger_four_detail;
    private String carnum;
    private String travel_status;
    private String last_active;
    private String user_name;
    private String cancelled_by;
    private String travel_lock;
    private String rank;
    /**
     * userid and userId differ only in letter case; both are separate fields and are read solely
     * through getUser_id.
     */
    private String userid;
    private String userId;
    /**
     * Fk_user_id is the last alias getUser_id tries, and unlike userid and userId it also has its
     * own getter.
     */
    private String Fk_user_id;
    private String rating;
    private String user_gender;
    private String status_text;
    private String item_type;
    /**
     * user_tag starts as ""; getUser_tag still maps a later null back to "".
     */
    private String user_tag = "";
    private String user_type;

    /**
     * These strings start as "" rather than null, so their plain getters return "" until set; a
     * setter can still store null, which the getter then returns unchanged.
     */
    private String actionState = "";
    /**
     * userProfile is the only non-string field and starts null until setUserProfile runs.
     */
    private ProfileOutputData userProfile;
    private String show_phone = "";
    private String offer_value = "";
    private String offer_type = "";
    private String offer_sub_type = "";
    private String ride_cost = "";
    private String offer_id = "";

    void SearchResult() {
    }

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    /**
     * Returns Fk_user_id as stored, without the "null"-text filtering that getUser_id applies.
     */
    public String getFk_user_id() {
        return Fk_user_id;
    }

    /**
     * Returns the first alias that is neither null nor the text "null" in any letter case.
     * Example: user_id "NULL", traveller_id null, userid "42" gives "42". If no alias qualifies it
     * returns user_id as stored, which may be null or the literal "null".
     */
    public String getUser_id() {
        // The null check runs before equalsIgnoreCase in each condition, so a null alias is
        // skipped without throwing.
        if (user_id != null && !user_id.equalsIgnoreCase("null")) {
            return user_id;
        } else if (traveller_id != null && !traveller_id.equalsIgnoreCase("null")) {
            return traveller_id;
        } else if (userid != null && !userid.equalsIgnoreCase("null")) {
            return userid;
        } else if (userId != null && !userId.equalsIgnoreCase("null")) {
            return userId;
        } else if (Fk_user_id != null && !Fk_user_id.equalsIgnoreCase("null")) {
            return Fk_user_id;
        } else return user_id;
    }

    public String getId() {
        return id;
    }

    /**
     * A usable user_id wins over every other alias in getUser_id, so setting it hides traveller_id
     * and the rest there.
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getRides_shared() {
        // A null count reads as "0"; the field itself stays null, and any other stored value,
        // including "", is returned unchanged.
        return rides_shared == null ? "0" : rides_shared;
    }

    public void setRides_shared(String rides_shared) {
        this.rides_shared = rides_shared;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getUser_gender() {
        return user_gender;
    }

    public void setUser_gender(String user_gender) {
        this.user_gender = user_gender;
    }

    public String getFlexi_time() {
        return flexi_time;
    }

    public void setFlexi_time(String flexi_time) {
        this.flexi_time = flexi_time;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getEtd() {
        return etd;
    }

    public void setEtd(String etd) {
        this.etd = etd;
    }

    public String getBlock_seats() {
        return block_seats;
    }

    public void setBlock_seats(String block_seats) {
        this.block_seats = block_seats;
    }

    public String getTravel_lock() {
        return travel_lock;
    }

    public void setTravel_lock(String travel_lock) {
        this.travel_lock = travel_lock;
    }

    public String getTravel_mode() {
        return travel_mode;
    }

    public void setTravel_mode(String travel_mode) {
        this.travel_mode = travel_mode;
    }

    public String getPay_status() {
        return pay_status;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    public String getActive_status() {
        return active_status;
    }

    public void setActive_status(String active_status) {
        this.active_status = active_status;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns par_home_lng if non-null, else home_lng; when both are null the last branch returns
     * par_home_lng, which is null. Example: par_home_lng null, home_lng "12.5" gives "12.5".
     */
    public String getPar_home_lng() {
        if (par_home_lng != null)
            return par_home_lng;
        else if (home_lng != null)
            return home_lng;
        else return this.par_home_lng;
    }

    public void setPar_home_lng(String par_home_lng) {
        this.par_home_lng = par_home_lng;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getUser_photo() {
        return user_photo;
    }

    public void setUser_photo(String user_photo) {
        this.user_photo = user_photo;
    }

    public String getFlexibility() {
        return flexibility;
    }

    public void setFlexibility(String flexibility) {
        this.flexibility = flexibility;
    }

    /**
     * Normalizes in place: a null or "0" rating is overwritten with "" in the field, so after the
     * first call a stored "0" can no longer be read back.
     */
    public String getFeedback_rating() {
        // Only the exact text "0" is cleared, since it has no letter case; values such as "0.0"
        // pass through untouched.
        if (feedback_rating == null || feedback_rating.equalsIgnoreCase("0"))
            feedback_rating = "";
        return feedback_rating;
    }

    public void setFeedback_rating(String feedback_rating) {
        this.feedback_rating = feedback_rating;
    }

    public String getRequest_date() {
        return request_date;
    }

    public void setRequest_date(String request_date) {
        this.request_date = request_date;
    }

    public String getTravel_freq_counter() {
        return travel_freq_counter;
    }

    public void setTravel_freq_counter(String travel_freq_counter) {
        this.travel_freq_counter = travel_freq_counter;
    }

    public String getUser_mob() {
        return user_mob;
    }

    public void setUser_mob(String user_mob) {
        this.user_mob = user_mob;
    }

    /**
     * Returns traveller_id as stored; getUser_id may return this same value when user_id is null
     * or "null".
     */
    public String getTraveller_id() {
        return traveller_id;
    }

    public void setTraveller_id(String traveller_id) {
        this.traveller_id = traveller_id;
    }

    public String getTravel_status() {
        return travel_status;
    }

    public void setTravel_status(String travel_status) {
        this.travel_status = travel_status;
    }

    public String getLast_active() {
        return last_active;
    }

    public void setLast_active(String last_active) {
        this.last_active = last_active;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    /**
     * Same precedence as getPar_home_lng: par_ofc_lng, then ofc_lng, else null.
     */
    public String getPar_ofc_lng() {
        if (par_ofc_lng != null)
            return par_ofc_lng;
        else if (ofc_lng != null)
            return ofc_lng;
        else return this.par_ofc_lng;
    }

    public void setPar_ofc_lng(String par_ofc_lng) {
        this.par_ofc_lng = par_ofc_lng;
    }

    /**
     * Same precedence: par_home_lat, then home_lat, else null.
     */
    public String getPar_home_lat() {
        if (par_home_lat != null)
            return par_home_lat;
        else if (home_lat != null)
            return home_lat;
        else return this.par_home_lat;
    }

    public void setPar_home_lat(String par_home_lat) {
        this.par_home_lat = par_home_lat;
    }

    public String getCancelled_by() {
        return cancelled_by;
    }

    public void setCancelled_by(String cancelled_by) {
        this.cancelled_by = cancelled_by;
    }

    /**
     * The branches are ordered differently but resolve the same way: par_ofc_lat if non-null,
     * otherwise ofc_lat, which is null when both are absent.
     */
    public String getPar_ofc_lat() {
        if (par_ofc_lat != null)
            return par_ofc_lat;
        else if (ofc_lat == null)
            return this.par_ofc_lat;
        else return ofc_lat;
    }

    public void setPar_ofc_lat(String par_ofc_lat) {
        this.par_ofc_lat = par_ofc_lat;
    }

    public String getFeedback_msg() {
        return feedback_msg;
    }

    public void setFeedback_msg(String feedback_msg) {
        this.feedback_msg = feedback_msg;
    }

    public String getCarnum() {
        return carnum;
    }

    public void setCarnum(String carnum) {
        this.carnum = carnum;
    }

    public String getRs_status() {
        return rs_status;
    }

    public void setRs_status(String rs_status) {
        this.rs_status = rs_status;
    }

    public String getPassenger_one() {
        return passenger_one;
    }

    public void setPassenger_one(String passenger_one) {
        this.passenger_one = passenger_one;
    }

    public String getPassenger_one_detail() {
        return passenger_one_detail;
    }

    public void setPassenger_one_detail(String passenger_one_detail) {
        this.passenger_one_detail = passenger_one_detail;
    }

    public String getPassenger_two() {
        return passenger_two;
    }

    public void setPassenger_two(String passenger_two) {
        this.passenger_two = passenger_two;
    }

    public String getPassenger_two_detail() {
        return passenger_two_detail;
    }

    public void setPassenger_two_detail(String passenger_two_detail) {
        this.passenger_two_detail = passenger_two_detail;
    }

    public String getPassenger_three() {
        return passenger_three;
    }

    public void setPassenger_three(String passenger_three) {
        this.passenger_three = passenger_three;
    }

    public String getPassenger_four() {
        return passenger_four;
    }

    public void setPassenger_four(String passenger_four) {
        this.passenger_four = passenger_four;
    }

    public String getPassenger_four_detail() {
        return passenger_four_detail;
    }

    public void setPassenger_four_detail(String passenger_four_detail) {
        this.passenger_four_detail = passenger_four_detail;
    }

    public String getPassenger_three_detail() {
        return passenger_three_detail;
    }

    public void setPassenger_three_detail(String passenger_three_detail) {
        this.passenger_three_detail = passenger_three_detail;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    /**
     * userid and userId have setters only; their values reach callers solely as fallbacks inside
     * getUser_id.
     */
    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The field keeps a capital F, so this setter assigns it without this.
     */
    public void setFk_user_id(String fk_user_id) {
        Fk_user_id = fk_user_id;
    }

    /**
     * The raw ofc_ and home_ coordinates have setters only and are read back through the par_
     * getters when the par_ value is null.
     */
    public void setOfc_lng(String ofc_lng) {
        this.ofc_lng = ofc_lng;
    }

    public void setHome_lat(String home_lat) {
        this.home_lat = home_lat;
    }

    public void setHome_lng(String home_lng) {
        this.home_lng = home_lng;
    }

    public void setOfc_lat(String ofc_lat) {
        this.ofc_lat = ofc_lat;
    }

    /**
     * A null status_text reads as ""; unlike getFeedback_rating, the field itself is left
     * unchanged.
     */
    public String getStatus_text() {
        return status_text==null?"":status_text;
    }

    /**
     * Maps null to "" on read, covering a null stored through setUser_tag despite the ""
     * initializer.
     */
    public String getUser_tag() {
        return user_tag == null?"":user_tag;
    }

    public void setUser_tag(String user_tag) {
        this.user_tag = user_tag;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public String getActionState() {
        return actionState;
    }

    public void setActionState(String actionState) {
        this.actionState = actionState;
    }

    public ProfileOutputData getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(ProfileOutputData userProfile) {
        this.userProfile = userProfile;
    }

    public String getShow_phone() {
        return show_phone;
    }

    public void setShow_phone(String show_phone) {
        this.show_phone = show_phone;
    }

    /**
     * The offer and ride_cost strings here are flat copies separate from RideCostDetails; nothing
     * in this class keeps them in step with it.
     */
    public String getOffer_value() {
        return offer_value;
    }

    public void setOffer_value(String offer_value) {
        this.offer_value = offer_value;
    }

    public String getOffer_type() {
        return offer_type;
    }

    public void setOffer_type(String offer_type) {
        this.offer_type = offer_type;
    }

    public String getOffer_sub_type() {
        return offer_sub_type;
    }

    public void setOffer_sub_type(String offer_sub_type) {
        this.offer_sub_type = offer_sub_type;
    }

    public String getRide_cost() {
        return ride_cost;
    }

    public void setRide_cost(String ride_cost) {
        this.ride_cost = ride_cost;
    }

    public String getOffer_id() {
        return offer_id;
    }

    public void setOffer_id(String offer_id) {
        this.offer_id = offer_id;
    }
}
