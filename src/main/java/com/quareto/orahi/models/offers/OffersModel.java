/*
 * Holds one offer as a flat set of text fields plus a nested details object, read and written only
 * through the getters and setters below. Each field starts as null until its setter is called, and
 * no method checks, trims or converts a value. Amounts, limits and dates stay text, so any
 * arithmetic or date comparison needs parsing by the caller. The class implements Serializable, so
 * Java serialization writes an instance as a whole, nested details included.
 */
package com.quareto.orahi.models.offers;

import java.io.Serializable;

/**
 * Field names use snake_case and the accessors mirror them, as in getOffer_name, so bean property
 * names match field names for every field except details.
 */
public class OffersModel implements Serializable {

    private String offer_id;
    private String offer_name;
    private String offer_description;
    private String offer_code;

    private String offer_value_type;
    private String offer_value_unit;
    private String offer_value_icon;
    /**
     * The upper value is a string, so a value such as "500" must be parsed before any numeric
     * comparison; a non-numeric value is stored as given.
     */
    private String offer_value_max;
    private String offer_image;

    private String offer_design_type;
    private String offer_beneficiary;
    private String offer_cycle;

    /**
     * Cost and cycle value are kept as strings like the rest, with no numeric checks when set.
     */
    private String offer_cost;
    private String offer_cycle_value;
    private String offer_type;
    private String offer_status;

    /**
     * The only field that is not a String; it defaults to null, so callers of getOffer_details
     * must handle an offer that arrived without details.
     */
    private OfferDetails details;

    private String offer_url;

    /**
     * Start and end dates are raw strings in whatever format they arrive in, and no order between
     * them is enforced.
     */
    private String offer_start_date;

    private String offer_end_date;

    public String getOffer_image() {
        return offer_image;
    }

    public void setOffer_image(String offer_image) {
        this.offer_image = offer_image;
    }

    public String getOffer_id() {
        return offer_id;
    }

    public void setOffer_id(String offer_id) {
        this.offer_id = offer_id;
    }

    public String getOffer_value_icon() {
        return offer_value_icon;
    }

    public void setOffer_value_icon(String offer_value_icon) {
        this.offer_value_icon = offer_value_icon;
    }

    public String getOffer_value_max() {
        return offer_value_max;
    }

    public void setOffer_value_max(String offer_value_max) {
        this.offer_value_max = offer_value_max;
    }

    public String getOffer_name() {
        return offer_name;
    }

    public void setOffer_name(String offer_name) {
        this.offer_name = offer_name;
    }

    /**
     * The accessors say offer_details while the field is details, so code mapping by field name
     * sees details and code mapping by getters and setters sees offer_details; renaming either
     * side changes which one matches.
     */
    public OfferDetails getOffer_details() {
        return details;
    }

    public void setOffer_details(OfferDetails details) {
        this.details = details;
    }

    public String getOffer_value_type() {
        return offer_value_type;
    }

    public void setOffer_value_type(String offer_value_type) {
        this.offer_value_type = offer_value_type;
    }

    public String getOffer_status() {
        return offer_status;
    }

    public void setOffer_status(String offer_status) {
        this.offer_status = offer_status;
    }

    public String getOffer_description() {
        return offer_description;
    }

    public void setOffer_description(String offer_description) {
        this.offer_description = offer_description;
    }

    public String getOffer_code() {
        return offer_code;
    }

    public void setOffer_code(String offer_code) {
        this.offer_code = offer_code;
    }

    public String getOffer_design_type() {
        return offer_design_type;
    }

    public void setOffer_design_type(String offer_design_type) {
        this.offer_design_type = offer_design_type;
    }

    public String getOffer_cost() {
        return offer_cost;
    }

    public void setOffer_cost(String offer_cost) {
        this.offer_cost = offer_cost;
    }

    public String getOffer_value_unit() {
        return offer_value_unit;
    }

    public void setOffer_value_unit(String offer_value_unit) {
        this.offer_value_unit = offer_value_unit;
    }

    public String getOffer_beneficiary() {
        return offer_beneficiary;
    }

    public void setOffer_beneficiary(String offer_beneficiary) {
        this.offer_beneficiary = offer_beneficiary;
    }

    public String getOffer_cycle_value() {
        return offer_cycle_value;
    }

    public void setOffer_cycle_value(String offer_cycle_value) {
        this.offer_cycle_value = offer_cycle_value;
    }

    public String getOffer_type() {
        return offer_type;
    }

    public void setOffer_type(String offer_type) {
        this.offer_type = offer_type;
    }

    public String getOffer_cycle() {
        return offer_cycle;
    }

    public void setOffer_cycle(String offer_cycle) {
        this.offer_cycle = offer_cycle;
    }

    public String getOffer_start_date() {
        return offer_start_date;
    }

    public void setOffer_start_date(String offer_start_date) {
        this.offer_start_date = offer_start_date;
    }

    public String getOffer_end_date() {
        return offer_end_date;
    }

    public void setOffer_end_date(String offer_end_date) {
        this.offer_end_date = offer_end_date;
    }

    public String getOffer_url() {
        return offer_url;
    }

    public void setOffer_url(String offer_url) {
        this.offer_url = offer_url;
    }
}
