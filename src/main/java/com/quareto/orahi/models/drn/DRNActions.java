/*
 * Flat holder of fifteen string fields describing one action: title texts, toast text, type, next
 * level id, request type, reason, action, slot, partner, recharge check, and three URL or link
 * strings. Every field starts as an empty string, so each getter returns "" rather than null
 * unless a setter is given null. No method checks or converts values, so any parsing of ids, flags
 * or links falls to the caller.
 */
package com.quareto.orahi.models.drn;

public class DRNActions {
    private String title_type = "";
    private String title_delta = "";
    private String toast_text = "";
    private String title = "";
    private String type = "";
    /**
     * Kept as text like every other field, so a numeric level id needs parsing by whoever reads
     * it.
     */
    private String next_level_id = "";
    private String api_req_type = "";
    private String reason = "";
    private String action = "";
    private String slot = "";
    private String partner = "";
    /**
     * A string rather than a boolean, so its meaning depends on how the caller compares the text.
     */
    private String check_recharge = "";
    /**
     * The three URL and link strings are not checked for format here; an unset link reads as "".
     */
    private String r_url = "";
    private String a_url = "";
    private String d_link = "";

    public String getR_url() {
        return r_url;
    }

    public void setR_url(String r_url) {
        this.r_url = r_url;
    }

    public String getA_url() {
        return a_url;
    }

    public void setA_url(String a_url) {
        this.a_url = a_url;
    }

    /**
     * getTitle sits apart from setTitle further down, but the two still form the one accessor pair
     * for title.
     */
    public String getTitle() {
        return title;
    }

    public String getTitle_type() {
        return title_type;
    }

    public void setTitle_type(String title_type) {
        this.title_type = title_type;
    }

    public String getTitle_delta() {
        return title_delta;
    }

    public void setTitle_delta(String title_delta) {
        this.title_delta = title_delta;
    }

    public String getToast_text() {
        return toast_text;
    }

    public void setToast_text(String toast_text) {
        this.toast_text = toast_text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNext_level_id() {
        return next_level_id;
    }

    public void setNext_level_id(String next_level_id) {
        this.next_level_id = next_level_id;
    }

    public String getApi_req_type() {
        return api_req_type;
    }

    public void setApi_req_type(String api_req_type) {
        this.api_req_type = api_req_type;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getSlot() {
        return slot;
    }

    public void setSlot(String slot) {
        this.slot = slot;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getCheck_recharge() {
        return check_recharge;
    }

    public void setCheck_recharge(String check_recharge) {
        this.check_recharge = check_recharge;
    }

    public String getD_link() {
        return d_link;
    }

    public void setD_link(String d_link) {
        this.d_link = d_link;
    }
}
