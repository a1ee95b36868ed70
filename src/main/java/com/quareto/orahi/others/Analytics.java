/*
 * Sends app events to several analytics backends: a Google Analytics tracker, Answers custom
 * events, the Facebook app events logger and Branch, plus an accessor for Firebase Analytics.
 * initialize must run first, because the GA tracker is built from the stored context. trackScreen
 * records a GA screen view and then hands off to trackEventWithProperties. That method adds the
 * logged-in user's profile fields, flattens everything into a Bundle and sends it to each backend.
 * monitorEvent drops repeated values per event type, using a map kept through OPref, before going
 * through the same method; the nested classes hold the string constants passed as categories,
 * actions, screen names and Branch event names.
 */
package com.quareto.orahi.others;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.quareto.orahi.AppController;
import com.quareto.orahi.R;
import com.quareto.orahi.models.pom.groups.POMGroup;
import com.quareto.orahi.utilities.OPref;
import com.quareto.orahi.utilities.Util;

import io.branch.referral.Branch;

import java.util.HashMap;

import org.json.JSONObject;

public class Analytics {
    /**
     * Passed to GoogleAnalytics.setLocalDispatchPeriod, which takes seconds, so queued GA hits are
     * sent in batches about every 15 seconds.
     */
    public static final int GA_DISPATCH_PERIOD = 15;
    private static String tag = Analytics.class.getSimpleName();
    /**
     * Set only by initialize. Before that it is null, so building the tracker throws inside
     * getGaTracker's try and that method returns null.
     */
    private static Context appContext;
    /**
     * Shared lazily built tracker. Once it is non-null it is never rebuilt, even if initialize is
     * later called with another context.
     */
    private static Tracker gaTracker;
    private static FirebaseAnalytics firebaseAnalytics;
    /**
     * Process-wide flag so Firebase's setUserId runs at most once, the first time getFA sees a
     * logged-in profile. Nothing here resets it, so a different user logging in later in the same
     * process keeps the first id.
     */
    private static boolean userIdSent = false;

    /**
     * Creates the app's GA tracker on first use and returns it; initialize() keeps it in the same
     * field.
     */
    public static Tracker getGaTracker() {
        try {
            if (gaTracker == null) {
                GoogleAnalytics analytics = GoogleAnalytics.getInstance(appContext);
                // The dispatch period is applied to the shared GoogleAnalytics instance before the
                // tracker is created from the tracking id resource.
                analytics.setLocalDispatchPeriod(GA_DISPATCH_PERIOD);
                gaTracker = analytics.newTracker(appContext.getString(R.string.ga_tracking_id));
            }
        } catch (Exception | LinkageError e) {
            // LinkageError is caught along with Exception, so a missing or mismatched GA library
            // class leaves gaTracker null instead of crashing. The build is retried on the next
            // call.
            e.printStackTrace();
        }
        return gaTracker;
    }

    /**
     * Looks up the Firebase instance from the application object on every call, so it does not
     * depend on initialize. The user id is attached only once, guarded by userIdSent.
     */
    public static FirebaseAnalytics getFA() {
        firebaseAnalytics = FirebaseAnalytics.getInstance(AppController.getInstance());
        // The profile is checked for null before isLoginStatus, so a guest or not-yet-loaded
        // profile just defers setting the id to a later call.
        if (!userIdSent && AppController.getUserProfile() != null && AppController.getUserProfile().isLoginStatus()) {
            firebaseAnalytics.setUserId(AppController.getUserProfile().getUserID());
            userIdSent = true;
        }
        return firebaseAnalytics;
    }

    /**
     * Must run before trackScreen or any GA hit, since getGaTracker reads appContext. The
     * assignment repeats what getGaTracker already stored in the field.
     */
    public static void initialize(Context ctx) {
        appContext = ctx;
        gaTracker = getGaTracker();
    }

    /**
     * The whole body sits in a try with an empty catch. Any exception, such as a null tracker,
     * ends the method silently, and the event forwarded at the end is skipped too.
     */
    public static void trackScreen(String qualifiedScreenName) {
        try {
            Tracker tracker = getGaTracker();
            // setScreenName stays on the tracker, so later GA event hits also carry this screen
            // name, even when the screen view hit below is not sent.
            tracker.setScreenName(qualifiedScreenName);
            // The screen view hit goes to GA only when the profile's GA flag is the string "true",
            // compared ignoring case.
            if (AppController.getUserProfile().getGaLog().equalsIgnoreCase("true")) {
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
            HashMap<String, Object> properties = new HashMap<>();
            if (AppController.getUserProfile() != null && AppController.getUserProfile().isLoginStatus()) {
                properties.put("user_id", AppController.getUserProfile().getUserID());
                properties.put("date_time", Util.getCurrentDateTime());
            }
            properties.put("report_type", "screen");

            // Sent with an empty category and an action prefixed with "SCREEN_", so "HOME" becomes
            // "SCREEN_HOME". For a logged-in user, the method called here puts user_id and
            // date_time again, replacing these values with fresh ones under the same keys.
            Analytics.trackEventWithProperties("", "SCREEN_" + qualifiedScreenName, properties);
        } catch (Exception e) {

        }
    }

    /**
     * Adds profile keys directly into the caller's map, so a map passed in comes back holding
     * user_id, date_time, user_type, reg_by and stage for a logged-in user. In debug mode nothing
     * is sent to any backend.
     */
    public static void trackEventWithProperties(String category, String action, HashMap<String, Object> properties) {
        if (AppController.getDebugMode()) return;
        Bundle bundle = new Bundle();
        CustomEvent customEvent = new CustomEvent(action);
        AppEventsLogger logger = AppEventsLogger.newLogger(AppController.getInstance());
        // A null map is replaced so that callers may pass null for events without properties.
        if (properties == null) {
            properties = new HashMap<>();
        }

        if (AppController.getUserProfile() != null && AppController.getUserProfile().isLoginStatus()) {
            properties.put("user_id", AppController.getUserProfile().getUserID());
            properties.put("date_time", Util.getCurrentDateTime());

            properties.put("user_type", AppController.getUserProfile().getUserType());
            properties.put("reg_by", AppController.getUserProfile().getReg_by());
            properties.put("stage", AppController.getUserProfile().getStage());
        }

        try {
            // Each value is stringified with + "", so a null value becomes "null" and value is
            // never null. Only a null key, which HashMap allows once, is skipped.
            for (String key : properties.keySet()) {
                String value = properties.get(key) + "";
                if (key != null && value != null)
                    bundle.putString(key, properties.get(key) + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The defaults are "false", so without a loaded profile GA and Answers receive
            // nothing, but the Facebook logger below still gets the event.
            String gaLog = "false", ansLog = "false", fbLog = "false";

            if (AppController.getUserProfile() != null) {
                gaLog = AppController.getUserProfile().getGaLog();
                ansLog = AppController.getUserProfile().getAnsLog();
                AppController.getUserProfile().getFaLog();
                fbLog = AppController.getUserProfile().getFbLog();
            }

            if (gaLog.equalsIgnoreCase("true")) {
                // The GA event carries the caller's category and action with an empty label. The
                // bundle properties are not attached to the GA hit.
                Analytics.getGaTracker().send(new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel("")
                        .build());
            }

            if (ansLog.equalsIgnoreCase("true")) {
                // The Answers event is built from the action name alone. None of the bundle
                // properties are added to it.
                Answers.getInstance().logCustom(customEvent);
            }

            if (!fbLog.equalsIgnoreCase("true")) {
            }

            // A bundle with 25 or more entries is replaced by a single ISSUE=PARAM_LIMIT_EXCEED
            // entry. For example, 20 caller properties plus 5 profile fields make 25, and only the
            // marker is sent.
            if (bundle.size() >= 25) {
                bundle.clear();
                bundle.putString("ISSUE", "PARAM_LIMIT_EXCEED");
            }

            // This log call has no flag around it. The only things that stop it are debug mode or
            // an exception thrown earlier in this try, such as from a flag check.
            logger.logEvent(action, bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Each group of puts has its own try, so a failure in one does not stop the others or the
     * send. With no profile, the first put throws and no user fields are added, but version and
     * the event still go to Branch.
     */
    public static void trackBranchEvent(String value) {
        if (AppController.getDebugMode()) return;

        JSONObject props = new JSONObject();
        try {
            props.put("user_id", AppController.getUserProfile().getUserID());
            props.put("user_type", AppController.getUserProfile().getUserType());
            props.put("reg_by", AppController.getUserProfile().getReg_by());
            props.put("stage", AppController.getUserProfile().getStage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Adds the app's versionCode from the application's package info. If that lookup
            // fails, the event is sent without a version.
            props.put("version", AppController.getInstance().getPackageInfo().versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // value is used as the Branch action name, normally one of the BRANCH_EVENT constants,
            // with props attached as its metadata.
            Branch.getInstance().userCompletedAction(value, props);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Values passed as the category argument of trackEventWithProperties, which reaches GA as the
     * event category.
     */
    public static class CATEGORY {
        public static final String POM = "POM";
        public static final String MOD_DATA = "MOD_DATA";
        public static final String USER_CONSUMPTION = "USER_CONSUMPTION";
        public static final String OFFERS = "OFFERS";
        public static final String ACQUISITION = "ACQUISITION";
        public static final String ACTION_USER = "ACTION_USER";
        public static final String ACTION_GUEST = "ACTION_GUEST";
        public static final String VIEW = "VIEW";
    }

    /**
     * Values passed as the action argument of trackEventWithProperties. The action names the
     * Facebook and Answers events and is the GA event action.
     */
    public static class EVENT {

        public static final String TRVL_LIST_SCR_SESSION = "TRVL_LIST_SCR_SESS";
        public static final String RIDE_SCR_SESS = "RIDE_SCR_SESS";
        public static final String PAYMENT_SCR_SESS = "PAYMENT_SCR_SESS";
        public static final String CALL = "CALL";
        public static final String CHAT = "CHAT";
        public static final String DND = "DND";
        public static final String BLOCK = "BLOCK";
        public static final String PAYMENT = "PAYMENT";
        public static final String UNBLOCK = "UNBLOCK";
        public static final String USER_STATUS = "TOPIC_USER_STATUS";
        public static final String TRAVELLERS_LISTING = "TRAVELLERS_LISTING";
        public static final String CHAT_DETAILS = "CHAT_DETAILS";
        public static final String FIX_MY_RIDE = "FIX_MY_RIDE";
        public static final String FIX_MY_RIDE_PLANNER = "FIX_MY_RIDE_PLANNER";
        public static final String VIEW_DAY_DETAILS = "VIEW_DAY_DETAILS";
        public static final String WEEKLY_PLAN = "WEEKLY_PLAN";
        public static final String BAL_LOW = "BAL_LOW";
        public static final String OFFER_REDEEMED = "OFFER_REDEEMED";
        public static final String RECHARGE = "RECHARGE";
        public static final String WITHDRAW = "WITHDRAW";
        public static final String KOCHAVA_POM_SIGNUP_COMPLETED = "registration_completed_pom";
        public static final String KOCHAVA_POM_OTP_VALIDATION_COMPLETED = "otp_completed_pom";
        public static final String KOCHAVA_CARPOOL_SIGNUP_COMPLETED = "registration_completed_carpool";
        public static final String KOCHAVA_CARPOOL_OTP_VALIDATION_COMPLETED = "otp_completed_carpool";
        public static final String KOCHAVA_REGULAR_SIGNUP_COMPLETED = "registration_completed_regular";
        public static final String KOCHAVA_REGULAR_OTP_VALIDATION_COMPLETED = "otp_completed_regular";
        public static final String QB_LOGIN = "QB_LOGIN";
        public static final String API_SSL_FAILED = "API_SSL_FAILED";
        public static final String GEOFENCE_INIT = "GEOFENCE_INIT";
        public static final String LOCATIONS_DETAILS_CAPTURED = "LOCATIONS_DETAILS_CAPTURED";
        public static final String LOCATIONS_DETAILS_FAILED = "LOCATIONS_DETAILS_FAILED";
        public static final String GOOGLE_AUTO_COMP = "GOOGLE_AUTO_COMP";
        public static final String OTP_FAILED = "OTP_FAILED";
        public static final String OTP_SUCCESS = "OTP_SUCCESS";
        public static final String IMAGE_UPLOAD = "IMAGE_UPLOAD";
        public static final String LOGOUT = "LOGOUT";
        public static final String SEARCH_FAV = "SEARCH_FAV";
        public static final String SET_FAV = "SET_FAV";
        public static final String GET_ONE_GROUP = "GET_ONE_GROUP";
        public static final String GET_GROUP_LIST = "GET_GROUP_LIST";
        public static final String GET_ALL_GROUPS = "GET_ALL_GROUPS";
        public static final String GET_ALL_PLACES = "GET_ALL_PLACES";
        public static final String CATEGORY_SELECTED_STUDENT = "CATEGORY_SELECTED_STUDENT";
        public static final String CATEGORY_SELECTED_CORPORATE = "CATEGORY_SELECTED_CORPORATE";
        public static final String CATEGORY_SELECTED_OTHER = "CATEGORY_SELECTED_OTHER";
        public static final String LOGIN_MOB_ENTERED = "LOGIN_MOB_ENTERED";
        public static final String SEND_OTP = "SEND_OTP";
        public static final String RE_SEND_OTP = "RE_SEND_OTP";
        public static final String GEN_DATA = "GEN_DATA";
        public static final String REF_CODE_SHARED = "REFFERAL_CODE_SHARED";
        public static final String OTP_RECEIVED = "OTP_RECEIVED";
        public static final String OTP_FILLED = "OTP_FILLED";
        public static final String USER_SIGNUP_SUCCESS = "USER_SIGNUP_SUCCESS";
        public static final String REG_MOB_ENTERED = "REG_MOB_ENTERED";
        public static final String OTP_VERIFICATION_FAILED = "OTP_VERIFICATION_FAILED";
        public static final String OTP_VERIFIED = "OTP_VERIFIED";
        public static final String DRAG_PLACE = "DRAG_PLACE";
        public static final String RIDE_REFRESH = "RIDE_REFRESH";
        public static final String DRAG_IMAGE = "DRAG_IMAGE";
        public static final String FE_LOCATION_DUMP_UPDATE_SUCCESS = "FE_LOCATION_DUMP_UPDATE_SUCCESS";
        public static final String FE_LOCATION_DUMP_UPDATE_FAILED = "FE_LOCATION_DUMP_UPDATE_FAILED";
        public static final String FE_GEOFENCE_DUMP_UPDATE_FAILED = "FE_GEOFENCE_DUMP_UPDATE_FAILED";
        public static final String FE_GEOFENCE_DUMP_UPDATE_SUCCESS = "FE_GEOFENCE_DUMP_UPDATE_SUCCESS";
        public static final String MONITOR_GROUPS = "MONITOR_GROUPS";
        public static final String NOTIFICATIONS = "NOTIFICATIONS";
        public static final String LOGIN_EMAIL_ENTERED = "LOGIN_EMAIL_ENTERED";
        public static final String REG_EMAIL_ENTERED = "REG_EMAIL_ENTERED";
        public static final String MOBILE_VERIFICATION = "MOBILE_VERIFICATION";
        public static final String SIGN_UP = "SIGN_UP";
        public static final String SIGN_IN = "SIGN_IN";
        public static final String PERSONAL_DETAILS_SAVED = "PERSONAL_DETAILS_SAVED";
        public static final String PERSONAL_DETAILS_FAILED = "PERSONAL_DETAILS_FAILED";


        public static final String FORGOT_PASS = "FORGOT_PASS";
        public static final String CORP_VERIFICATION = "CORP_VERIFICATION";
        public static final String GOVT_ID_VERIFICATION = "GOVT_ID_VERIFICATION";
        public static final String MOBIKWIK_REGISTER = "MOBIKWIK_REGISTER";
        public static final String PROFILE_SELF = "PROFILE_SELF";
        public static final String PROFILE_OTHERS = "PROFILE_OTHERS";
        public static final String EDIT_PROFILE = "EDIT_PROFILE";
        public static final String REM_FAV = "REM_FAV";
        public static final String UPDATE_FAV = "UPDATE_FAV";
        public static final String SEL_TRAV_PLAN = "SELECT_TRAVEL_PLAN";
        public static final String BRANCH_SHARING = "BRANCH_SHARING";

        public static final String DRN_CLICKED = "DRN_CLICKED";
        public static final String DRN_SMS = "DRN_SMS";
        public static final String DRN_CALL = "DRN_RECHARGE";
        public static final String DRN_CHAT = "DRN_CHAT";
        public static final String DRN_RECEIVED = "DRN_RECEIVED";
        public static final String DRN_RECHARGE = "DRN_RECHARGE";
        public static final String DRN_VISIBLE = "DRN_VISIBLE";
        public static final String GROUP_INVITE_SHARED = "GROUP_INVITE_SHARED";


        public static final String USER_ONBOARD_SMOOTH = "USER_ONBOARD_SMOOTH";
        public static final String USER_ONBOARD_NOT_SMOOTH = "USER_ONBOARD_NOT_SMOOTH";
        public static final String USER_LOGIN_SUCCESS = "USER_LOGIN_SUCCESS";
        public static final String USER_BACK_AFTER_SIGNUP = "USER_BACK_AFTER_SIGNUP";

        public static final String POM_INVITE_SHARED = "POM_INVITE_SHARED";
    }

    /**
     * Names passed to trackScreen, which uses them as the GA screen name and sends them on to the
     * other backends prefixed with "SCREEN_".
     */
    public static class SCREENS {

        public static final String SPLASH = "SPLASH";
        public static final String USER_LOGIN = "USER_LOGIN";
        public static final String TNC = "TNC";
        public static final String SUPPORT = "SUPPORT";
        public static final String REGISTERATION = "REGISTERATION";
        public static final String VERIFICATION = "VERIFICATION";
        public static final String WEEKLY_VIEW = "WEEKLY_VIEW";
        public static final String TRAVEL_MODE = "TRAVEL_MODE";
        public static final String TRAVELLERS_LISTING = "TRAVELLERS_LISTING";
        public static final String PAYMENT = "PAYMENT";
        public static final String WITHDRAWAL = "WITHDRAWAL";
        public static final String RECHARGE = "RECHARGE";
        public static final String HOME = "HOME";
        public static final String NOTIFICATIONS_LIST = "NOTIFICATIONS_LIST";
        public static final String SETTINGS = "SETTINGS";
        public static final String ABOUT = "ABOUT";
        public static final String PROFILE = "PROFILE";
        public static final String CHAT_LISTING = "CHAT_LISTING";
        public static final String CHAT_SCREEN = "CHAT_SCREEN";
        public static final String RATE_APP_DIALOG = "RATE_APP_DIALOG";
        public static final String EDIT_PROFILE = "EDIT_PROFILE";
        public static final String ADD_USERS_CHAT = "ADD_USERS_CHAT";
        public static final String SEARCH_ORAHI_USER_SCREEN = "SEARCH_ORAHI_USER_SCREEN";
        public static final String SET_CHAT_GROUP_NAME_DIALOG = "SET_CHAT_GROUP_NAME_DIALOG";
        public static final String NEW_CHAT_SELECT_USER = "NEW_CHAT_SELECT_USER";

        public static final String ORAHI_HELP = "ORAHI_HELP";
        public static final String COMPANY_PICKER_DIALOG = "COMPANY_PICKER_DIALOG";
        public static final String COLLEGE_PICKER_DIALOG = "COLLEGE_PICKER_DIALOG";
        public static final String PERSONAL_DETAILS = "PERSONAL_DETAILS";
        public static final String TRAVEL_PLAN_EDITOR = "TRAVEL_PLAN_EDITOR";
        public static final String HOME_DETAILS = "HOME_DETAILS";
        public static final String HOME_ADDRESS = "HOME_ADDRESS";
        public static final String DESTINATION_ADDRESS = "DESTINATION_ADDRESS";
        public static final String STATUS_DIALOG = "STATUS_DIALOG";
        public static final String RIDE_SCREEN = "RIDE_SCREEN";
        public static final String FAVOURITE = "FAVOURITE";
        public static final String COST_INFO_DIALOG = "COST_INFO_DIALOG";
        public static final String SETTLE_RIDE_DIALOG = "SETTLE_RIDE_DIALOG";
        public static final String FEEDBACK_DIALOG = "FEEDBACK_DIALOG";
        public static final String LOCATION_DETAILS_DIALOG = "LOCATION_DETAILS_DIALOG";
        public static final String MONTHLY_RANKING = "MONTHLY_RANKING";
        public static final String OVERALL_RANKING = "OVERALL_RANKING";
        public static final String DESTINATION_DETAILS = "DESTINATION_DETAILS";
        public static final String PAYMENT_DETAILS = "PAYMENT_DETAILS";
        public static final String OFFERS = "OFFERS";
        public static final String NEW_OTP = "NEW_OTP";
        public static final String CATEGORY = "CATEGORY";
        public static final String LOGOUT_DIALOG = "LOGOUT_DIALOG";
        public static final String USER_TYPE_DIALOG = "USER_TYPE_DIALOG";
        public static final String GROUP_INFO = "GROUP_INFO";
        public static final String HELPER_INFO = "HELPER_INFO";
        public static final String CAR_MODEL = "CAR_MODEL";
        public static final String CAR_MAKE = "CAR_MAKE";
        public static final String VEHICLE_DETAILS = "VEHICLE_DETAILS";
        public static final String IMAGE_SELECTOR = "IMAGE_SELECTOR";
        public static final String POM_HOME = "POM_HOME";

        //pom
        public static final String POM_SOS = "POM_SOS";
        public static final String POM_HELP = "POM_HELP";
        public static final String POM_SETTINGS = "SETTINGS";
        public static final String POM_GROUP_DETAIL = "POM_GROUP_DETAIL";
        public static final String POM_TUTORIAL = "POM_TUTORIAL";
        public static final String POM_MEMBER_DETAIL = "POM_MEMBER_DETAIL";
        public static final String POM_PLACES_SCREEN = "POM_PLACES_SCREEN";
        public static final String POM_ADD_EDIT_PLACE = "POM_ADD_EDIT_PLACE";
        public static final String POM_ADD_EDIT_GROUP = "POM_ADD_EDIT_GROUP";

        public static final String POM_SCAN_JOIN_SCREEN = "POM_SCAN_JOIN_SCREEN";
    }

    /**
     * Names passed to trackBranchEvent as the Branch action.
     */
    public static class BRANCH_EVENT {

        public static final String POM_INSTALL = "POM_INSTALL";
        public static final String POM_REGISTRATION = "POM_REGISTRATION";
        public static final String POM_JOIN_GROUP = "POM_JOIN_GROUP";
        public static final String POM_INVITE_GENERATED = "POM_INVITE_GENERATED";
        public static final String POM_PLACES_CLICKED = "POM_PLACES_CLICKED";
        public static final String POM_PLACES_ADDED = "POM_PLACES_ADDED";
        public static final String REGISTRATION_COMPLETE = "registration_complete";
        public static final String POM_GROUP_CREATED = "POM_GROUP_CREATED";
        public static final String POM_SHARE_GENERATED = "POM_SHARE_GENERATED";
        public static final String POM_LEFT_GROUP = "POM_LEFT_GROUP";
        public static final String POM_HELP_CLICKED = "POM_HELP_CLICKED";
        public static final String POM_HELP_ADD = "POM_HELP_ADD";
        public static final String POM_HELP_SENT = "POM_HELP_SENT";
        public static final String POM_CHECKIN_CLICKED = "POM_CHECKIN_CLICKED";
        public static final String POM_CHECKIN_SENT = "POM_CHECKIN_SENT";
        public static final String POM_CARPOOL_ENABLED_CLICK = "POM_CARPOOL_ENABLED_CLICK";
        public static final String POM_CARPOOL_ENABLED_DONE = "POM_CARPOOL_ENABLED_DONE";
        public static final String POM_LOCDISPLAY_OFF = "POM_LOCDISPLAY_OFF";

    }

    /**
     * Sends a group monitoring event only when its value for eventType differs, ignoring case,
     * from the last value stored for that type. For example, "on" followed by "ON" sends once, and
     * a later "off" sends again and becomes the stored value. The stored map is kept under the
     * "monitor_events" key through OPref.
     */
    public static void monitorEvent(POMGroup group, String bId, String eventType, String value, HashMap<String, String> params) {
        //Dont Send duplicate event. Save in shared pref and check before firing this event
        HashMap<String, String> events = OPref.loadMap("monitor_events");
        try {
            String previousValue = events.get(eventType);
            // If value is null while a previous value exists, equalsIgnoreCase throws. The catch
            // then skips saving, and the event is still sent below.
            if (previousValue == null || !value.equalsIgnoreCase(previousValue)) {
                events.put(eventType, value);
            } else {
                //duplicate
                return;
            }
            // The new value is saved before sending. A send that is later dropped, for example by
            // debug mode, still counts as sent for duplicate checks.
            OPref.saveMap(events, "monitor_events");
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, Object> props = new HashMap<>();
        // Group fields are added only when a group is given, so events without a group carry none
        // of group_id, group_name or group_image.
        if (group != null) {
            props.put("group_id", group.getGroup_id());
            props.put("group_name", group.getName());
            props.put("group_image", group.getPicture());
        }
        // Added only when a user profile is loaded; without one the event is sent without user_id.
        if (AppController.getUserProfile() != null)
            props.put("user_id", AppController.getUserProfile().getUserID());
        // An empty business id is left out rather than sent as an empty string.
        if (bId != null && !TextUtils.isEmpty(bId)) {
            props.put("business_id", bId);
        }
        props.put("event_type", eventType);
        props.put("status", value);
        // The trigger time is the device's epoch milliseconds as a string, taken when the event is
        // built, not when the backend receives it.
        props.put("trgr_time", System.currentTimeMillis() + "");
        // Caller params are added last, so a key such as "status" in params overrides the value
        // argument.
        if (params != null) props.putAll(params);

        // Every monitor event uses category ACTION_USER and action MONITOR_GROUPS, so backends
        // tell them apart only by the event_type property. This method can set 8 keys, and a
        // logged-in profile adds 4 more (date_time, user_type, reg_by, stage) for 12. Thirteen
        // further distinct params reach 25 and replace the bundle with the ISSUE marker.
        trackEventWithProperties(CATEGORY.ACTION_USER, EVENT.MONITOR_GROUPS, props);
    }
}
