/*
 * A static wrapper over one private SharedPreferences file named "orahi_pref", fetched from the
 * application instance on every call. Typed saveData and getData overloads write and read single
 * values, and each write is committed synchronously. saveMap and loadMap store a String map as one
 * JSON string under a single key, and clearAll wipes the file. The class also holds a list of
 * key-name constants and a lazily created singleton instance.
 */
package com.quareto.orahi.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.quareto.orahi.AppController;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class OPref {

    /**
     * Created on the first getInstance call. The class holds no instance state, since every other
     * member is static.
     */
    private static OPref ref;

    private OPref() {

    }

    public static OPref getInstance() {
        if (ref == null)
            ref = new OPref();
        return ref;

    }

    /**
     * Each call fetches the file through the Context returned by AppController.getInstance();
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    public static SharedPreferences getSharedPreferences() {
        return AppController.getInstance().getSharedPreferences("orahi_pref",
                Context.MODE_PRIVATE);
    }

    /**
     * The overload is chosen by the value's static type: 5 goes to putInt, 5L to putLong, 5f to
     * putFloat. commit writes to disk before returning, so it blocks the calling thread. All
     * synchronized saveData and getData methods share the class lock, so they run one at a time.
     */
    public synchronized static void saveData(String key, String data) {
        getSharedPreferences().edit().putString(key, data).commit();
    }

    public synchronized static void saveData(String key, float data) {
        getSharedPreferences().edit().putFloat(key, data).commit();
    }

    public synchronized static void saveData(String key, long data) {
        getSharedPreferences().edit().putLong(key, data).commit();
    }

    public synchronized static void saveData(String key, int data) {
        getSharedPreferences().edit().putInt(key, data).commit();
    }

    public synchronized static void saveData(String key, boolean data) {
        getSharedPreferences().edit().putBoolean(key, data).commit();
    }

    /**
     * Each getter returns defValue when the key is absent. Reading a key as a different type than
     * it was stored with, e.g. getData(key, 0) after saveData(key, 0L), makes SharedPreferences
     * throw ClassCastException.
     */
    public synchronized static String getData(String key, String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }

    public synchronized static int getData(String key, int defValue) {
        return getSharedPreferences().getInt(key, defValue);
    }

    public synchronized static boolean getData(String key, boolean defValue) {
        return getSharedPreferences().getBoolean(key, defValue);
    }

    public synchronized static float getData(String key, float defValue) {
        return getSharedPreferences().getFloat(key, defValue);
    }

    public synchronized static long getData(String key, long defValue) {
        return getSharedPreferences().getLong(key, defValue);
    }

    /**
     * Stores the whole map as one JSON object string, e.g. a map holding a=1 becomes {"a":"1"}.
     * The removal is committed on its own before the new string is put and committed, so each call
     * makes two disk writes. Unlike saveData, this method is not synchronized.
     */
    public static void saveMap(Map<String, String> inputMap, String key) {
        SharedPreferences pref = getSharedPreferences();
        if (pref != null) {
            String jsonString = new JSONObject(inputMap).toString();
            SharedPreferences.Editor editor = pref.edit();
            editor.remove(key).commit();
            editor.putString(key, jsonString);
            editor.commit();
        }
    }

    /**
     * Returns an empty map when the key is missing, because the default is an empty JSON object,
     * and also when the stored string fails to parse, because the exception is caught. Every value
     * comes back through toString, so a stored number 3 reads as "3" and a nested object comes
     * back as its JSON text.
     */
    public static HashMap<String, String> loadMap(String key) {
        HashMap<String, String> outputMap = new HashMap<>();
        SharedPreferences pref = getSharedPreferences();
        if (pref != null) {
            try {
                String jsonString = pref.getString(key, new JSONObject().toString());
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator<String> keysItr = jsonObject.keys();
                while (keysItr.hasNext()) {
                    String mapKey = keysItr.next();
                    outputMap.put(mapKey, jsonObject.get(mapKey).toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return outputMap;
    }

    /**
     * Removes every entry in the file, whatever its key, and commits at once.
     */
    public static void clearAll() {
        getSharedPreferences().edit().clear().commit();
    }

    /**
     * What the file stores is each constant's string value, not the field name, and keys are
     * case-sensitive. Changing a value therefore leaves data already saved under the old string
     * unreachable.
     */
    public final static String DEBUG = "debug";
    public final static String BASE_URL = "base_url";
    public final static String POM_BASE_URL = "pom_base_url";
    public final static String REG_ID = "reg_id";
    public final static String LAST_POM_SYNC = "last_pom_sync";
    public final static String POM_SHARE_URL = "pom_share_url";
    public final static String RATE_US = "rate_us";
    public final static String TRAVEL_PLAN = "travel_plan";
    public final static String TEMP_TRAVEL_PLAN = "temp_travel_plan";
    public final static String IS_FIRST_POM_USER = "is_first_pom_user";

    public static final String HISTORY_FETCH_MAP = "historyFetchMap";
    public static final String QB_GROUP_DETAILS = "qb_group_details";

    public static final String INIT_REF_CTR = "init_ref_ctr";
    public static final String LAST_NOTIF_SEND = "last_notif_send";
    public static final String LOCATION_NOTIFY_TIME = "location_notify_time";
    public static final String LAST_WEEKLY_TIME = "lastweeklytime";
    public static final String AWARENESS_TIME = "awareness_time";
    public static final String REGISTER_GEOFENCE = "register_geofence";
    public static final String DECK_UPDATE_TIMER = "deck_update_timer";
    public static final String AWARENESS_SERVICE_TIME = "awareness_service_time";
    public static final String AWARENESS_SERVICE_CHECK_TIME = "awareness_service_check_time";
    public static final String LAST_DIALOG_UP_TIME = "last_dialog_up_time";
    public static final String APP_VERSION = "app_version";
    public static final String APP_RATED = "app_rated";
    public static final String PLACE_ID = "place_id";
    public static final String COMPANYLISTPATCH = "companylistpatchflag";
    public static final String ORAHI_GEOFENCES_ADDED_KEY = "orahi_geofences_added_key";
    public static final String GEOFENCES_ADDED_KEY = "geofences_added_key";
    public static final String LOCATION_DUMP = "location_dump";
    public static final String MONITOR_EVENTS = "monitor_events";
    public static final String CURRENTUSERNAMEID = "currentusernameid";
    public static final String LAST_CONTACTS_UPDATED_TIMESTAMP = "lastcontactsupdatedtimestamp";
    public static final String VERISONCODE = "verisoncode";
    public static final String JOB_SCHEDULER_INIT = "job_scheduler_init";

    public static final String PENDING_GEO_TRIGGER_TIME = "pending_geo_trigger_time";
    public static final String SWIPE_USER_PROCESSED = "swipe_user_processed";
    public static final String RIDE_COMPLETE_EVENT_ID = "ride_complete_event_id";
    public static final String LAST_ENTRY_TRIGGER_TIME = "last_entry_trigger_time";
    public static final String LAST_USER_FETCH_TIME = "last_user_fetch_time";
    /**
     * Unlike most keys here, these two values are stored in upper case, and reads must match them
     * exactly.
     */
    public static final String INVITE_MAP = "INVITE_MAP";
    public static final String GEO_MAP = "GEO_MAP";
    public static final String FEEDBACK_MAP = "feedback_map";
    public static final String TRAVEL_TOOLTIP = "travel_tooltip";
    public static final String INVITE_TOOLTIP_SHOWN = "invite_tooltip_shown";
    public static final String SC_TOOLTIP_SHOWN = "sc_tooltip_shown";
    public static final String FEEDBACK_TOOLTIP_SHOWN = "feedback_tooltip_shown";
    public static final String IMAGE_CAPTURE_PATH = "image_capture_path";
    public static final String DRN_CONFIG_VER = "drn_config_ver";
    public static final String DRN_CONFIG = "drn_config";
    public static final String DRN_API_ID = "drn_api_id";
    public static final String DRN_IMG_MAP = "drn_img_map";
    public static final String LAST_IMAGE_PATH_OLD = "last_image_path_old";
    public static final String LAST_IMAGE_PATH = "last_image_path";
    public static final String LAST_IMAGE_CHAT_PATH = "last_image_chat_path";
    public static final String LAST_HOME_PAGE = "last_home_page";
    public static final String AR_TOOLTIP_SHOWN = "ar_tooltip_shown";
    public static final String LISTING_SHOWN = "listing_shown";
    public static final String LAST_QB_SESSION_LOGIN = "last_qb_session_login";
    public static final String LAST_GEN_DATA_UPDATED_TIMESTAMP = "last_gen_data_updated_timestamp";
    public static final String LAST_POM_DATA_UPDATED_TIMESTAMP = "last_gen_data_updated_timestamp";
    public static final String BLOCK_MAP = "block_map";
    public static final String IS_BRANCH_INSTALL_TRACKED = "is_branch_install_tracked";
    public static final String IS_LOC_DETAILS_ENTERED = "is_loc_details_entered";
    public static final String BANK_DETAILS = "bank_details";
    public static final String IS_FIRST_TIME_USER = "is_first_time_user";
    public static final String MI_PERM = "mi_perm";
    public static final String IS_PASSENGER = "is_passenger";
    public static final String GROUP_MUTE_MAP = "group_mute_map";
    public static final String LAST_POM_GROUP_SYNC = "last_pom_group_sync";
    public static final String GROUP_INVITE_MAP = "group_invite_map";
}
