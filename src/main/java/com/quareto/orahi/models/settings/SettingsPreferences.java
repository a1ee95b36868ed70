/*
 * Uses the same field layout as Afrday, but afrdays_e and preferences both nest
 * SettingsPreferences, so a preferences tree can nest to any depth; only private fields, no
 * accessors.
 */
package com.quareto.orahi.models.settings;

import com.quareto.orahi.models.ServerResponse;

public class SettingsPreferences extends ServerResponse {
    private Afrday[]afrday;
    private SettingsPreferences[]afrdays_e;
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
