/*
 * Sends the server calls for notification actions. Each public method builds a ParamObject and a
 * string map of fields from its arguments and the triggering Intent, then files it in
 * Constants.apiPendingQueue under a new tag. It then either sends the request through
 * AppVolley.processRequest or, when openRecharge is set, opens the Recharge screen instead.
 * Success callbacks remove the tag from the queue and log an analytics event. Failure callbacks
 * leave the tag queued, may schedule a local notification through postErrorNotification, and log a
 * failure event. nextDrnApiId supplies the tags from a stored counter, and trackAPIEvent logs
 * events only when an Intent is present.
 */
package com.quareto.orahi.utilities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.quareto.orahi.AppController;
import com.quareto.orahi.CustomLogger.Log;
import com.quareto.orahi.activity.carpool.Recharge;
import com.quareto.orahi.backgroundServices.MyFcmListenerService;
import com.quareto.orahi.enums.RequestMethod;
import com.quareto.orahi.listeners.VolleyListener;
import com.quareto.orahi.models.GenericResponse;
import com.quareto.orahi.models.ParamObject;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.volley.AppVolley;
import com.quareto.orahi.volley.SMResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class APIQueue {

    /**
     * Log tag for the verbose intent and parameter dumps written by launchRecharge.
     */
    public static final String TAG = "APIQueue";

    /**
     * Sends the ride-quest answer for notification drnID. Only drnID "1001" adds a type field,
     * chosen from action, and any other id sends just the common fields. The caller's intent
     * supplies drn_i_id and is also the one passed to analytics and to the recharge screen.
     */
    @RequiresApi(api = 16)
    public static void rideQuest(final Intent intent, final Context context, String drnID, String action, String etd, String date, String tr_m, boolean openRecharge, String is_morning) {
        // Each call uses up one counter value, so two calls in a row get distinct tags such as
        // tag_5 and tag_6. The tag links the queue entry to its removal in the success callback.
        final String tag = "tag_" + nextDrnApiId();
        ParamObject paramObject = new ParamObject();
        paramObject.setTaskCode(57);
        paramObject.setClassType(GenericResponse.class);
        paramObject.setRequestMethod(RequestMethod.POST);
        paramObject.setTag(tag);
        paramObject.setUrl(OrahiApi.DRN_RIDE_QUEST);
        final HashMap<String, String> params = new HashMap<String, String>();
        // Every method here reads the current user id from AppController, so a user profile must
        // be available before any of them runs.
        params.put("user_id", AppController.getUserProfile().getUserID());
        params.put("travel_mode", tr_m);
        params.put("date", date);
        params.put("is_morning", is_morning);
        params.put("drn_id", drnID);
        String drnInstanceId = "";
        // A null intent throws here. The exception is caught and drnInstanceId stays empty, so
        // drn_instance_id is simply left out of the request.
        try {
            drnInstanceId = intent.getStringExtra("drn_i_id");
        } catch (Exception e) {
        }
        // Both checks are needed because getStringExtra returns null when the extra is absent.
        // Only a non-empty id is added as drn_instance_id.
        if(drnInstanceId != null && !TextUtils.isEmpty(drnInstanceId))
        params.put("drn_instance_id", drnInstanceId);
        // Switching on a String throws NullPointerException when drnID is null, so callers must
        // pass a value. An id with no matching case leaves the request without a type field.
        switch (drnID) {
            case "1001":

                // Actions are compared ignoring case, so L1 and l1 both give type decline. A null
                // action throws here and ends the call before anything is queued.
                if (action.equalsIgnoreCase("l1")) {
                    params.put("type", "decline");
                }
                // Example: action l3 with etd 08:45 sends type later and time 08:45. With an empty
                // or null etd the time field is left out.
                if (action.equalsIgnoreCase("l3")) {
                    params.put("type", "later");
                    if (etd != null && !TextUtils.isEmpty(etd))
                        params.put("time", etd);
                }
                // Unlike l3, accept always puts etd_new, even when etd is null, because HashMap
                // accepts null values.
                if (action.equalsIgnoreCase("l2")) {
                    params.put("type", "accept");
                    params.put("etd_new", etd);
                }
                break;
        }
        // The request carries whatever Utility.getInitialParams returns for params, while
        // analytics and the recharge URL use params exactly as built here.
        paramObject.setParams(Utility.getInitialParams(params));
        // The entry is added before the branch, so it stays in the queue even on the recharge
        // path, where no request is sent. Only a success callback removes it.
        Constants.apiPendingQueue.put(tag, paramObject);
        // With openRecharge set, the request stays queued but unsent and no ride-quest analytics
        // event is logged; launchRecharge runs instead.
        if (openRecharge) {
            launchRecharge(intent, context, params);
        } else {
            // The anonymous listener captures tag, intent, context and params, which is why those
            // locals are declared final.
            AppVolley.processRequest(paramObject, new VolleyListener() {
                @Override
                public void onSuccessResponse(SMResponse response, int requestCode) {
                    // The tag is removed before tracking, so it leaves the queue even if the
                    // analytics call then throws and the exception is swallowed.
                    try {
                        Constants.apiPendingQueue.remove(tag);
                        // The category here reads DRN_RIDE_QUEST_SUCCESS.
                        trackAPIEvent(intent, "DRN_" + "ride_quest".toUpperCase() + "_SUCCESS", params);
                    } catch (Exception ignore) {

                    }
                }

                @Override
                public void onFailureResponse(SMResponse response, int requestCode) {
                    try {
                        // The cast relies on the response object being the GenericResponse set by
                        // setClassType. A null or differently typed response throws and is
                        // swallowed, so neither the notification nor the failure event happens.
                        GenericResponse res = (GenericResponse) response.getResponse();
                        // Only a response whose status is false schedules the delayed
                        // notification; a true status still goes on to log the failure event.
                        if (!res.isStatus()) {
                            postErrorNotification(res, context);
                        }
                        // Logged whether or not a notification was scheduled, but only if the cast
                        // and status check above did not throw.
                        trackAPIEvent(intent, "DRN_" + "ride_quest".toUpperCase() + "_FAILURE", params);
                    } catch (Exception ignore) {
                    }
                }
            });
            // The plain request event, DRN_RIDE_QUEST, is logged right after the request is handed
            // off, whatever the later outcome.
            trackAPIEvent(intent, "DRN_" + "ride_quest".toUpperCase(), params);
        }
        String paramDump = "";
        for (final Map.Entry<String, String> entry : params.entrySet()) {
            paramDump = paramDump + "\n" + entry.getKey() + ":" + entry.getValue();
        }
    }

    /**
     * Answers a ride request on notification drnID. It sends co-traveller, time and date, plus an
     * action derived from drnID and action, and adds action and reason only for the combinations
     * handled in the switch.
     */
    @RequiresApi(api = 16)
    public static void rideRequest(final Intent intent, final Context context, String drnID, String action, String etd, String date, String tr_m, String rid, String reason, boolean openRecharge, String is_morning) {
        final String tag = "tag_" + nextDrnApiId();
        ParamObject paramObject = new ParamObject();
        paramObject.setTaskCode(58);
        paramObject.setClassType(GenericResponse.class);
        paramObject.setRequestMethod(RequestMethod.POST);
        paramObject.setTag(tag);
        paramObject.setUrl(OrahiApi.DRN_RIDE_REQUEST_RESPONSE);
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", AppController.getUserProfile().getUserID());
        params.put("travel_mode", tr_m);
        params.put("date", date);
        params.put("co_traveller_id", rid);
        params.put("time", etd);
        params.put("is_morning", is_morning);
        params.put("drn_id", drnID);
        String drnInstanceId = "";
        try {
            drnInstanceId = intent.getStringExtra("drn_i_id");
        } catch (Exception e) {
        }
        if(drnInstanceId != null && !TextUtils.isEmpty(drnInstanceId))
        params.put("drn_instance_id", drnInstanceId);
        // For 1004, only l2 gives cancel. For 1002 and 1003, l1 gives accept, l3 gives decline and
        // l5 gives cancel, and reason is attached to decline and cancel. Any other pair sends
        // neither action nor reason.
        switch (drnID) {
            case "1004":
                if (action.equalsIgnoreCase("l2")) {
                    params.put("action", "cancel");
                    // reason is put as given, even when null or empty, unlike the optional fields
                    // checked with TextUtils in the other methods.
                    params.put("reason", reason);
                }
                break;
            case "1002":

                if (action.equalsIgnoreCase("l3")) {
                    params.put("action", "decline");
                    params.put("reason", reason);
                }
                if (action.equalsIgnoreCase("l1")) {
                    params.put("action", "accept");
                }
                if (action.equalsIgnoreCase("l5")) {
                    params.put("action", "cancel");
                    params.put("reason", reason);
                }
                break;
            case "1003":
                if (action.equalsIgnoreCase("l3")) {
                    params.put("action", "decline");
                    params.put("reason", reason);
                }
                if (action.equalsIgnoreCase("l1")) {
                    params.put("action", "accept");
                }
                if (action.equalsIgnoreCase("l5")) {
                    params.put("action", "cancel");
                    params.put("reason", reason);
                }
                break;
        }
        paramObject.setParams(Utility.getInitialParams(params));
        Constants.apiPendingQueue.put(tag, paramObject);
        if (openRecharge) {
            launchRecharge(intent, context, params);
        } else {
            AppVolley.processRequest(paramObject, new VolleyListener() {
                @Override
                public void onSuccessResponse(SMResponse response, int requestCode) {
                    try {
                        Constants.apiPendingQueue.remove(tag);
                        trackAPIEvent(intent, "DRN_" + "ride_request_response".toUpperCase() + "_SUCCESS", params);
                    } catch (Exception ignore) {

                    }
                }

                @RequiresApi(api = 16)
                @Override
                public void onFailureResponse(SMResponse response, int requestCode) {
                    try {
                        // Same flow as in rideQuest: a failed cast or a null response ends the
                        // callback silently.
                        GenericResponse res = (GenericResponse) response.getResponse();
                        if (!res.isStatus()) {
                            postErrorNotification(res, context);
                        }
                        trackAPIEvent(intent, "DRN_" + "ride_request_response".toUpperCase() + "_FAILURE", params);
                    } catch (Exception ignore) {
                    }
                }
            });
            // The category here reads DRN_RIDE_REQUEST_RESPONSE, with _SUCCESS or _FAILURE
            // appended in the callbacks.
            trackAPIEvent(intent, "DRN_" + "ride_request_response".toUpperCase(), params);
        }
        String paramDump = "";
        for (final Map.Entry<String, String> entry : params.entrySet()) {
            paramDump = paramDump + "\n" + entry.getKey() + ":" + entry.getValue();
        }
    }

    /**
     * Turns a failed server response into a local notification three seconds later. It builds an
     * Intent with fixed extras and passes it to MyFcmListenerService.populateDRNNotifications.
     */
    @RequiresApi(api = 16)
    private static void postErrorNotification(final GenericResponse res, final Context context) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one. Otherwise the constructor throws, and the callers' catch blocks swallow
        // that.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // This check runs first, so a flag containing already_planned always gets the
                    // 1013 notice. A null data object or null flag throws inside run and is
                    // swallowed, and nothing is posted.
                    if (res.getData().getError_flag().contains("already_planned")) {
                        // Example: a u_name of A gives the text "A has already planned the ride".
                        String msg = res.getData().getU_name() + " has already planned the ride";
                        Intent intent = new Intent();
                        // etd 18:00, is_morning false and the empty name and dat are fixed values,
                        // not taken from the failed request.
                        intent.putExtra("drn_id", "1013");
                        intent.putExtra("tr_m", "pass");
                        intent.putExtra("etd", "18:00");
                        intent.putExtra("name", "");
                        intent.putExtra("desc", msg);
                        intent.putExtra("is_morning", "false");
                        intent.putExtra("dat", "");
                        MyFcmListenerService.populateDRNNotifications(context, intent, "1013");
                    } else if (!TextUtils.isEmpty(res.getData().getError_flag())) {
                        Intent intent = new Intent();
                        intent.putExtra("drn_id", "1021");
                        intent.putExtra("tr_m", "pass");
                        intent.putExtra("etd", "18:00");
                        intent.putExtra("name", "");
                        intent.putExtra("title", "Orahi");
                        intent.putExtra("desc", res.getMsg());
                        intent.putExtra("is_morning", "false");
                        intent.putExtra("dat", "");
                        MyFcmListenerService.populateDRNNotifications(context, intent, "1021");
                    }
                } catch (Exception ignore) {
                }
            }
        }, 3000);
    }

    /**
     * Sends the settle call for a ride with co-traveller rid. There is no action switch, and
     * request_id is added only when non-empty, so the same call serves notifications with and
     * without a request id.
     */
    @RequiresApi(api = 16)
    public static void settleRide(final Intent intent, final Context context, String drnID, String action, String etd, String date, String tr_m, String rid, String request_id, boolean openRecharge, String is_morning) {
        final String tag = "tag_" + nextDrnApiId();
        ParamObject paramObject = new ParamObject();
        paramObject.setTaskCode(59);
        paramObject.setClassType(GenericResponse.class);
        paramObject.setRequestMethod(RequestMethod.POST);
        paramObject.setTag(tag);
        paramObject.setUrl(OrahiApi.DRN_RIDE_SETTLE);
        final HashMap<String, String> params = new HashMap<String, String>();
        // etd here goes out under the key etd, while rideRequest sends the same kind of value as
        // time.
        params.put("user_id", AppController.getUserProfile().getUserID());
        params.put("travel_mode", tr_m);
        params.put("date", date);
        params.put("co_traveller_id", rid);
        params.put("etd", etd);
        params.put("is_morning", is_morning);
        params.put("drn_id", drnID);
        String drnInstanceId = "";
        try {
            drnInstanceId = intent.getStringExtra("drn_i_id");
        } catch (Exception e) {
        }
        if(drnInstanceId != null && !TextUtils.isEmpty(drnInstanceId))
            params.put("drn_instance_id", drnInstanceId);
        if (request_id != null && !TextUtils.isEmpty(request_id))
            params.put("request_id", request_id);
        paramObject.setParams(Utility.getInitialParams(params));
        Constants.apiPendingQueue.put(tag, paramObject);
        if (openRecharge) {
            launchRecharge(intent, context, params);
        } else {
            AppVolley.processRequest(paramObject, new VolleyListener() {
                @Override
                public void onSuccessResponse(SMResponse response, int requestCode) {
                    try {
                        Constants.apiPendingQueue.remove(tag);
                        trackAPIEvent(intent, "DRN_" + "ride_settle".toUpperCase() + "_SUCCESS", params);
                    } catch (Exception ignore) {

                    }
                }

                @Override
                public void onFailureResponse(SMResponse response, int requestCode) {
                    try {
                        GenericResponse res = (GenericResponse) response.getResponse();
                        if (!res.isStatus()) {
                            postErrorNotification(res, context);
                        }
                        trackAPIEvent(intent, "DRN_" + "ride_settle".toUpperCase() + "_FAILURE", params);
                    } catch (Exception ignore) {
                    }
                }
            });
            // The category here reads DRN_RIDE_SETTLE.
            trackAPIEvent(intent, "DRN_" + "ride_settle".toUpperCase(), params);
        }
        String paramDump = "";
        for (final Map.Entry<String, String> entry : params.entrySet()) {
            paramDump = paramDump + "\n" + entry.getKey() + ":" + entry.getValue();
        }
    }

    /**
     * Sends a rating for a ride. request_id and rating are always put, reason only when non-empty,
     * and s_time is sent under the key etd.
     */
    @RequiresApi(api = 16)
    public static void sendFeedback(final Intent intent, final Context context, String drnID, String action, String s_time, String date, String tr_m, String rid, final String request_id, String reason, String rating, boolean openRecharge, String is_morning) {
        final String tag = "tag_" + nextDrnApiId();
        ParamObject paramObject = new ParamObject();
        paramObject.setTaskCode(60);
        paramObject.setClassType(GenericResponse.class);
        paramObject.setRequestMethod(RequestMethod.POST);
        paramObject.setTag(tag);
        paramObject.setUrl(OrahiApi.DRN_RIDE_FEEDBACK);
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", AppController.getUserProfile().getUserID());
        params.put("travel_mode", tr_m);
        params.put("date", date);
        params.put("co_traveller_id", rid);
        params.put("etd", s_time);
        params.put("request_id", request_id);
        params.put("rating", rating);
        params.put("is_morning", is_morning);
        params.put("drn_id", drnID);
        String drnInstanceId = "";
        try {
            drnInstanceId = intent.getStringExtra("drn_i_id");
        } catch (Exception e) {
        }
        if(drnInstanceId != null && !TextUtils.isEmpty(drnInstanceId))
            params.put("drn_instance_id", drnInstanceId);
        if (reason != null && !TextUtils.isEmpty(reason))
            params.put("reason", reason);
        paramObject.setParams(Utility.getInitialParams(params));
        Constants.apiPendingQueue.put(tag, paramObject);
        if (openRecharge) {
            launchRecharge(intent, context, params);
        } else {
            AppVolley.processRequest(paramObject, new VolleyListener() {
                @Override
                public void onSuccessResponse(SMResponse response, int requestCode) {
                    try {
                        // On success the request_id is stored under key id in the saved
                        // feedback_map, overwriting any earlier id, so the map holds only the
                        // latest acknowledged request. If loading or saving throws, the tag
                        // removal and success event below are skipped, because they come after it.
                        HashMap<String, String> saved_map = OPref.loadMap("feedback_map");
                        saved_map.put("id", request_id);
                        OPref.saveMap(saved_map, "feedback_map");
                        Constants.apiPendingQueue.remove(tag);
                        trackAPIEvent(intent, "DRN_" + "ride_feedback".toUpperCase() + "_SUCCESS", params);
                    } catch (Exception ignore) {

                    }
                }

                @Override
                public void onFailureResponse(SMResponse response, int requestCode) {
                    try {
                        GenericResponse res = (GenericResponse) response.getResponse();
                        if (!res.isStatus()) {
                            postErrorNotification(res, context);
                        }
                        trackAPIEvent(intent, "DRN_" + "ride_feedback".toUpperCase() + "_FAILURE", params);
                    } catch (Exception ignore) {
                    }
                }
            });
            // The category here reads DRN_RIDE_FEEDBACK.
            trackAPIEvent(intent, "DRN_" + "ride_feedback".toUpperCase(), params);
        }
        String paramDump = "";
        for (final Map.Entry<String, String> entry : params.entrySet()) {
            paramDump = paramDump + "\n" + entry.getKey() + ":" + entry.getValue();
        }

    }

    /**
     * Sends the user's answer to an apology notification. action is put as given, and etd and time
     * are added as etd_new and time only when non-empty.
     */
    @RequiresApi(api = 16)
    public static void sendRideApology(final Intent intent, final Context context, String drnID, String option, String time, String date, String tr_m, String action, String etd, boolean openRecharge, String is_morning) {
        final String tag = "tag_" + nextDrnApiId();
        ParamObject paramObject = new ParamObject();
        paramObject.setTaskCode(61);
        paramObject.setClassType(GenericResponse.class);
        paramObject.setRequestMethod(RequestMethod.POST);
        paramObject.setTag(tag);
        paramObject.setUrl(OrahiApi.DRN_RIDE_APOLOGY);
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", AppController.getUserProfile().getUserID());
        params.put("travel_mode", tr_m);
        params.put("date", date);
        params.put("action", action);
        params.put("is_morning", is_morning);
        params.put("drn_id", drnID);
        String drnInstanceId = "";
        try {
            drnInstanceId = intent.getStringExtra("drn_i_id");
        } catch (Exception e) {
        }
        if(drnInstanceId != null && !TextUtils.isEmpty(drnInstanceId))
            params.put("drn_instance_id", drnInstanceId);
        // The same caller value can reach the server under different keys: here etd becomes
        // etd_new, as in rideQuest's accept branch.
        if (etd != null && !TextUtils.isEmpty(etd))
            params.put("etd_new", etd);
        if (time != null && !TextUtils.isEmpty(time))
            params.put("time", time);
        paramObject.setParams(Utility.getInitialParams(params));
        Constants.apiPendingQueue.put(tag, paramObject);
        if (openRecharge) {
            launchRecharge(intent, context, params);
        } else {
            AppVolley.processRequest(paramObject, new VolleyListener() {
                @Override
                public void onSuccessResponse(SMResponse response, int requestCode) {
                    try {
                        Constants.apiPendingQueue.remove(tag);
                        trackAPIEvent(intent, "DRN_" + "ride_apology".toUpperCase() + "_SUCCESS", params);
                    } catch (Exception ignore) {

                    }
                }

                @Override
                public void onFailureResponse(SMResponse response, int requestCode) {
                    try {
                        GenericResponse res = (GenericResponse) response.getResponse();
                        if (!res.isStatus()) {
                            postErrorNotification(res, context);
                        }
                        trackAPIEvent(intent, "DRN_" + "ride_apology".toUpperCase() + "_FAILURE", params);
                    } catch (Exception ignore) {
                    }
                }
            });
            trackAPIEvent(intent, "DRN_" + "ride_apology".toUpperCase(), params);
        }
        String paramDump = "";
        for (final Map.Entry<String, String> entry : params.entrySet()) {
            paramDump = paramDump + "\n" + entry.getKey() + ":" + entry.getValue();
        }
    }

    /**
     * Sends an invite to co-traveller rid with etd always set. partner, action and reason are each
     * added only when non-empty.
     */
    @RequiresApi(api = 16)
    public static void sendInvite(final Intent intent, final Context context, String drnID, String option, String etd, String date, String tr_m, String rid, String partner, String action, String reason, boolean openRecharge, String is_morning) {
        final String tag = "tag_" + nextDrnApiId();
        ParamObject paramObject = new ParamObject();
        paramObject.setTaskCode(62);
        paramObject.setClassType(GenericResponse.class);
        paramObject.setRequestMethod(RequestMethod.POST);
        paramObject.setTag(tag);
        paramObject.setUrl(OrahiApi.DRN_SEND_INVITE);
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", AppController.getUserProfile().getUserID());
        params.put("travel_mode", tr_m);
        params.put("date", date);
        params.put("co_traveller_id", rid);
        params.put("etd", etd);
        params.put("is_morning", is_morning);
        params.put("drn_id", drnID);
        String drnInstanceId = "";
        try {
            drnInstanceId = intent.getStringExtra("drn_i_id");
        } catch (Exception e) {
        }
        if(drnInstanceId != null && !TextUtils.isEmpty(drnInstanceId))
            params.put("drn_instance_id", drnInstanceId);
        // Example: partner empty, action set and reason null send action as the only optional
        // field.
        if (partner != null && !TextUtils.isEmpty(partner))
            params.put("partner", partner);
        if (action != null && !TextUtils.isEmpty(action))
            params.put("action", action);
        if (reason != null && !TextUtils.isEmpty(reason))
            params.put("reason", reason);
        paramObject.setParams(Utility.getInitialParams(params));
        Constants.apiPendingQueue.put(tag, paramObject);
        if (openRecharge) {
            launchRecharge(intent, context, params);
        } else {
            AppVolley.processRequest(paramObject, new VolleyListener() {
                @Override
                public void onSuccessResponse(SMResponse response, int requestCode) {
                    try {
                        Constants.apiPendingQueue.remove(tag);
                        trackAPIEvent(intent, "DRN_" + "send_invite".toUpperCase() + "_SUCCESS", params);
                    } catch (Exception ignore) {

                    }
                }

                @Override
                public void onFailureResponse(SMResponse response, int requestCode) {
                    try {
                        GenericResponse res = (GenericResponse) response.getResponse();
                        if (!res.isStatus()) {
                            postErrorNotification(res, context);
                        }
                        trackAPIEvent(intent, "DRN_" + "send_invite".toUpperCase() + "_FAILURE", params);
                    } catch (Exception ignore) {
                    }
                }
            });
            trackAPIEvent(intent, "DRN_" + "send_invite".toUpperCase(), params);
        }
        String paramDump = "";
        for (final Map.Entry<String, String> entry : params.entrySet()) {
            paramDump = paramDump + "\n" + entry.getKey() + ":" + entry.getValue();
        }

    }

    /**
     * Sends the user's auto-fix choice. Unlike the methods above it has no openRecharge path, so
     * it always queues and sends the request. action and slot are the only optional fields beyond
     * the common ones.
     */
    @RequiresApi(api = 16)
    public static void sendAutoFixSelection(final Intent intent, final Context context, String drnID, String option, String rid, String date, String tr_m, String extra_person, String action, String is_morning, String slot) {
        final String tag = "tag_" + nextDrnApiId();
        ParamObject paramObject = new ParamObject();
        paramObject.setTaskCode(64);
        paramObject.setClassType(GenericResponse.class);
        paramObject.setRequestMethod(RequestMethod.POST);
        paramObject.setTag(tag);
        paramObject.setUrl(OrahiApi.DRN_AUTO_FIX);
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", AppController.getUserProfile().getUserID());
        params.put("travel_mode", tr_m);
        params.put("date", date);
        params.put("is_morning", is_morning);
        params.put("drn_id", drnID);
        String drnInstanceId = "";
        try {
            drnInstanceId = intent.getStringExtra("drn_i_id");
        } catch (Exception e) {
        }
        if(drnInstanceId != null && !TextUtils.isEmpty(drnInstanceId))
            params.put("drn_instance_id", drnInstanceId);
        if (action != null && !TextUtils.isEmpty(action))
            params.put("action", action);
        if (slot != null && !TextUtils.isEmpty(slot))
            params.put("slot", slot);
        paramObject.setParams(Utility.getInitialParams(params));
        Constants.apiPendingQueue.put(tag, paramObject);
        AppVolley.processRequest(paramObject, new VolleyListener() {
            @Override
            public void onSuccessResponse(SMResponse response, int requestCode) {
                try {
                    Constants.apiPendingQueue.remove(tag);
                    trackAPIEvent(intent, "DRN_" + "auto_fix".toUpperCase() + "_SUCCESS", params);
                } catch (Exception ignore) {

                }
            }

            @Override
            public void onFailureResponse(SMResponse response, int requestCode) {
                try {
                    GenericResponse res = (GenericResponse) response.getResponse();
                    if (!res.isStatus()) {
                        postErrorNotification(res, context);
                    }
                    trackAPIEvent(intent, "DRN_" + "auto_fix".toUpperCase() + "_FAILURE", params);
                } catch (Exception ignore) {
                }
            }
        });
        // The category here reads DRN_AUTO_FIX and is logged after the request is handed off.
        trackAPIEvent(intent, "DRN_" + "auto_fix".toUpperCase(), params);
        String paramDump = "";
        for (final Map.Entry<String, String> entry : params.entrySet()) {
            paramDump = paramDump + "\n" + entry.getKey() + ":" + entry.getValue();
        }

    }

    /**
     * Issues a GET to a caller-supplied url with user_id, drn_id and drn_instance_id. Here
     * drn_instance_id comes from the argument, not the intent, and is put even when null or empty.
     */
    @RequiresApi(api = 16)
    public static void genURLRequest(final Intent intent, final Context context, String drn_id, String drn_instance_id, String url) {
        final String tag = "tag_" + nextDrnApiId();
        ParamObject paramObject = new ParamObject();
        paramObject.setTaskCode(65);
        paramObject.setClassType(GenericResponse.class);
        // The only GET in this class; every other method posts to a fixed endpoint.
        paramObject.setRequestMethod(RequestMethod.GET);
        paramObject.setTag(tag);
        paramObject.setUrl(url);
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", AppController.getUserProfile().getUserID());
        params.put("drn_id", drn_id);
        params.put("drn_instance_id", drn_instance_id);
        paramObject.setParams(Utility.getInitialParams(params));
        Constants.apiPendingQueue.put(tag, paramObject);
        AppVolley.processRequest(paramObject, new VolleyListener() {
            @Override
            public void onSuccessResponse(SMResponse response, int requestCode) {
                try {
                    Constants.apiPendingQueue.remove(tag);
                    trackAPIEvent(intent, "DRN_" + "generic_url".toUpperCase() + "_SUCCESS", params);
                } catch (Exception ignore) {

                }
            }

            @Override
            public void onFailureResponse(SMResponse response, int requestCode) {
                try {
                    GenericResponse res = (GenericResponse) response.getResponse();
                    if (!res.isStatus()) {
                        postErrorNotification(res, context);
                    }
                    trackAPIEvent(intent, "DRN_" + "generic_url".toUpperCase() + "_FAILURE", params);
                } catch (Exception ignore) {
                }
            }
        });
        // The category here reads DRN_GENERIC_URL.
        trackAPIEvent(intent, "DRN_" + "generic_url".toUpperCase(), params);
        String paramDump = "";
        for (final Map.Entry<String, String> entry : params.entrySet()) {
            paramDump = paramDump + "\n" + entry.getKey() + ":" + entry.getValue();
        }

    }

    // Returns the stored request counter and persists the next value
    private static int nextDrnApiId() {
        // A missing stored value reads as 0, so the very first call returns 0 and produces tag_0.
        int temp = OPref.getData("drn_api_id", 0);
        // Example: with 5 stored, 6 is saved and the caller gets 5, so its tag is tag_5.
        int next = temp + 1;
        OPref.saveData("drn_api_id", next);
        return temp;
    }

    /**
     * Sends one analytics event in the USER_CONSUMPTION group, with category as the event name and
     * the entries of params copied into a new map as its properties. Any exception is printed
     * rather than thrown, so tracking does not break the callbacks that call it.
     */
    public static void trackAPIEvent(Intent intent, String category, HashMap<String, ?> params) {
        try {

            HashMap<String, Object> objectHashMap = new HashMap<>();
            // A null intent skips the event entirely, so requests made without an Intent are still
            // sent but never tracked.
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    for (String key : bundle.keySet()) {
                    }
                }
                objectHashMap.putAll(params);
                Analytics.trackEventWithProperties("USER_CONSUMPTION", category, objectHashMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the Recharge screen with a URL carrying the user id, a fixed amount of 400, and every
     * intent extra and request field as query pairs, then logs a DRN_RECHARGE action event. intent
     * must be non-null because getExtras is called on it directly.
     */
    private static void launchRecharge(Intent intent, Context context, HashMap<String, String> params) {
        Bundle bundle = intent.getExtras();

        String s = "";
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            Iterator<String> it = keys.iterator();
            // Each extra is logged on its own verbose line between start and end markers, with
            // values turned into text by string concatenation.
            Log.v(TAG, "Dumping Intent start");
            while (it.hasNext()) {
                String key = it.next();
                Log.v(TAG, "[" + key + "=" + bundle.get(key) + "]");
                // Extras are added first, so they come before the request fields in the final
                // query string.
                s = s + "&" + key + "=" + bundle.get(key);
            }
            Log.v(TAG, "Dumping Intent end");
        }
        Log.v(TAG, "===============API PARAMS : START ========================");
        for (final Map.Entry<String, String> entry : params.entrySet()) {
            s = s + "&" + entry.getKey() + "=" + entry.getValue();
        }
        Log.i(TAG, "");
        Log.v(TAG, "===============API PARAMS : END ========================");
        // Example: user id U, extra drn_i_id=7 and field travel_mode=pass give the recharge base
        // URL plus path and ?id=U&amount=400&drn_i_id=7&travel_mode=pass. Pairs within each group
        // follow their map's iteration order.
        String url = OrahiApi.getBaseUrlRecharge() + OrahiApi.URL_DRN_RECHARGE + "?id=" + AppController.getUserProfile().getUserID() + "&amount=400" + s;
        Log.v(TAG, "Recharge URL :" + url);

        // name and url are written into the bundle read from intent, while the new screen gets its
        // URL through myIntent below.
        if (bundle != null) {
            bundle.putString("name", "Recharge");
            bundle.putString("url", url);
        }

        Intent myIntent = new Intent(context, Recharge.class);
        // amount and min_recharge are sent empty, and def_recharge holds 400, matching the amount
        // in the URL.
        myIntent.putExtra("amount", "");
        myIntent.putExtra("def_recharge", "400");
        myIntent.putExtra("min_recharge", "");
        myIntent.putExtra("url", url);
        myIntent.putExtra("from_drn", "true");
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity, such as
        // a service or receiver context.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(myIntent);

        // The event records the same fixed 400, as a string, under user_recharge.
        HashMap<String, Object> p = new HashMap<>();
        p.put("user_recharge", 400 + "");
        Analytics.trackEventWithProperties("ACTION_USER", "DRN_RECHARGE", p);


    }

}
