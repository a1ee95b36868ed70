package com.quareto.orahi.models.settings;

import com.quareto.orahi.models.ServerResponse;

/**
 * Repeats the Afrday field set on top of ServerResponse, except that afrdays_e nests Afrdays_e
 * instead of Afrday; like Afrday it declares only private fields and no accessors.
 */
public class Afrdays_e extends ServerResponse {

    private Afrday[]afrday;
    private Afrdays_e[]afrdays_e;
    private String afrmax;
    private String[] uss_fb;
    private String[] uss_sms;
    private String[] uss_web;
    private String[] uss_mail;
    private String[] uss_mobile;
    private String[][]nosetweekday;
    private String[][]nosetdays;
    private SettingsPreferences[]preferences;

}
