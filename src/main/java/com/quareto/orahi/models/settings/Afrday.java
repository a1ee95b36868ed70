/*
 * Holds a settings payload on top of ServerResponse: a single afrmax string, five uss_ string
 * arrays, two nosetweekday/nosetdays string grids, two self-nested Afrday arrays and
 * SettingsPreferences entries, with no accessors declared here.
 */
package com.quareto.orahi.models.settings;

import com.quareto.orahi.models.ServerResponse;

public class Afrday extends ServerResponse {
    private Afrday[] afrday;
    private Afrday[] afrdays_e;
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
