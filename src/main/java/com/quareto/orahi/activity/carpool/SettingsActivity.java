/*
 * Runs the carpool settings screen: it loads the user's notification, weekly-holiday and
 * day-of-week choices plus a few profile flags from the server, shows them as tickable rows, and
 * posts them back when the update menu item is tapped. Each onResume binds the views, wires the
 * listeners and calls refreshView, which sends the preference and settings requests. Their replies
 * come back to onSuccessResponse by task code, and the settings reply rebuilds every row in
 * populateSettings. Ticks are tracked in six static sets on Constants, keyed by server names
 * carried in the row tags, not read from the checkboxes. Saving joins each set into one
 * colon-separated string per request, while the phone, DRN and company/group flags go out in
 * separate requests whose own listeners update the stored user profile.
 */
package com.quareto.orahi.activity.carpool;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.quareto.orahi.AppController;
import com.quareto.orahi.R;
import com.quareto.orahi.activity.MarshMallowActivity;
import com.quareto.orahi.enums.RequestMethod;
import com.quareto.orahi.listeners.VolleyListener;
import com.quareto.orahi.models.GenericResponse;
import com.quareto.orahi.models.ParamObject;
import com.quareto.orahi.models.settings.SettingsResponse;
import com.quareto.orahi.models.settings.UserPref;
import com.quareto.orahi.models.settings.UserPrefResponse;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.uiHelpers.view.FontText;
import com.quareto.orahi.utilities.Constants;
import com.quareto.orahi.utilities.OrahiApi;
import com.quareto.orahi.utilities.Util;
import com.quareto.orahi.utilities.Utility;
import com.quareto.orahi.volley.AppVolley;
import com.quareto.orahi.volley.SMResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests sent with this activity as listener (tasks 14, 19 to 24 and 54) answer in
 * onSuccessResponse and onFailureResponse below. The phone, DRN and user-preference updates pass
 * their own anonymous listeners, so their task codes never reach that switch.
 */
public class SettingsActivity extends MarshMallowActivity implements VolleyListener {

    protected Toolbar mToolbar;
    /**
     * intraCheck and myOwnCheck show the group and company preference flags; showPhoneCheck and
     * the two DRN boxes mirror strings kept in the stored user profile.
     */
    private CheckBox intraCheck;
    private CheckBox myOwnCheck;
    private CheckBox showPhoneCheck;
    private CheckBox drnSendCheck;
    private CheckBox drnReceiveCheck;
    private FontText intraText;
    private FontText myOwnText;
    private RelativeLayout myOwnLayout;
    private LinearLayout loginLayout;

    /**
     * Containers that populateSettings empties and refills with one settings_item row per
     * notification label; restoreSelections later walks their children to tick rows.
     */
    private LinearLayout mobileLayout;
    private LinearLayout emailLayout;
    private LinearLayout websiteLayout;
    private LinearLayout smsLayout;
    /**
     * Each flag records whether its section is open and starts false, so the first tap on a header
     * always opens it; the flag and the section's visibility change together in the same listener.
     */
    private boolean mobileExpanded;
    private boolean websiteExpanded;
    private boolean emailExpanded;
    private boolean smsExpanded;
    private ImageView mobileArrow;
    private ImageView websiteArrow;
    private ImageView emailArrow;
    private ImageView smsArrow;
    /**
     * Swapped onto the header arrows as sections open and close: the open drawable marks a closed
     * section and the collapse drawable an open one.
     */
    private Drawable arrowOpenDrawable;
    private Drawable arrowCollapseDrawable;
    /**
     * The weekly-holiday and day-of-week sections follow the same expand pattern as the
     * notification channels, with rows tagged ':wh' and ':dow'.
     */
    private LinearLayout dayOfWeekLayout;
    private boolean dayOfWeekExpanded;
    private boolean weekHolidayExpanded;
    private ImageView dayOfWeekArrow;
    private ImageView weekHolidayArrow;
    private LinearLayout weekHolidayLayout;
    /**
     * Hidden and shown again within initViews; refreshView is what makes it visible.
     */
    private ScrollView parentScrollView;

    /**
     * Analytics strings built during one save: notifSelection joins the four channel strings,
     * dndSelection joins the weekly-holiday and day-of-week strings.
     */
    private String notifSelection, dndSelection;

    /**
     * Only sets the layout and logs the screen; the views are looked up and wired in onResume
     * through initToolbarAndViews, so that work and both fetches repeat on every resume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Analytics.trackScreen("SETTINGS");
    }

    /**
     * Sets the toolbar as the support action bar, rebuilds its menu and click handling, then binds
     * every view; called from onResume each time.
     */
    private void initToolbarAndViews() {

        mToolbar = (Toolbar) findViewById(R.id.toolbar_settings);
        setSupportActionBar(mToolbar);
        inflateToolbar();
        initViews();
    }

    private void initViews() {
        // Only InflateException is caught; any other exception thrown while binding views, such as
        // a failed cast, leaves the method and reaches onResume.
        try {
            // The selection sets are static. They are recreated only when the screen is first
            // built, so on a later onResume they still mirror the ticked rows. populateSettings
            // recreates them before restoreSelections refills them from the settings reply.
            if (mobileLayout == null) {
                newSelectionSets();
            }

            // Rebound on every resume; setContentView runs only in onCreate, so these find the
            // same view objects and any ticks they hold survive.
            intraCheck = (CheckBox) findViewById(R.id.intra_check);
            myOwnCheck = (CheckBox) findViewById(R.id.my_own_check);
            drnSendCheck = (CheckBox) findViewById(R.id.drn_check_send);
            drnReceiveCheck = (CheckBox) findViewById(R.id.drn_check_receive);

            showPhoneCheck = (CheckBox) findViewById(R.id.check_show_phone);

            intraText = (FontText) findViewById(R.id.intra_tv);
            myOwnText = (FontText) findViewById(R.id.my_own_tv);
            myOwnLayout = (RelativeLayout) findViewById(R.id.my_own_rl);

            // Loaded again on each call; the header listeners below read these fields when
            // clicked, not when registered.
            arrowOpenDrawable = getResources().getDrawable(R.drawable.ic_arrow_open);
            arrowCollapseDrawable = getResources().getDrawable(R.drawable.ic_arrow_collapse);

            parentScrollView = (ScrollView) findViewById(R.id.sv_parent);
            mobileLayout = (LinearLayout) findViewById(R.id.ll_mobile);
            emailLayout = (LinearLayout) findViewById(R.id.ll_email);
            websiteLayout = (LinearLayout) findViewById(R.id.ll_website);
            smsLayout = (LinearLayout) findViewById(R.id.ll_sms);

            weekHolidayLayout = (LinearLayout) findViewById(R.id.ll_wh);
            dayOfWeekLayout = (LinearLayout) findViewById(R.id.ll_dow);

            mobileArrow = (ImageView) findViewById(R.id.arrow_expand_mobile);
            websiteArrow = (ImageView) findViewById(R.id.arrow_expand_website);
            emailArrow = (ImageView) findViewById(R.id.arrow_expand_email);
            smsArrow = (ImageView) findViewById(R.id.arrow_expand_sms);

            dayOfWeekArrow = (ImageView) findViewById(R.id.arrow_expand_dow);
            weekHolidayArrow = (ImageView) findViewById(R.id.arrow_expand_wh);

            ((LinearLayout) mobileArrow.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The arrow's parent is cast to LinearLayout and used as the clickable header,
                    // so the layout must keep each arrow directly inside a LinearLayout. A tap
                    // flips mobileExpanded and shows or hides the rows with the matching arrow
                    // drawable; the same pattern repeats below for web, email, sms, day of week
                    // and weekly holiday. Registering again on a later resume replaces the earlier
                    // listener, since a view holds one click listener.
                    if (mobileExpanded) {
                        mobileExpanded = false;
                        mobileLayout.setVisibility(View.GONE);
                        mobileArrow.setImageDrawable(arrowOpenDrawable);
                    } else {
                        mobileExpanded = true;
                        mobileLayout.setVisibility(View.VISIBLE);
                        mobileArrow.setImageDrawable(arrowCollapseDrawable);
                    }
                }
            });

            ((LinearLayout) websiteArrow.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (websiteExpanded) {
                        websiteExpanded = false;
                        websiteLayout.setVisibility(View.GONE);
                        websiteArrow.setImageDrawable(arrowOpenDrawable);
                    } else {
                        websiteExpanded = true;
                        websiteLayout.setVisibility(View.VISIBLE);
                        websiteArrow.setImageDrawable(arrowCollapseDrawable);
                    }
                }
            });

            ((LinearLayout) emailArrow.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (emailExpanded) {
                        emailExpanded = false;
                        emailLayout.setVisibility(View.GONE);
                        emailArrow.setImageDrawable(arrowOpenDrawable);
                    } else {
                        emailExpanded = true;
                        emailLayout.setVisibility(View.VISIBLE);
                        emailArrow.setImageDrawable(arrowCollapseDrawable);
                    }
                }
            });

            ((LinearLayout) smsArrow.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (smsExpanded) {
                        smsExpanded = false;
                        smsLayout.setVisibility(View.GONE);
                        smsArrow.setImageDrawable(arrowOpenDrawable);
                    } else {
                        smsExpanded = true;
                        smsLayout.setVisibility(View.VISIBLE);
                        smsArrow.setImageDrawable(arrowCollapseDrawable);
                    }
                }
            });

            ((LinearLayout) dayOfWeekArrow.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dayOfWeekExpanded) {
                        dayOfWeekExpanded = false;
                        dayOfWeekLayout.setVisibility(View.GONE);
                        dayOfWeekArrow.setImageDrawable(arrowOpenDrawable);
                    } else {
                        dayOfWeekExpanded = true;
                        dayOfWeekLayout.setVisibility(View.VISIBLE);
                        dayOfWeekArrow.setImageDrawable(arrowCollapseDrawable);
                    }
                }
            });

            ((LinearLayout) weekHolidayArrow.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (weekHolidayExpanded) {
                        weekHolidayExpanded = false;
                        weekHolidayLayout.setVisibility(View.GONE);
                        weekHolidayArrow.setImageDrawable(arrowOpenDrawable);
                    } else {
                        weekHolidayExpanded = true;
                        weekHolidayLayout.setVisibility(View.VISIBLE);
                        weekHolidayArrow.setImageDrawable(arrowCollapseDrawable);
                    }
                }
            });

            // Tapping this row reruns refreshView, which refetches preferences and settings and
            // reapplies the cached flags; it does not itself log in or out.
            loginLayout = (LinearLayout) findViewById(R.id.loginCheck);

            loginLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refreshView();
                }
            });

            // refreshView sets the scroll view visible again straight away, before either request
            // has answered.
            parentScrollView.setVisibility(View.GONE);
            refreshView();

            // Shows an information dialog whenever the send box changes state, whether by the user
            // or by setChecked in loadDrnStatus; Android calls this listener only when the checked
            // state actually changes. It is registered after refreshView on the first pass, so
            // that first load shows no dialog, but on later resumes the earlier listener is still
            // attached when refreshView runs. Both dialog callbacks are empty, so the tick is
            // never reverted and nothing is sent until the update action.
            drnSendCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        new MaterialDialog.Builder(SettingsActivity.this)
                                .title("Expert Ride Assist")
                                .content("Activating this will allow our intelligent system to send automatic notifications to your potential co-traveller.")
                                .positiveText("Ok")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    }
                                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            }
                        }).show();
                    } else {
                        new MaterialDialog.Builder(SettingsActivity.this)
                                .title("Expert Ride Assist")
                                .content("Deactivating this feature will reduce your ride probability")
                                .positiveText("Ok")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    }
                                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            }
                        }).show();
                    }
                }
            });

            // Same dialog behaviour as the send box, with text about suggestions for the receive
            // box; the choice is sent only by updateDrnStatus.
            drnReceiveCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        new MaterialDialog.Builder(SettingsActivity.this)
                                .title("Expert Ride Assist")
                                .content("Activating this will allow our intelligent system to send you suggestions to increase your ride probability.")
                                .positiveText("Ok")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    }
                                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            }
                        }).show();
                    } else {
                        new MaterialDialog.Builder(SettingsActivity.this)
                                .title("Expert Ride Assist")
                                .content("Deactivating this feature will reduce your ride probability")
                                .positiveText("Ok")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    }
                                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            }
                        }).show();
                    }
                }
            });

        } catch (InflateException ex) {
        }
    }

    public void inflateToolbar() {
        // Clearing first keeps the menu from gaining a second copy of its items, since this runs
        // from initToolbarAndViews on every resume and again from onCreateOptionsMenu.
        mToolbar.getMenu().clear();
        mToolbar.setSubtitleTextColor(getResources().getColor(R.color.white));

        // A logged-in user's update tap sends four groups of requests in this order, none waiting
        // for another: phone visibility, DRN flags, company/group preference, then the six
        // settings requests in saveSettings. A logged-out user's tap only reruns refreshView and
        // sends nothing.
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_update:
                        if (AppController.getUserProfile().isLoginStatus()) {
                            updatePhonePref();
                            updateDrnStatus();
                            updateUserPref();
                            saveSettings();
                        } else {

                            refreshView();
                        }

                        break;
                }
                // Returns true for every item, including ids other than action_update, so the tap
                // counts as handled.
                return true;
            }
        });
        mToolbar.inflateMenu(R.menu.menu_settings_carpool);
        mToolbar.setTitle("Settings");
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_navigation_arrow_back));
        // The back arrow goes through onBackPressed, so it behaves like the system back key.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * The passed menu is left empty; the items live in the toolbar's own menu, rebuilt here by
     * inflateToolbar. Returning true tells the framework the menu should be displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateToolbar();
        return true;
    }

    private void refreshView() {
        // Sends the user-preference request (task 54) and the settings request (task 14), then at
        // once applies cached values: Constants.userPrefData from an earlier reply or save, and
        // the DRN and phone flags from the stored profile. The rows themselves appear only when
        // the task 14 reply reaches populateSettings.
        parentScrollView.setVisibility(View.VISIBLE);
        fetchUserPrefs();
        fetchSettings();
        // If Constants.userPrefData is still null, saveUserPref changes nothing and the two
        // preference boxes wait for the task 54 reply.
        saveUserPref(Constants.userPrefData);
        loadDrnStatus();
        loadShowPhone();

        // Only the user types "corporate" and "student", in any case, change the labels; any other
        // type leaves the texts and the own-group row as they were. Students get the own-group row
        // hidden.
        if (AppController.getUserProfile().getUserType().equalsIgnoreCase("corporate")) {
            intraText.setText("Corporate only");
            myOwnText.setText("My company colleagues only");
            myOwnLayout.setVisibility(View.VISIBLE);
        } else if (AppController.getUserProfile().getUserType().equalsIgnoreCase("student")) {
            intraText.setText("Students only");
            myOwnText.setText("My college only");
            myOwnLayout.setVisibility(View.GONE);
        }
    }

    private void loadDrnStatus() {
        // The profile keeps these flags as strings; only "true" in any case ticks the box, and any
        // other text, such as "false" or "1", clears it.
        if (AppController.getUserProfile().getDrn_status_send().equalsIgnoreCase("true")) {
            drnSendCheck.setChecked(true);
        } else {
            drnSendCheck.setChecked(false);
        }

        if (AppController.getUserProfile().getDrn_status_receive().equalsIgnoreCase("true")) {
            drnReceiveCheck.setChecked(true);
        } else {
            drnReceiveCheck.setChecked(false);
        }
    }

    private void loadShowPhone() {
        // Any exception here, including a null show_phone value, is swallowed and leaves the box
        // as it was.
        try {
            if (AppController.getUserProfile().getShow_phone().equalsIgnoreCase("true")) {
                showPhoneCheck.setChecked(true);
            } else {
                showPhoneCheck.setChecked(false);
            }
        } catch (Exception e) {

        }
    }

    void fetchUserPrefs() {
        // Unlike fetchSettings this opens no progress dialog; the reply is handled as task 54 in
        // onSuccessResponse, which reads it as a UserPrefResponse and stores it in
        // Constants.userPrefData.
        ParamObject paramObject = new ParamObject();
        paramObject.setTaskCode(54);
        paramObject.setClassType(UserPrefResponse.class);
        paramObject.setRequestMethod(RequestMethod.GET);
        paramObject.setUrl(OrahiApi.URL_GET_USER_PREF);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", AppController.getUserProfile().getUserID());
        paramObject.setParams(Utility.getInitialParams(params));
        AppVolley.processRequest(paramObject, this);
    }

    void fetchSettings() {
        // The dialog is closed by hideProgressDialog at the top of both callbacks for any task
        // code, so a task 54 reply that lands first closes it before the settings arrive.
        showProgressDialog(this, "Fetching settings");
        ParamObject paramObject = new ParamObject();
        paramObject.setTaskCode(14);
        // No class type is set, and the task 14 branch reads the reply through toString and parses
        // it itself with Gson and org.json.
        paramObject.setClassType(null);
        paramObject.setRequestMethod(RequestMethod.GET);
        paramObject.setUrl(OrahiApi.URL_SETTINGS);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", AppController.getUserProfile().getUserID());
        paramObject.setParams(Utility.getInitialParams(params));
        AppVolley.processRequest(paramObject, this);
    }

    @Override
    public void onSuccessResponse(SMResponse smResponse, int taskCode) {
        // Runs for every task code, including the save replies, before the switch.
        hideProgressDialog();
        switch (taskCode) {
            case 14:
                try {
                    // Gson gives the status, message and typed data; on the success path the two
                    // day lists are reread from the raw JSON below and written back into the data
                    // before populateSettings, replacing what Gson read for them.
                    SettingsResponse settingsResponse = new Gson().fromJson(smResponse.getResponse()
                            .toString(), SettingsResponse.class);
                    if (settingsResponse.isStatus()) {
                        JSONObject res = new JSONObject(smResponse.getResponse().toString());
                        JSONObject data = new JSONObject(res.get("data").toString());
                        // Each of these must be a JSON array whose first element is either an
                        // object mapping keys to day strings or an empty array printing as "[]".
                        // Example: nosetweekday [{"a":"x","b":"y"}] gives dayOfWeekList [x, y] in
                        // the order the object's keys iterator returns, while [[]] leaves it
                        // empty. An empty outer array makes get(0) throw JSONException, and a
                        // non-array value a ClassCastException; both are caught below and the rows
                        // are not rebuilt.
                        JSONArray dayOfWeekArray = (JSONArray) data.get("nosetweekday");
                        JSONArray weekHolidayArray = (JSONArray) data.get("nosetdays");
                        List<String> weeklyHolidayList = new ArrayList<String>();
                        List<String> dayOfWeekList = new ArrayList<String>();
                        if (!dayOfWeekArray.get(0).toString().equalsIgnoreCase("[]")) {
                            JSONObject dayOfWeekJson = new JSONObject(dayOfWeekArray.get(0).toString());
                            Iterator<String> iter = dayOfWeekJson.keys();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                try {
                                    Object value = dayOfWeekJson.get(key);
                                    // A value that is not a string throws ClassCastException,
                                    // which this inner catch does not take, so it ends processing
                                    // of the whole reply at the outer catch.
                                    dayOfWeekList.add((String) value);
                                } catch (JSONException e) {
                                }
                            }
                        } else {
                            new JSONObject("{}");
                        }
                        if (!weekHolidayArray.get(0).toString().equalsIgnoreCase("[]")) {
                            JSONObject weekHolidayJson = new JSONObject(weekHolidayArray.get(0).toString());
                            Iterator<String> iter = weekHolidayJson.keys();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                try {
                                    Object value = weekHolidayJson.get(key);
                                    weeklyHolidayList.add((String) value);
                                } catch (JSONException e) {
                                }
                            }
                        } else {
                            new JSONObject("{}");
                        }
                        if (settingsResponse.isStatus()) {
                            // Replaces the Gson-read day lists with the flat string lists built
                            // above; restoreSelections compares the ':dow' and ':wh' row tags
                            // against exactly these.
                            settingsResponse.getData().setDayofweek(dayOfWeekList);
                            settingsResponse.getData().setWeeklyholiday(weeklyHolidayList);
                            populateSettings(settingsResponse);
                        }


                        // Shown again even though refreshView already made it visible.
                        parentScrollView.setVisibility(View.VISIBLE);
                    } else {
                        // A failed status whose message contains this phrase still builds the rows
                        // from the reply, with the Gson-read day lists; any other failure only
                        // shows the server message.
                        if (settingsResponse.getMsg().contains("record reference not available")) {
                            populateSettings(settingsResponse);
                        } else {
                            showToast(settingsResponse.getMsg(), false, true);
                        }
                    }
                } catch (JSONException e) {
                    // Errors here are only printed; nothing is shown to the user and no retry is
                    // made.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 19:
                GenericResponse genericResponse = (GenericResponse) smResponse.getResponse();
                if (genericResponse.isStatus()) {
                }
                break;
            case 20:
                GenericResponse genericResponse1 = (GenericResponse) smResponse.getResponse();
                if (genericResponse1.isStatus()) {
                }
                break;
            case 21:
                GenericResponse genericResponse2 = (GenericResponse) smResponse.getResponse();
                if (genericResponse2.isStatus()) {
                }
                break;
            case 22:
                GenericResponse genericResponse3 = (GenericResponse) smResponse.getResponse();
                if (genericResponse3.isStatus()) {
                }
                break;
            case 23:
                GenericResponse genericResponse4 = (GenericResponse) smResponse.getResponse();
                // Of the six save replies only task 23, the weekly-holiday save, shows the server
                // message, and only when its status is true.
                if (genericResponse4.isStatus()) {
                    showToast(genericResponse4.getMsg(), false, true);
                }
                break;
            case 24:
                GenericResponse genericResponse5 = (GenericResponse) smResponse.getResponse();
                if (genericResponse5.isStatus()) {
                }
                break;
            case 54:
                // The cast matches the class type set in fetchUserPrefs. The data replaces the
                // static cached preference and ticks the company and group boxes through
                // saveUserPref.
                UserPrefResponse userPrefResponse = (UserPrefResponse) smResponse.getResponse();
                Constants.userPrefData = userPrefResponse.getData();
                saveUserPref(Constants.userPrefData);
                break;
        }
    }

    @Override
    public void onFailureResponse(SMResponse error, int taskCode) {
        // Any failed request that used this listener only closes the progress dialog; no message
        // is shown and the screen keeps its current rows and ticks.
        hideProgressDialog();
    }

    private void populateSettings(SettingsResponse settingsResponse) {
        // The order of this list sets the row order in every channel section, and each label is
        // turned into a server key by getNotificationKey.
        List<String> notificationList = new ArrayList<>();
        notificationList.add("Travel buddy picked up");
        notificationList.add("Rating received");
        notificationList.add("Insufficient account balance");
        notificationList.add("Recharged now");
        notificationList.add("Ride cancelled");
        notificationList.add("Ride to be completed");
        notificationList.add("Ride invitation accepted");
        notificationList.add("Ride invitation received");
        notificationList.add("Ride payment done");
        notificationList.add("Sorry can't ride today");
        notificationList.add("Tokens received");
        notificationList.add("Withdrawal request");
        // This label is inflated and tagged for every channel but added only to the SMS section,
        // so mobile, web and email show 13 rows and SMS shows 14.
        notificationList.add("Favourite SMS at 3.30");
        notificationList.add("Chat message");

        // Row labels for weekly holidays; each tag is the lowercased label, so "Monday" becomes
        // "monday:wh".
        List<String> weeklyHolidayList = new ArrayList<>();
        weeklyHolidayList.add("Monday");
        weeklyHolidayList.add("Tuesday");
        weeklyHolidayList.add("Wednesday");
        weeklyHolidayList.add("Thursday");
        weeklyHolidayList.add("Friday");
        weeklyHolidayList.add("Saturday");
        weeklyHolidayList.add("Sunday");

        // Display labels and tag keys come from two lists read by the same index, so the second
        // must be at least as long as the first.
        List<String> dayOfWeekList = Util.getDayOfWeekList();
        List<String> dayOfWeekListForSetting = Util.getDayOfWeekListForSetting();

        // Clearing the sections first keeps a later task 14 reply, after a resume or a login-row
        // tap, from stacking a second set of rows.
        if (mobileLayout.getChildCount() > 0) {
            mobileLayout.removeAllViews();
        }
        if (smsLayout.getChildCount() > 0) {
            smsLayout.removeAllViews();
        }
        if (websiteLayout.getChildCount() > 0) {
            websiteLayout.removeAllViews();
        }
        if (emailLayout.getChildCount() > 0) {
            emailLayout.removeAllViews();
        }
        if (dayOfWeekLayout.getChildCount() > 0) {
            dayOfWeekLayout.removeAllViews();
        }
        if (weekHolidayLayout.getChildCount() > 0) {
            weekHolidayLayout.removeAllViews();
        }

        for (int i = 0; i < notificationList.size(); i++) {
            View itemView = getLayoutInflater().inflate(R.layout.settings_item, null);
            FontText itemName = (FontText) itemView.findViewById(R.id.item_name);
            itemName.setText(notificationList.get(i));
            CheckBox itemCB = (CheckBox) itemView.findViewById(R.id.item_cb);
            // The tag is the server key, a ':' and the channel; listeners and restoreSelections
            // keep only the part before the first ':'. Example: "Rating received" on mobile maps
            // to receivedfeedback and is tagged "receivedfeedback:mobile".
            itemCB.setTag(getNotificationKey(notificationList.get(i), "mobile") + ":mobile");

            // A click toggles the key's membership in the static set instead of reading isChecked,
            // so set and box agree only while restoreSelections has filled both the same way. The
            // set is looked up through Constants on each click, so the fresh sets from
            // newSelectionSets are the ones changed.
            itemCB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String tag = (String) view.getTag();
                    String[] tagString = tag.split(":");
                    if (Constants.mobile.contains(tagString[0])) {
                        Constants.mobile.remove(tagString[0]);
                    } else {
                        Constants.mobile.add(tagString[0]);
                    }
                }
            });
            if (!notificationList.get(i).equalsIgnoreCase("Favourite SMS at 3.30")) {
                mobileLayout.addView(itemView);
            }
        }

        for (int i = 0; i < notificationList.size(); i++) {
            View itemView = getLayoutInflater().inflate(R.layout.settings_item, null);
            FontText itemName = (FontText) itemView.findViewById(R.id.item_name);
            itemName.setText(notificationList.get(i));
            CheckBox itemCB = (CheckBox) itemView.findViewById(R.id.item_cb);
            // Web rows use the shared key names; "Insufficient account balance" is tagged
            // "lowbalance:web".
            itemCB.setTag(getNotificationKey(notificationList.get(i), "web") + ":web");

            itemCB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String tag = (String) view.getTag();
                    String[] tagString = tag.split(":");
                    if (Constants.web.contains(tagString[0])) {
                        Constants.web.remove(tagString[0]);
                    } else {
                        Constants.web.add(tagString[0]);
                    }
                }
            });
            if (!notificationList.get(i).equalsIgnoreCase("Favourite SMS at 3.30")) {
                websiteLayout.addView(itemView);
            }
        }

        for (int i = 0; i < notificationList.size(); i++) {
            View itemView = getLayoutInflater().inflate(R.layout.settings_item, null);
            FontText itemName = (FontText) itemView.findViewById(R.id.item_name);
            itemName.setText(notificationList.get(i));
            CheckBox itemCB = (CheckBox) itemView.findViewById(R.id.item_cb);
            // Email rows take their keys from the email branch of getNotificationKey, so a label
            // can differ from the other channels: "Rating received" becomes "emailFeedback:email".
            itemCB.setTag(getNotificationKey(notificationList.get(i), "email") + ":email");

            itemCB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String tag = (String) view.getTag();
                    String[] tagString = tag.split(":");
                    if (Constants.email.contains(tagString[0])) {
                        Constants.email.remove(tagString[0]);
                    } else {
                        Constants.email.add(tagString[0]);
                    }
                }
            });
            if (!notificationList.get(i).equalsIgnoreCase("Favourite SMS at 3.30")) {
                emailLayout.addView(itemView);
            }
        }

        for (int i = 0; i < notificationList.size(); i++) {
            View itemView = getLayoutInflater().inflate(R.layout.settings_item, null);
            FontText itemName = (FontText) itemView.findViewById(R.id.item_name);
            itemName.setText(notificationList.get(i));
            CheckBox itemCB = (CheckBox) itemView.findViewById(R.id.item_cb);
            // The SMS section is the only one that keeps the "Favourite SMS at 3.30" row, tagged
            // "smsfavorite:sms".
            itemCB.setTag(getNotificationKey(notificationList.get(i), "sms") + ":sms");

            itemCB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String tag = (String) view.getTag();
                    String[] tagString = tag.split(":");
                    if (Constants.sms.contains(tagString[0])) {
                        Constants.sms.remove(tagString[0]);
                    } else {
                        Constants.sms.add(tagString[0]);
                    }
                }
            });
            smsLayout.addView(itemView);
        }

        for (int i = 0; i < weeklyHolidayList.size(); i++) {
            View itemView = getLayoutInflater().inflate(R.layout.settings_item, null);
            FontText itemName = (FontText) itemView.findViewById(R.id.item_name);
            itemName.setText(weeklyHolidayList.get(i));
            CheckBox itemCB = (CheckBox) itemView.findViewById(R.id.item_cb);
            itemCB.setTag(weeklyHolidayList.get(i).toLowerCase() + ":wh");

            // Holiday clicks toggle lowercase day names in Constants.weekholiday, which
            // saveDndSettings sends through getDayData.
            itemCB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String tag = (String) view.getTag();
                    String[] tagString = tag.split(":");
                    if (Constants.weekholiday.contains(tagString[0])) {
                        Constants.weekholiday.remove(tagString[0]);
                    } else {
                        Constants.weekholiday.add(tagString[0]);
                    }
                }
            });
            weekHolidayLayout.addView(itemView);
        }

        for (int i = 0; i < dayOfWeekList.size(); i++) {
            View itemView = getLayoutInflater().inflate(R.layout.settings_item, null);
            FontText itemName = (FontText) itemView.findViewById(R.id.item_name);
            itemName.setText(dayOfWeekList.get(i));
            CheckBox itemCB = (CheckBox) itemView.findViewById(R.id.item_cb);
            itemCB.setTag(dayOfWeekListForSetting.get(i) + ":dow");

            // Day-of-week clicks toggle the Util setting keys in Constants.dayofweek, which
            // saveWeekdaySettings sends through getDateData.
            itemCB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String tag = (String) view.getTag();
                    String[] tagString = tag.split(":");
                    if (Constants.dayofweek.contains(tagString[0])) {
                        Constants.dayofweek.remove(tagString[0]);
                    } else {
                        Constants.dayofweek.add(tagString[0]);
                    }
                }
            });
            dayOfWeekLayout.addView(itemView);
        }
        newSelectionSets();
        restoreSelections(settingsResponse);

        for (int i = 0; i < settingsResponse.getData().getWeeklyholiday().size(); i++) {
        }
    }

    // Maps a notification label to the server key used for the given channel
    private String getNotificationKey(String notificationName, String type) {
        String key = "";
        // The email type has its own key names, checked first; every label except "Favourite SMS
        // at 3.30" returns from this block, and that one falls through to the shared chain below.
        if (type.equalsIgnoreCase("email")) {
            if (notificationName.equalsIgnoreCase("Travel buddy picked up")) {
                key = "cotravelerpickedup";
                return key;
            }
            if (notificationName.equalsIgnoreCase("Rating received")) {
                key = "emailFeedback";
                return key;
            }
            if (notificationName.equalsIgnoreCase("Insufficient account balance")) {
                key = "emaillowBalance";
                return key;
            }
            if (notificationName.equalsIgnoreCase("Recharged now")) {
                key = "emailrecharge";
                return key;
            }
            if (notificationName.equalsIgnoreCase("Ride cancelled")) {
                key = "emailcancel";
                return key;
            }
            if (notificationName.equalsIgnoreCase("Ride to be completed")) {
                key = "completeyourtravel";
                return key;
            }
            if (notificationName.equalsIgnoreCase("Ride invitation accepted")) {
                key = "emailreqacp";
                return key;
            }
            if (notificationName.equalsIgnoreCase("Ride invitation received")) {
                key = "emailreqrec";
                return key;
            }
            if (notificationName.equalsIgnoreCase("Ride payment done")) {
                key = "emailtravelPayment";
                return key;
            }
            if (notificationName.equalsIgnoreCase("Sorry can't ride today")) {
                key = "emailreqrej";
                return key;
            }
            if (notificationName.equalsIgnoreCase("Tokens received")) {
                key = "emailgreenTknRec";
                return key;
            }
            if (notificationName.equalsIgnoreCase("Withdrawal request")) {
                key = "emailWithdrawel";
                return key;
            }
            // The enclosing test matched "email" ignoring case, but the switch compares exactly,
            // so only the lowercase "email" that populateSettings passes returns chatalertsmail
            // here.
            if (notificationName.equalsIgnoreCase("Chat message")) {
                switch (type) {
                    case "mobile":
                        key = "chatalertsmob";
                        return key;
                    case "sms":
                        key = "chatalertssms";
                        return key;
                    case "web":
                        key = "chatalertsweb";
                        return key;
                    case "email":
                        key = "chatalertsmail";
                        return key;
                }
            }
        }

        // Shared keys for mobile, web and sms. Most labels map to one key on every channel, such
        // as "Travel buddy picked up" to cotravelerpickedup; here only "Chat message" differs per
        // channel.
        if (notificationName.equalsIgnoreCase("Travel buddy picked up")) {
            key = "cotravelerpickedup";
        } else if (notificationName.equalsIgnoreCase("Rating received")) {
            key = "receivedfeedback";
        } else if (notificationName.equalsIgnoreCase("Insufficient account balance")) {
            key = "lowbalance";
        } else if (notificationName.equalsIgnoreCase("Recharged now")) {
            key = "recharge";
        } else if (notificationName.equalsIgnoreCase("Ride cancelled")) {
            key = "travelcancelled";
        } else if (notificationName.equalsIgnoreCase("Ride to be completed")) {
            key = "completeyourtravel";
        } else if (notificationName.equalsIgnoreCase("Ride invitation accepted")) {
            key = "requestaccepted";
        } else if (notificationName.equalsIgnoreCase("Ride invitation received")) {
            // All three channel cases give the same key; a type outside mobile, sms and web leaves
            // key empty and falls to the final return.
            switch (type) {
                case "mobile":
                    key = "requestrecieved";
                    return key;
                case "sms":
                    key = "requestrecieved";
                    return key;
                case "web":
                    key = "requestrecieved";
                    return key;
            }
        } else if (notificationName.equalsIgnoreCase("Ride payment done")) {
            key = "paymentdone";
            return key;
        } else if (notificationName.equalsIgnoreCase("Sorry can't ride today")) {
            key = "requestrejected";
            return key;
        } else if (notificationName.equalsIgnoreCase("Tokens received")) {
            key = "greentokenrecieved";
            return key;
        } else if (notificationName.equalsIgnoreCase("Withdrawal request")) {
            key = "withdrawlrequest";
            return key;
        } else if (notificationName.equalsIgnoreCase("Favourite SMS at 3.30")) {
            key = "smsfavorite";
            return key;
        } else if (notificationName.equalsIgnoreCase("Chat message")) {
            switch (type) {
                case "mobile":
                    key = "chatalertsmob";
                    return key;
                case "sms":
                    key = "chatalertssms";
                    return key;
                case "web":
                    key = "chatalertsweb";
                    return key;
                case "email":
                    key = "chatalertsmail";
                    return key;
            }
        }
        // An unknown label, or a switch with no matching type, returns "", which would make a row
        // tag start with ':'; every label in populateSettings matches a branch for the types it
        // passes.
        return key;
    }

    /**
     * Empties the six static selection sets.
     */
    private static void newSelectionSets() {
        // New sets are assigned rather than cleared; row click listeners read the Constants fields
        // at click time, so they pick up the new sets.
        Constants.mobile = new HashSet<String>();
        Constants.web = new HashSet<String>();
        Constants.sms = new HashSet<String>();
        Constants.email = new HashSet<String>();
        Constants.weekholiday = new HashSet<String>();
        Constants.dayofweek = new HashSet<String>();
    }

    /**
     * Ticks each row whose key appears in the server list and adds that key to the matching static
     * set. It only adds: a key already in a set stays there even when the server list lacks it, so
     * the sets depend on being recreated in populateSettings. The six lists in the reply data are read
     * without a null check.
     */
    private void restoreSelections(SettingsResponse settingsResponse) {
        List<String> mobileCompare;
        List<String> webCompare;
        List<String> emailCompare;
        List<String> smsCompare;
        List<String> dayOfWeekCompare;
        List<String> weekHolidayCompare;

        mobileCompare = settingsResponse.getData().getUss_mobile();

        for (int i = 0; i < mobileLayout.getChildCount(); i++) {
            // Each child is taken to be an inflated settings_item row holding item_cb, as
            // populateSettings adds nothing else to these sections.
            CheckBox item = (CheckBox) mobileLayout.getChildAt(i).findViewById(R.id.item_cb);
            String tag = (String) item.getTag();
            String[] tagString = tag.split(":");
            String tagNew = tagString[0];
            // List.contains is exact and case-sensitive, so a server key must match the tag text.
            // Example: uss_mobile containing "lowbalance" ticks the "Insufficient account balance"
            // row and puts lowbalance in Constants.mobile.
            if (mobileCompare.contains(tagNew)) {
                Constants.mobile.add(tagNew);
                // setChecked does not fire the rows' OnClickListener, so ticking here does not
                // toggle the set a second time.
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }
        }

        webCompare = settingsResponse.getData().getUss_web();

        for (int i = 0; i < websiteLayout.getChildCount(); i++) {
            CheckBox item = (CheckBox) websiteLayout.getChildAt(i).findViewById(R.id.item_cb);
            String tag = (String) item.getTag();
            String[] tagString = tag.split(":");
            String tagNew = tagString[0];
            if (webCompare.contains(tagNew)) {
                Constants.web.add(tagNew);
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }
        }

        // The email rows are compared with the uss_mail list.
        emailCompare = settingsResponse.getData().getUss_mail();

        for (int i = 0; i < emailLayout.getChildCount(); i++) {
            CheckBox item = (CheckBox) emailLayout.getChildAt(i).findViewById(R.id.item_cb);
            String tag = (String) item.getTag();
            String[] tagString = tag.split(":");
            String tagNew = tagString[0];
            if (emailCompare.contains(tagNew)) {
                Constants.email.add(tagNew);
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }
        }

        smsCompare = settingsResponse.getData().getUss_sms();

        for (int i = 0; i < smsLayout.getChildCount(); i++) {
            CheckBox item = (CheckBox) smsLayout.getChildAt(i).findViewById(R.id.item_cb);
            String tag = (String) item.getTag();
            String[] tagString = tag.split(":");
            String tagNew = tagString[0];
            if (smsCompare.contains(tagNew)) {
                Constants.sms.add(tagNew);
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }
        }

        // On the success path this is the list rebuilt from nosetweekday in onSuccessResponse.
        dayOfWeekCompare = settingsResponse.getData().getDayofweek();

        for (int i = 0; i < dayOfWeekLayout.getChildCount(); i++) {
            CheckBox item = (CheckBox) dayOfWeekLayout.getChildAt(i).findViewById(R.id.item_cb);
            String tag = (String) item.getTag();
            String[] tagString = tag.split(":");
            String tagNew = tagString[0];
            if (dayOfWeekCompare.contains(tagNew)) {
                Constants.dayofweek.add(tagNew);
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }
        }

        weekHolidayCompare = settingsResponse.getData().getWeeklyholiday();

        for (int i = 0; i < weekHolidayLayout.getChildCount(); i++) {
            CheckBox item = (CheckBox) weekHolidayLayout.getChildAt(i).findViewById(R.id.item_cb);
            String tag = (String) item.getTag();
            String[] tagString = tag.split(":");
            String tagNew = tagString[0];
            if (weekHolidayCompare.contains(tagNew)) {
                Constants.weekholiday.add(tagNew);
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }
        }

    }

    @Override
    public void onResume() {
        // The views are bound before super.onResume, and on every resume both fetches go out again
        // through refreshView.
        initToolbarAndViews();
        super.onResume();
    }

    private void saveSettings() {

        // Both analytics strings are reset so each update tap reports only its own selections.
        notifSelection = dndSelection = "";
        showToast("Updating Settings", false, true);
        // Six POST requests are queued one after another without waiting for replies; the
        // analytics events below are sent at once, describing what was sent rather than what the
        // server accepted.
        saveMobileSettings();
        saveWebSettings();
        saveEmailSettings();
        saveSmsSettings();
        saveDndSettings();
        saveWeekdaySettings();

        // One map serves both events and is cleared between the two calls.
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("notif_sel", notifSelection);
        Analytics.trackEventWithProperties("ACTION_USER", "NOTIFICATIONS", eventProperties);

        eventProperties.clear();
        eventProperties.put("dnd_sel", dndSelection);
        Analytics.trackEventWithProperties("ACTION_USER", "DND", eventProperties);
    }

    private void saveMobileSettings() {

        // getMobileData ends every key with ':' so the last character is cut. Example: a set
        // holding lowbalance and recharge gives "lowbalance:recharge:" and sends
        // "lowbalance:recharge", in HashSet iteration order. An empty set sends the literal text
        // "null" and adds nothing to notifSelection.
        String sbMobile = getMobileData();
        String result = "";
        if (TextUtils.isEmpty(sbMobile)) {
            result = "null";
        } else {
            result = sbMobile.substring(0, sbMobile.length() - 1);
            // notifSelection collects the mobile, web, email and sms strings back to back for the
            // analytics event in saveSettings, which empties it before each save.
            notifSelection += result;
        }

        // Each of the six saves opens a progress dialog; the first reply of any task closes it
        // through hideProgressDialog.
        showProgressDialog(this, "Updating mobile settings");
        ParamObject paramObject = new ParamObject();
        paramObject.setTaskCode(19);
        paramObject.setClassType(GenericResponse.class);
        paramObject.setRequestMethod(RequestMethod.POST);
        paramObject.setUrl(OrahiApi.URL_UPDATE_MOBILE_SEETINGS);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", AppController.getUserProfile().getUserID());
        params.put("value", result);
        paramObject.setParams(Utility.getInitialParams(params));
        AppVolley.processRequest(paramObject, this);
    }

    /**
     * Same joining and "null" rule as the mobile save, applied to Constants.web and sent as task
     * 20.
     */
    private void saveWebSettings() {

        String sbWeb = getWebData();
        String result = "";
        if (TextUtils.isEmpty(sbWeb)) {
            result = "null";
        } else {
            result = sbWeb.substring(0, sbWeb.length() - 1);
            notifSelection += result;
        }

        showProgressDialog(this, "Updating web settings");
        ParamObject paramObject = new ParamObject();
        paramObject.setTaskCode(20);
        paramObject.setClassType(GenericResponse.class);
        paramObject.setRequestMethod(RequestMethod.POST);
        paramObject.setUrl(OrahiApi.URL_UPDATE_WEB_SEETINGS);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", AppController.getUserProfile().getUserID());
        params.put("value", result);
        paramObject.setParams(Utility.getInitialParams(params));
        AppVolley.processRequest(paramObject, this);
    }

    /**
     * Same pattern for Constants.email, sent as task 21.
     */
    private void saveEmailSettings() {

        String sbEmail = getEmailData();
        String result = "";
        if (TextUtils.isEmpty(sbEmail)) {
            result = "null";
        } else {
            result = sbEmail.substring(0, sbEmail.length() - 1);
            notifSelection += result;
        }
        showProgressDialog(this, "Updating email settings");
        ParamObject paramObject = new ParamObject();
        paramObject.setTaskCode(21);
        paramObject.setClassType(GenericResponse.class);
        paramObject.setRequestMethod(RequestMethod.POST);
        paramObject.setUrl(OrahiApi.URL_UPDATE_EMAIL_SEETINGS);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", AppController.getUserProfile().getUserID());
        params.put("value", result);
        paramObject.setParams(Utility.getInitialParams(params));
        AppVolley.processRequest(paramObject, this);
    }

    /**
     * Same pattern for Constants.sms, sent as task 22; this is the only channel whose set can hold
     * smsfavorite.
     */
    private void saveSmsSettings() {

        String sbSms = getSMSData();
        String result = "";
        if (TextUtils.isEmpty(sbSms)) {
            result = "null";
        } else {
            result = sbSms.substring(0, sbSms.length() - 1);
            notifSelection += result;
        }

        showProgressDialog(this, "Updating sms settings");
        ParamObject paramObject = new ParamObject();
        paramObject.setTaskCode(22);
        paramObject.setClassType(GenericResponse.class);
        paramObject.setRequestMethod(RequestMethod.POST);
        paramObject.setUrl(OrahiApi.URL_UPDATE_SMS_SEETINGS);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", AppController.getUserProfile().getUserID());
        params.put("value", result);
        paramObject.setParams(Utility.getInitialParams(params));
        AppVolley.processRequest(paramObject, this);
    }

    private void saveDndSettings() {

        // getDayData reads Constants.weekholiday, so this sends the holiday day names to the
        // weekly holiday URL as task 23 with status "1", and their text starts dndSelection.
        String sbDnd = getDayData();
        String result = "";
        if (TextUtils.isEmpty(sbDnd)) {
            result = "null";
        } else {
            result = sbDnd.substring(0, sbDnd.length() - 1);
            dndSelection += result;
        }

        showProgressDialog(this, "Updating DND settings");
        ParamObject paramObject = new ParamObject();
        paramObject.setTaskCode(23);
        paramObject.setClassType(GenericResponse.class);
        paramObject.setRequestMethod(RequestMethod.POST);
        paramObject.setUrl(OrahiApi.URL_UPDATE_WEEKLYHOLIDAY_SEETINGS);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", AppController.getUserProfile().getUserID());
        params.put("value", result);
        params.put("status", "1");
        paramObject.setParams(Utility.getInitialParams(params));
        AppVolley.processRequest(paramObject, this);
    }

    private void saveWeekdaySettings() {

        // getDateData reads Constants.dayofweek, so this sends the day-of-week keys to the weekday
        // URL as task 24, also with status "1"; its text follows the holiday text in dndSelection.
        String sbWeekday = getDateData();
        String result = "";
        if (TextUtils.isEmpty(sbWeekday)) {
            result = "null";
        } else {
            result = sbWeekday.substring(0, sbWeekday.length() - 1);
            dndSelection += result;
        }

        showProgressDialog(this, "Updating DND settings");
        ParamObject paramObject = new ParamObject();
        paramObject.setTaskCode(24);
        paramObject.setClassType(GenericResponse.class);
        paramObject.setRequestMethod(RequestMethod.POST);
        paramObject.setUrl(OrahiApi.URL_UPDATE_WEEKDAY_SEETINGS);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", AppController.getUserProfile().getUserID());
        params.put("value", result);
        params.put("status", "1");
        paramObject.setParams(Utility.getInitialParams(params));
        AppVolley.processRequest(paramObject, this);
    }

    /**
     * Both branches append the key and a ':', so the result is every key of Constants.mobile
     * followed by ':', such as "a:b:" for two keys, or "" for an empty set; callers strip the
     * trailing ':'.
     */
    public String getMobileData() {
        String mobileData = "";
        for (String s : Constants.mobile) {
            if (mobileData.equalsIgnoreCase("")) {
                mobileData = s + ":";
            } else {
                mobileData = mobileData + s + ":";
            }
        }
        return mobileData;
    }

    /**
     * Same joining as getMobileData over Constants.web.
     */
    public String getWebData() {
        String webData = "";
        for (String s : Constants.web) {
            if (webData.equalsIgnoreCase("")) {
                webData = s + ":";
            } else {
                webData = webData + s + ":";
            }
        }
        return webData;
    }

    public String getEmailData() {
        String emailData = "";
        for (String s : Constants.email) {
            if (emailData.equalsIgnoreCase("")) {
                emailData = s + ":";
            } else {
                emailData = emailData + s + ":";
            }
        }
        return emailData;
    }

    public String getSMSData() {
        String smsData = "";
        for (String s : Constants.sms) {
            if (smsData.equalsIgnoreCase("")) {
                smsData = s + ":";
            } else {
                smsData = smsData + s + ":";
            }
        }
        return smsData;
    }

    /**
     * Joins Constants.weekholiday, the holiday day names, not the day-of-week set.
     */
    public String getDayData() {
        String dayData = "";
        for (String s : Constants.weekholiday) {
            if (dayData.equalsIgnoreCase("")) {
                dayData = s + ":";
            } else {
                dayData = dayData + s + ":";
            }
        }
        return dayData;
    }

    /**
     * Joins Constants.dayofweek, the day-of-week keys.
     */
    public String getDateData() {
        String weekData = "";
        for (String s : Constants.dayofweek) {
            if (weekData.equalsIgnoreCase("")) {
                weekData = s + ":";
            } else {
                weekData = weekData + s + ":";
            }
        }
        return weekData;
    }

    /**
     * Sends the show-phone tick as the text "true" or "false" with a GET, task 66; its own
     * listener keeps the reply out of onSuccessResponse, so this request neither opens nor closes
     * the progress dialog.
     */
    private void updatePhonePref() {
        try {
            String uid = AppController.getUserProfile().getUserID();
            // Captured as final so both callbacks see the value that was sent, even if the box
            // changes before the reply.
            final boolean show_phone = showPhoneCheck.isChecked();

            ParamObject paramObject = new ParamObject();
            paramObject.setTaskCode(66);
            paramObject.setUrl(OrahiApi.URL_PHONE_PREF);
            paramObject.setClassType(GenericResponse.class);
            paramObject.setRequestMethod(RequestMethod.GET);
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", uid);
            params.put("show_phone", "" + show_phone);
            paramObject.setParams(Utility.getInitialParams(params));
            AppVolley.processRequest(paramObject, new VolleyListener() {
                @Override
                public void onSuccessResponse(SMResponse response, int taskCode) {
                    // Success does not look at the reply status: the sent value is written into
                    // the profile, saved, the profile cache dropped and the box reloaded from it,
                    // which leaves the tick unchanged.
                    AppController.getUserProfile().setShow_phone("" + show_phone);
                    AppController.getUserProfile().save();
                    AppController.deleteProfileCache();
                    loadShowPhone();
                }

                @Override
                public void onFailureResponse(SMResponse error, int taskCode) {
                    // On failure the box is set to the opposite of the sent value, so the local
                    // tick reverts while the stored profile keeps its old value.
                    showPhoneCheck.setChecked(!show_phone);
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Sends both DRN ticks as "true" or "false" in one POST, task 63, through its own listener.
     */
    private void updateDrnStatus() {
        try {
            String uid = AppController.getUserProfile().getUserID();
            final boolean drnSend = drnSendCheck.isChecked();
            final boolean drnReceive = drnReceiveCheck.isChecked();

            ParamObject paramObject = new ParamObject();
            paramObject.setTaskCode(63);
            paramObject.setUrl(OrahiApi.DRN_URL_UPDATE_STATUS);
            paramObject.setClassType(GenericResponse.class);
            paramObject.setRequestMethod(RequestMethod.POST);
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", uid);
            params.put("drn_status_send", "" + drnSend);
            params.put("drn_status_receive", "" + drnReceive);
            paramObject.setParams(Utility.getInitialParams(params));
            AppVolley.processRequest(paramObject, new VolleyListener() {
                @Override
                public void onSuccessResponse(SMResponse response, int taskCode) {
                    // Stores the sent values as strings, the same form loadDrnStatus compares
                    // against "true"; reloading then sets the boxes to their current state, which
                    // does not fire the dialog listeners.
                    AppController.getUserProfile().setDrn_status_send("" + drnSend);
                    AppController.getUserProfile().setDrn_status_receive("" + drnReceive);
                    AppController.getUserProfile().save();
                    AppController.deleteProfileCache();
                    loadDrnStatus();
                }

                // Failure leaves the ticks on screen as chosen while the profile keeps the old
                // values, so the next refreshView resets the boxes from the profile.
                @Override
                public void onFailureResponse(SMResponse error, int taskCode) {

                }
            });
        } catch (Exception e) {

        }
    }

    private void updateUserPref() {
        try {
            String uid = AppController.getUserProfile().getUserID();
            // myOwnCheck feeds companyFlag and intraCheck feeds groupFlag, matching how
            // saveUserPref ticks them back.
            final boolean companyFlag = myOwnCheck.isChecked();
            final boolean groupFlag = intraCheck.isChecked();

            try {
                // The cached preference is replaced before the request goes out, keeping the user
                // type from the earlier cache when there is one. Both callbacks below then apply
                // the new flags, so a failed request still writes the company flag to the stored
                // profile.
                UserPref userPref = new UserPref();
                userPref.setCompanyFlag(companyFlag);
                userPref.setGroupFlag(groupFlag);
                if (Constants.userPrefData != null) {
                    userPref.setUserType(Constants.userPrefData.getUserType());
                }
                Constants.userPrefData = userPref;
            } catch (Exception e) {
            }

            ParamObject paramObject = new ParamObject();
            paramObject.setTaskCode(53);
            paramObject.setUrl(OrahiApi.URL_SET_USER_PREF);
            paramObject.setClassType(GenericResponse.class);
            paramObject.setRequestMethod(RequestMethod.POST);
            HashMap<String, String> params = new HashMap<>();
            params.put("id", uid);
            params.put("companyFlag", "" + companyFlag);
            params.put("groupFlag", "" + groupFlag);
            paramObject.setParams(Utility.getInitialParams(params));
            AppVolley.processRequest(paramObject, new VolleyListener() {
                @Override
                public void onSuccessResponse(SMResponse response, int taskCode) {
                    GenericResponse genericResponse = (GenericResponse) response.getResponse();
                    // Both outcomes push the cached preference back onto the boxes and the
                    // profile's company flag.
                    saveUserPref(Constants.userPrefData);
                }

                @Override
                public void onFailureResponse(SMResponse error, int taskCode) {
                    saveUserPref(Constants.userPrefData);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Makes no request: it ticks the company and group boxes from the preference and stores only
     * the company flag in the profile, as "1" or "0", then saves and drops the profile cache. A
     * null preference changes nothing, and exceptions are swallowed.
     */
    private void saveUserPref(UserPref userPref) {
        try {
            if (userPref != null) {
                myOwnCheck.setChecked(userPref.isCompanyFlag());
                intraCheck.setChecked(userPref.isGroupFlag());

                if (userPref.isCompanyFlag()) {
                    AppController.getUserProfile().setIntra_Company_Only("1");
                } else {
                    AppController.getUserProfile().setIntra_Company_Only("0");
                }
                AppController.getUserProfile().save();
                AppController.deleteProfileCache();
            }
        } catch (Exception e) {

        }
    }
}
