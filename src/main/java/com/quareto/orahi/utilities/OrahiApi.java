/*
 * Gathers the server addresses the app's network code builds requests from. The host is read once,
 * when the class loads, and every base address below is a plain string join on it, so one change
 * of host moves all of them together. The short path names are meant to be appended to the /api/
 * base. The getters hand back the same base string, except the recharge base, which is joined
 * afresh on each call.
 */
package com.quareto.orahi.utilities;

import android.content.Context;

/**
 * Server addresses. Every address starts at {@link #host}, taken from the system property
 * "orahi.server"; a relative path constant holds its own name in lower case without a leading
 * "URL_", and the server answers it under /api/ (recharge pages under /recharge/).
 */
public class OrahiApi {

    /**
     * Because the field is static final, the property is read only once, at class load, so it must
     * be set before OrahiApi is first used; later changes have no effect. Without the property a
     * fixed local default is used.
     */
    public static final String host = System.getProperty("orahi.server", "http://127.0.0.1:8089");

    public static final String BASE_URL = host + "/api/";
    /**
     * Same string as BASE_URL, so live and default requests go to one server.
     */
    public static final String BASE_URL_LIVE = BASE_URL;
    public static final String BASE_URL_IMAGE = host + "/img/";
    public static final String BASE_URL_DRN_IMAGES_NEW = host + "/drn_images/";
    /**
     * Already a full address, unlike the path names below, so prefixing it with BASE_URL would
     * repeat the host.
     */
    public static final String ORAHI_GEN_DATA_URL = host + "/api/gen_data";
    public static final String STATS_BASE_URL = host + "/stats/";
    public static final String PASSENGER_PROMO = host + "/promo/passenger";
    public static final String DRIVER_PROMO = host + "/promo/driver";
    /** Google places API paths ("autocomplete/json", "details/json") are served here. */
    public static final String PLACES_URL = host + "/maps/api/place/";
    /** Profile photos (/uploads/profile/...) and offer images (/images/...) are served here. */
    public static final String IMAGE_HOST = host;

    public static String getBaseUrl() {
        return BASE_URL;
    }

    /**
     * The context is not read; the result is the same as getBaseUrl().
     */
    public static String getBaseUrl(Context context) {
        return BASE_URL;
    }

    /**
     * Built on each call rather than stored, but the text is always the host followed by
     * /recharge/.
     */
    public static String getBaseUrlRecharge() {
        return host + "/recharge/";
    }

    // login
    public static final String URL_SEND_OTP = "send_otp";
    /**
     * Joined to the /api/ base, e.g. BASE_URL + URL_VERIFY_OTP gives the host followed by
     * /api/verify_otp.
     */
    public static final String URL_VERIFY_OTP = "verify_otp";

    // profile
    public static final String URL_GET_PROFILE = "get_profile";
    public static final String URL_UPDATE_PROFILE_QUICK = "update_profile_quick";
    public static final String URL_UPLOAD_PIC = "upload_pic";
    public static final String URL_UPDATE_PIC = "update_pic";
    public static final String URL_UPLOAD_DOC = "upload_doc";
    public static final String URL_VERIFY_DOC = "verify_doc";
    public static final String URL_UPDATE_STATUS = "update_status";
    public static final String URL_GET_FEEDBACKS = "get_feedbacks";
    public static final String URL_GET_CHAT_LIST = "get_chat_list";
    public static final String URL_SEARCH_USER = "search_user";
    public static final String URL_SEARCH_COMPANY = "search_company";
    public static final String URL_SEARCH_VEHICLE_MAKE = "search_vehicle_make";
    public static final String URL_SEARCH_VEHICLE_MODEL = "search_vehicle_model";

    // favourites and blocks
    public static final String URL_GET_FAVOURITES = "get_favourites";
    public static final String URL_SET_FAVOURITES = "set_favourites";
    public static final String URL_ADD_DEL_FAVOURITES = "add_del_favourites";
    public static final String URL_ADD_DEL_BLOCK = "add_del_block";

    // rides
    public static final String URL_SEARCH_TRAVELLERS = "search_travellers";
    public static final String URL_SEND_INVITE = "send_invite";
    public static final String URL_ACCEPT_REQUEST = "accept_request";
    public static final String URL_REJECT_REQUEST = "reject_request";
    public static final String URL_CANCEL_RIDE = "cancel_ride";
    public static final String URL_SETTLE_PAYMENT = "settle_payment";
    public static final String URL_SENDFEEDBACK = "sendfeedback";
    public static final String URL_RIDE_COST_DETAILS = "ride_cost_details";
    public static final String URL_GET_WEEKLY_PLAN = "get_weekly_plan";
    public static final String URL_RIDE_INVITE = "ride_invite";
    public static final String URL_GET_RANKING = "get_ranking";

    // offers and money
    public static final String URL_OFFER_DETAILS = "offer_details";
    public static final String URL_CLAIM_OFFER = "claim_offer";
    public static final String URL_ACCOUNT_SUMM = "account_summ";
    /**
     * A path under /api/, separate from the /recharge/ pages that getBaseUrlRecharge() points to.
     */
    public static final String URL_RECHARGE = "recharge";
    public static final String URL_MOBI_RECHARGE = "mobi_recharge";
    public static final String URL_FREE_CHARGE_RECHARGE = "free_charge_recharge";
    public static final String URL_AIRTEL_RECHARGE = "airtel_recharge";
    public static final String URL_DRN_RECHARGE = "drn_recharge";

    // settings
    public static final String URL_GET_USER_PREF = "get_user_pref";
    public static final String URL_SET_USER_PREF = "set_user_pref";
    public static final String URL_SETTINGS = "settings";
    /**
     * The value is the exact path sent, spelling seetings included, so changing its letters
     * changes the requested path.
     */
    public static final String URL_UPDATE_MOBILE_SEETINGS = "update_mobile_seetings";
    public static final String URL_UPDATE_WEB_SEETINGS = "update_web_seetings";
    public static final String URL_UPDATE_EMAIL_SEETINGS = "update_email_seetings";
    public static final String URL_UPDATE_SMS_SEETINGS = "update_sms_seetings";
    public static final String URL_UPDATE_WEEKLYHOLIDAY_SEETINGS = "update_weeklyholiday_seetings";
    public static final String URL_UPDATE_WEEKDAY_SEETINGS = "update_weekday_seetings";
    public static final String URL_PHONE_PREF = "phone_pref";

    // notification cards (DRN)
    public static final String URL_DRN_INFO = "drn_info";
    /**
     * These card constants drop the URL_ prefix, yet each value is still the whole name in lower
     * case, e.g. DRN_AUTO_FIX holds drn_auto_fix.
     */
    public static final String DRN_URL_UPDATE_STATUS = "drn_url_update_status";
    public static final String DRN_RIDE_QUEST = "drn_ride_quest";
    public static final String DRN_RIDE_REQUEST_RESPONSE = "drn_ride_request_response";
    public static final String DRN_RIDE_SETTLE = "drn_ride_settle";
    public static final String DRN_RIDE_FEEDBACK = "drn_ride_feedback";
    public static final String DRN_RIDE_APOLOGY = "drn_ride_apology";
    public static final String DRN_SEND_INVITE = "drn_send_invite";
    public static final String DRN_AUTO_FIX = "drn_auto_fix";
}
