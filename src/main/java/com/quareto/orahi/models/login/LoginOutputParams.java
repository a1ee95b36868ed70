/*
 * Carries the profile fields of the OTP reply as text, each read through a getter; there are no
 * setters, so values come only from how the object is built.
 */
package com.quareto.orahi.models.login;

/**
 * The signed-in user's profile as the OTP check returns it. The names are those of the profile
 * update parameters; home_loc and office_loc hold {"lat":..,"lng":..} text.
 */
public class LoginOutputParams {
    private String id;
    private String name;
    private String email;
    private String mobile;
    private String gender;
    private String user_type;
    private String travel_mode;
    /**
     * The text must be parsed to get lat and lng as numbers; nothing here parses it.
     */
    private String home_loc;
    private String office_loc;
    private String home_loc_text;
    private String office_loc_text;
    /**
     * Departure times are text in whatever form the reply sends; no time arithmetic is done here.
     */
    private String home_etd;
    private String ofc_etd;
    private String comp_id;
    private String company_name;
    private String car_reg_no;
    private String car_make_id;
    private String car_make_name;
    private String car_model_id;
    private String car_model_name;
    private String photo;
    /**
     * This profile status is text and separate from ServerResponse's boolean status flag, which
     * decides success.
     */
    private String status;
    private String refcode;

    /**
     * Fields have no initialiser, so each getter returns null for any value the builder did not
     * set; unlike UserProfile there is no "" default.
     */
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getGender() {
        return gender;
    }

    public String getUser_type() {
        return user_type;
    }

    public String getTravel_mode() {
        return travel_mode;
    }

    public String getHome_loc() {
        return home_loc;
    }

    public String getOffice_loc() {
        return office_loc;
    }

    public String getHome_loc_text() {
        return home_loc_text;
    }

    public String getOffice_loc_text() {
        return office_loc_text;
    }

    public String getHome_etd() {
        return home_etd;
    }

    public String getOfc_etd() {
        return ofc_etd;
    }

    public String getComp_id() {
        return comp_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getCar_make_id() {
        return car_make_id;
    }

    public String getCar_make_name() {
        return car_make_name;
    }

    public String getCar_model_id() {
        return car_model_id;
    }

    public String getCar_model_name() {
        return car_model_name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getStatus() {
        return status;
    }

    public String getRefcode() {
        return refcode;
    }
}
