/*
 * Holds check-in settings for a response: two string flags, one for form check-in and one for
 * photo check-in, plus the list of forms.
 */
package com.quareto.orahi.models.pom.checkin.forms;

import com.quareto.orahi.models.ServerResponse;

import java.util.ArrayList;
import java.util.List;

public class CheckinDetailsData extends ServerResponse {
    /**
     * Both flags are strings rather than booleans, so callers compare text, and both stay null
     * until set.
     */
    private String is_form_checkin, is_photo_checkin;
    /**
     * Starts as an empty list, so reading it before any assignment yields an empty list instead of
     * null.
     */
    private List<FormData> form_list = new ArrayList<>();

    public String getIs_form_checkin() {
        return is_form_checkin;
    }

    public void setIs_form_checkin(String is_form_checkin) {
        this.is_form_checkin = is_form_checkin;
    }

    public String getIs_photo_checkin() {
        return is_photo_checkin;
    }

    public void setIs_photo_checkin(String is_photo_checkin) {
        this.is_photo_checkin = is_photo_checkin;
    }

    public List<FormData> getForm_list() {
        return form_list;
    }

    public void setForm_list(List<FormData> form_list) {
        this.form_list = form_list;
    }
}
