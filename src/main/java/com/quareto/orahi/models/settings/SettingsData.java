/*
 * Carries day-of-week settings, afrmax, five uss_ string lists and SettingsPreferences entries as
 * a ServerResponse, using Lists where Afrday uses arrays. Each field has a plain getter and setter
 * with no checks or copying. The five uss_ lists and preferences start as empty ArrayLists, so
 * they read as empty rather than null until a setter replaces them.
 */
package com.quareto.orahi.models.settings;

import com.quareto.orahi.models.ServerResponse;

import java.util.ArrayList;
import java.util.List;

public class SettingsData extends ServerResponse {
    /**
     * dayofweek and weeklyholiday have no initializer, so their getters return null until set,
     * unlike the uss_ lists and preferences below.
     */
    private List<String> dayofweek;
    private List<String> weeklyholiday;
    private List<String> uss_fb = new ArrayList<>();
    private String afrmax;
    private List<String> uss_sms = new ArrayList<>();
    private List<String> uss_web = new ArrayList<>();
    private List<String> uss_mail = new ArrayList<>();
    private List<String> uss_mobile = new ArrayList<>();
    private List<SettingsPreferences> preferences = new ArrayList<>();

    /**
     * Getters return the stored list itself, so a caller that adds to or clears it changes this
     * object's state directly.
     */
    public List<String> getDayofweek() {
        return dayofweek;
    }

    public void setDayofweek(List<String> dayofweek) {
        this.dayofweek = dayofweek;
    }

    public List<String> getWeeklyholiday() {
        return weeklyholiday;
    }

    public void setWeeklyholiday(List<String> weeklyholiday) {
        this.weeklyholiday = weeklyholiday;
    }

    public List<String> getUss_fb() {
        return uss_fb;
    }

    /**
     * Setters store the given reference as is, so passing null replaces the empty default and the
     * matching getter then returns null.
     */
    public void setUss_fb(List<String> uss_fb) {
        this.uss_fb = uss_fb;
    }

    public String getAfrmax() {
        return afrmax;
    }

    public void setAfrmax(String afrmax) {
        this.afrmax = afrmax;
    }

    public List<String> getUss_sms() {
        return uss_sms;
    }

    public void setUss_sms(List<String> uss_sms) {
        this.uss_sms = uss_sms;
    }

    public List<String> getUss_web() {
        return uss_web;
    }

    public void setUss_web(List<String> uss_web) {
        this.uss_web = uss_web;
    }

    public List<String> getUss_mail() {
        return uss_mail;
    }

    public void setUss_mail(List<String> uss_mail) {
        this.uss_mail = uss_mail;
    }

    public List<String> getUss_mobile() {
        return uss_mobile;
    }

    public void setUss_mobile(List<String> uss_mobile) {
        this.uss_mobile = uss_mobile;
    }

    public List<SettingsPreferences> getPreferences() {
        return preferences;
    }

    public void setPreferences(List<SettingsPreferences> preferences) {
        this.preferences = preferences;
    }

}
