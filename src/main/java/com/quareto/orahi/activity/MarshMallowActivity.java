/*
 * A base AppCompatActivity that gathers screen helpers and a process-wide MQTT client in one
 * class. Runtime permissions go through hasPermission. It either broadcasts a result at once or
 * asks the system and lets onRequestPermissionsResult broadcast it, and both paths end in
 * onMMPermisssoinResult. Lifecycle hooks come in pairs: onCreate registers with EventBus and
 * onDestroy unregisters, while onResume starts a Branch session and app-event logging that onPause
 * closes. The static MQTT part shares isConnected, isConnecting and userId across all instances:
 * connectMQTT connects on a worker thread, subscribeToTopics rebuilds MqttConstant.TOPICS and
 * subscribes each topic, and the publish methods build a payload through MqttManager and pass it
 * to publishMsg. Alongside sit snackbar, progress-dialog, reveal-animation, location-setting and
 * local-contact helpers.
 */
package com.quareto.orahi.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.afollestad.materialdialogs.MaterialDialog;
import com.androidadvance.topsnackbar.TSnackbar;
import com.chat.common.data.model.Message;
import com.chat.common.data.model.User;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.api.GoogleApiClient;
import com.valradex.MqttConstant;
import com.valradex.MqttManager;
import com.quareto.orahi.AppController;
import com.quareto.orahi.CustomLogger.Log;
import com.quareto.orahi.R;
import com.quareto.orahi.enums.RequestMethod;
import com.quareto.orahi.listeners.MessageReceivedObserver;
import com.quareto.orahi.listeners.VolleyListener;
import com.quareto.orahi.models.GenericResponse;
import com.quareto.orahi.models.ParamObject;
import com.quareto.orahi.models.pom.groups.POMGroup;
import com.quareto.orahi.models.user.OrahiUsers;
import com.quareto.orahi.models.user.OrahiUsersResponse;
import com.quareto.orahi.models.user.UserNameDetails;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.uiHelpers.view.MyToast;
import com.quareto.orahi.utilities.ActivityUtils;
import com.quareto.orahi.utilities.Constants;
import com.quareto.orahi.utilities.OPref;
import com.quareto.orahi.utilities.OrahiApi;
import com.quareto.orahi.utilities.Utility;
import com.quareto.orahi.volley.AppVolley;
import com.quareto.orahi.volley.SMResponse;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/*
 * This Activity represents MarshMallow Specific Generic Activity which will prompt for Permission handling
 */
public class MarshMallowActivity extends AppCompatActivity {

    /**
     * Request code and message of the latest hasPermission call. pendingMessage is what
     * onRequestPermissionsResult broadcasts, so a second request made before the first is answered
     * replaces the message sent with the first answer.
     */
    private int             pendingRequestCode;
    private String          pendingMessage;
    /**
     * The single dialog shared by both showProgressDialog forms and hideProgressDialog. A show
     * call replaces it only when it is null or no longer showing.
     */
    private MaterialDialog  progressDialog;
    public final String     TAG             = "MarshMallowActivity";
    /**
     * Public flag that stays true from construction until onDestroy clears it.
     */
    public boolean          isRunning       = true;
    private boolean         isSubscribed    = false;
    private boolean         isBusy          = false;

    /**
     * Default broker URI for connectMQTT. When a JVM system property named orahi.mqtt is set, its
     * value is used instead.
     */
    public static final String URL = "tcp://127.0.0.1:1883";

    private static long timeout = 10000;

    /**
     * Log tag used by every MQTT method in this class.
     */
    private static String logTag = "MQTT";

    /**
     * Static, so one connection state is shared by every instance in the process. The connect
     * thread in connectMQTT sets it from the connect result, and the thread started by disconnect
     * clears it.
     */
    public static boolean isConnected = false;

    /**
     * Guard that makes connectMQTT return at once while an attempt is under way. The connect
     * thread resets it when the attempt ends, and so does each helper that finds no connection
     * before it calls connectMQTT again.
     */
    public static boolean isConnecting = false;

    private static String mqttUserName = "YOUR_MQTT_USERNAME";
    private static String mqttPassword = "YOUR_MQTT_PASSWORD";


    /**
     * Client id passed to MqttManager when connecting. It stays empty until the persistable
     * onCreate or connectMQTT reads it from the user profile.
     */
    private static String userId = "";

    /**
     * Package-level accessor for the static broker user name; connectMQTT reads the name through
     * it while the password field is read directly.
     */
    static String getMqttUserName() {
        return mqttUserName;
    }

    /**
     * Caches the profile's user id for the MQTT client. Any failure leaves userId as it was, and
     * connectMQTT refills it whenever it is still empty.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        try {
            userId = AppController.getUserProfile().getUserID();
        } catch (Exception ignored) {

        }
    }

    /** Registers for the MQTT messages that MqttCallbackBus posts, until onDestroy. */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must stay paired with the unregister in onDestroy; EventBus would otherwise keep
        // delivering to, and referencing, a destroyed activity.
        EventBus.getDefault().register(this);
    }

    private ArrayList<Integer> pendingRequestCodes = new ArrayList<>();

    /**
     * Runs on every onResume and gives Branch the current intent data URI, which resetIntentData
     * can replace. Only an error-free callback stores the Branch instance in Constants.branch; an
     * error is just logged and leaves the stored instance untouched.
     */
    private void fetchBranchData() {
        Log.v(TAG, "starting branch data fetch");

        Branch branch = Branch.getInstance();
        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                Log.v(TAG, "error" + error);
                Log.v(TAG, "" + referringParams);
                if (error == null) {
                    Log.v(TAG, "first ref by: " + branch.getFirstReferringParams().toString());

                    Constants.branch = branch;
                }
            }
        }, this.getIntent().getData(), this);
    }

    /**
     * Returns true, after a true broadcast, when the permission is already held or the device is
     * below M. Otherwise it starts a system request and returns false, and the real answer comes
     * later through onRequestPermissionsResult. The request code and message are saved first so
     * that later callback can reuse the message.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean hasPermission(String permission, int requestCode, String message) {
        try {
            pendingRequestCode = requestCode;
            pendingMessage = message;
            // Below Android M permissions are granted at install time, so no dialog is needed and
            // the grant is broadcast straight away.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                onMMPermisssoinResult(requestCode, true, message);
                return true;
            } else if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                onMMPermisssoinResult(requestCode, true, message);
                return true;
            }
            if (shouldShowRequestPermissionRationale(permission)) {
            }
            // The dialog answer arrives asynchronously in onRequestPermissionsResult. The false
            // returned below also covers any exception thrown while checking or requesting.
            requestPermissions(new String[]{permission}, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // Only the first grant result is checked. Fragments ask through requestPermissions
            // directly, so the answer counts for any request code, with the pending message.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onMMPermisssoinResult(requestCode, true, pendingMessage);
            } else {
                onMMPermisssoinResult(requestCode, false, pendingMessage);
            }
        } catch (Exception e) {
            // If reading grantResults throws, the request is reported as denied instead of leaving
            // listeners without any result.
            onMMPermisssoinResult(requestCode, false, pendingMessage);
        }
    }

    /**
     * Turns a permission outcome into a broadcast with action mmAction and extras requestCode,
     * status and message. Every receiver registered for that action hears it, so listeners must
     * filter by requestCode themselves.
     */
    public void onMMPermisssoinResult(int requestCode, boolean status, String message) {
        Intent intent = new Intent();
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("status", status);
        intent.putExtra("message", message);
        intent.setAction("mmAction");
        sendBroadcast(intent);
    }

    /**
     * Hides the soft keyboard of the focused view. With no focused view there is no window token
     * to pass, so the call does nothing.
     */
    public void hideKeyBoard() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Shows a coloured snackbar on this activity rather than a Toast; the isConfetti argument is
     * not read.
     */
    public void showToast(String toast, boolean isError, boolean isConfetti) {
        showSnackBarMessage(this, this, toast, isError);
        return;
    }
    /**
     * Plain platform Toast for callers that want no snackbar styling; isLong selects LENGTH_LONG,
     * otherwise LENGTH_SHORT.
     */
    public static void showToastNormal(Activity activity, String message, boolean isLong) {
        if (isLong) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static form of showToast for code that only holds an Activity; it also routes to
     * showSnackBarMessage and ignores isConfetti.
     */
    public static void showToast(Activity activity, String toast, boolean isError, boolean isConfetti) {
        showSnackBarMessage(activity, activity, toast, isError);
        return;
    }


    /**
     * Origin names for enterReveal, which compares the string it is given against these values
     * while ignoring case.
     */
    public interface ANIM_LOCATION {
        final static String CENTER = "CENTER";
        final static String B_CENTER = "B_CENTER";
        final static String B_RIGHT_T_LEFT = "L_TOP_R_BOTTOM";
        final static String L_TOP_R_BOTTOM = "R_TOP_L_BOTTOM";

    }

    /**
     * Anchors a TSnackbar to the activity's content root and recolours it: toast_error for errors,
     * toast_success otherwise, both with white text. If any step throws, for example when the
     * content or snackbar text view cannot be found, it falls back to MyToast, but only when
     * context is non-null.
     */
    public static void showSnackBarMessage(Activity activity, Context context, String message, boolean isError) {

        try {

            TSnackbar snackbar = TSnackbar
                    .make(activity.findViewById(android.R.id.content), message, 0);
            snackbar.setDuration(-1);
            snackbar.show();

            View view = snackbar.getView();

            TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
            if (isError) {
                view.setBackgroundColor(context.getResources().getColor(R.color.toast_error));
                tv.setTextColor(Color.WHITE);
                snackbar.show();
            } else {
                view.setBackgroundColor(context.getResources().getColor(R.color.toast_success));
                tv.setTextColor(Color.WHITE);
                snackbar.show();
            }
        } catch (Exception e) {
            if (context != null) {
                if (isError)
                    MyToast.showError(context, message, false);
                else
                    MyToast.showSuccess(context, message, false);
            }
        }
    }

    /**
     * Builds and shows an indeterminate dialog only when none is on screen, so repeated calls
     * during one load do not stack dialogs. Failures such as a finishing activity are swallowed
     * and no dialog appears.
     */
    public void showProgressDialog(Activity activity) {
        try {
            if (progressDialog == null || (progressDialog != null && !progressDialog.isShowing()))
                progressDialog = new MaterialDialog.Builder(activity)
                        .title("Please wait")
                        .content("Loading...")
                        .progress(true, 0)
                        .progressIndeterminateStyle(true)
                        .show();
        } catch (Exception appCompatException) {

        }
    }

    /**
     * Same as the one-argument form but with the caller's text as content. While a dialog is
     * already showing, the new message is not applied to it.
     */
    public void showProgressDialog(Activity activity, String message) {
        try {
            if (progressDialog == null || (progressDialog != null && !progressDialog.isShowing()))
                progressDialog = new MaterialDialog.Builder(activity)
                        .title("Please wait")
                        .content(message)
                        .progress(true, 0)
                        .progressIndeterminateStyle(true)
                        .show();
        } catch (Exception appCompatException) {

        }
    }

    /**
     * Dismisses through Utility.dismissProgress only while the dialog is showing. The field keeps
     * the dismissed dialog, which the next show call then replaces.
     */
    public void hideProgressDialog() {
        try {
            if ((progressDialog != null && progressDialog.isShowing()))
                Utility.dismissProgress(progressDialog);
        } catch (Exception appCompatException) {

        }
    }


    /*
     * uploads the base64 encoded doc to server
     */
    public void upLoadDocToServerBG(final String filename, String doc) {
        // A null or empty doc sends nothing and shows no message. Otherwise the base64 doc and
        // filename are POSTed as task 41 with no response class. Only a success goes on to
        // verifyUploadedDoc with the same filename, so verification never runs for a failed
        // upload.
        try {
            // This analytics event is logged before the empty check, so it fires even when no
            // upload is made.
            Analytics.trackEventWithProperties("ACTION_USER", "GOVT_ID_VERIFICATION", null);
            if (!TextUtils.isEmpty(doc)) {
                ParamObject paramObject = new ParamObject();
                paramObject.setTaskCode(41);
                paramObject.setUrl(OrahiApi.URL_UPLOAD_DOC);
                paramObject.setClassType(null);//Class Name to response
                paramObject.setRequestMethod(RequestMethod.POST);
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("doc", doc);
                hashMap.put("filename", filename);
                paramObject.setParams(Utility.getInitialParams(hashMap));

                AppVolley.processRequest(paramObject, new VolleyListener() {

                    @Override
                    public void onSuccessResponse(SMResponse response, int requestCode) {
                        verifyUploadedDoc(filename);
                    }

                    @Override
                    public void onFailureResponse(SMResponse error, int requestCode) {
                        showToast("Error uploading document. Please try again", true, false);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Second step after a successful upload. It sends a GET as task 42 with the profile's user id,
     * the filename and a fixed originalname, then shows the server's GenericResponse message as a
     * success or error snackbar.
     */
    private void verifyUploadedDoc(String filename) {
        try {
            ParamObject paramObject = new ParamObject();
            paramObject.setTaskCode(42);
            paramObject.setUrl(OrahiApi.URL_VERIFY_DOC);
            paramObject.setClassType(GenericResponse.class);//Class Name to response
            paramObject.setRequestMethod(RequestMethod.GET);
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("id", AppController.getUserProfile().getUserID());
            hashMap.put("filename", filename);
            hashMap.put("originalname", "android");
            paramObject.setParams(Utility.getInitialParams(hashMap));

            AppVolley.processRequest(paramObject, new VolleyListener() {

                @Override
                public void onSuccessResponse(SMResponse response, int requestCode) {
                    GenericResponse genericResponse = (GenericResponse) response.getResponse();
                    showToast(genericResponse.getMsg(), false, false);
                }

                @Override
                public void onFailureResponse(SMResponse error, int requestCode) {
                    try {
                        // The failure body is cast to GenericResponse to read the server's text. A
                        // null or differently typed body lands in the catch, which shows a generic
                        // message instead.
                        GenericResponse genericResponse = (GenericResponse) error.getResponse();
                        showToast(genericResponse.getMsg(), true, false);
                    } catch (Exception e) {
                        showToast("Unable to process your request currently", true, false);
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Overwrites the data URI on this activity's intent. fetchBranchData passes that URI to Branch
     * on every resume, so later sessions stop seeing the URI the activity was opened with.
     */
    public void resetIntentData() {
        Uri marshMallowAPI = Uri.parse("http://www.google.com");


        Intent branchdata = getIntent();
        branchdata.setData(marshMallowAPI);
    }


    /*
  some methods to implement scroll down and up on scroll view and nested scroll view
 */
    public void scrollUP(final ScrollView scrollView) {
        // Posting defers the scroll until pending layout has run, so fullScroll measures the
        // content's final height instead of a stale one.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        });
    }

    /**
     * Posted like scrollUP, then scrolls to the bottom of the content.
     */
    public void scrollDown(final ScrollView scrollView) {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * NestedScrollView twin of the ScrollView scrollUP, with the same posting so layout finishes
     * first.
     */
    public void scrollUP(final NestedScrollView scrollView) {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        });
    }

    /**
     * NestedScrollView twin of scrollDown, with the same deferral through post.
     */
    public void scrollDown(final NestedScrollView scrollView) {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /*
    updating status bar color and toolbar color
     */

    public void updateStatusColor(int statusBarColor, int toolbarColor, Toolbar toolbar) {
        //update the status color for lollipop devices only
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Window.setStatusBarColor exists only from Lollipop, so on older devices neither the
            // status bar nor the toolbar colour changes.
            getWindow().setStatusBarColor(statusBarColor);
            toolbar.setBackgroundColor(toolbarColor);

        }
    }

    /**
     * Status-bar-only variant for screens without a toolbar; it does nothing before Lollipop.
     */
    public void updateStatusColor(int statusBarColor) {
        //update the status color for lollipop devices only
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(statusBarColor);
        }
    }


    /**
     * AppController.activityResumed here and activityPaused in onPause bracket the time this
     * screen is in front. App-event logging is activated and deactivated in the same pairs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppController.activityResumed();
        AppEventsLogger.activateApp(this);
        // The Branch session restarts on each resume, so returning to the screen reads the intent
        // data again.
        fetchBranchData();
    }


    @Override
    protected void onPause() {
        Log.d("MarshMallowActivity", "OnPause");
        super.onPause();
        AppEventsLogger.deactivateApp(this);
        AppController.activityPaused();
    }

    /**
     * Clears isRunning after the EventBus unregistration, so code checking the flag sees false
     * once this activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        isRunning = false;
    }


    /**
     * Looks the name up in the local OrahiUsers table first, then in UserNameDetails by orahi_id.
     * When both come up empty it returns the fixed fallback name, so the result is never empty.
     */
    public static String getUserNameFromID(String userID) {
        String name = "";
        List<OrahiUsers> orahiUserslist = new Select().from(OrahiUsers.class).execute();
        for (OrahiUsers orahiUsers : orahiUserslist) {
            // Every row is checked without breaking, and a later match overwrites an earlier one,
            // so with duplicate ids the last row in query order wins.
            name = orahiUsers.getUserid().equalsIgnoreCase(userID) ? orahiUsers.getUser_name() : name;
        }

        if (TextUtils.isEmpty(name)) {
            // Second source, read only when the contact table gave no name, whether because
            // nothing matched or because the matching row had an empty name.
            UserNameDetails userNameDetails = new Select().from(UserNameDetails.class).where("orahi_id = ?", userID).executeSingle();
            if (userNameDetails != null)
                name = userNameDetails.getUser_name();
        }
        name = TextUtils.isEmpty(name) ? "ChatApp user" : name;
        return name;

    }


    /**
     * Runs only for a logged-in user whose location has been captured. A timestamp in OPref
     * throttles the work so it happens at most once per interval.
     */
    public void getContactsFromServer() {
        /**
         * get the contacts from server
         */
        if (AppController.getUserProfile().isLoginStatus() && ActivityUtils.isLocationCaptured()) {
            long currentTime = System.currentTimeMillis();

            long lastContactUpdate = 0;
            try {
                lastContactUpdate = OPref.getData("lastcontactsupdatedtimestamp", 0L);
            } catch (Exception e) {

            }
            // The normal throttle window is ten minutes. It shrinks to fifteen seconds when the
            // local contact table is empty, so a first load is retried soon.
            long intervalUpdateTime = 10 * 60 * 1000;//10 minutes
            List<OrahiUsers> orahiUsers = new Select().from(OrahiUsers.class).execute();
            if (orahiUsers.size() < 1)
                intervalUpdateTime = 15 * 1000;//15 seconds

            // Example: with 1,000,000 ms stored and contacts present, a call at 1,500,000 gives
            // 1,500,000 − 600,000 = 900,000, which is not above 1,000,000, so nothing happens. A
            // call at 1,700,000 gives 1,100,000 and passes. A stored 0 or a missing key lets any
            // call through.
            if (currentTime - intervalUpdateTime > lastContactUpdate) {
                // The timestamp is written before any request, so calls made while one is in
                // flight are throttled too.
                OPref.saveData("lastcontactsupdatedtimestamp", currentTime);
                HashMap<String, String> qbData = new HashMap<>();
                if (qbData != null && qbData.size() > 0) {
                    if (!Constants.fromResumeForContacts) {
                        Log.v(TAG, "getting contact list from server .....");
                        Constants.fromResumeForContacts = false;
                        ParamObject paramObject = new ParamObject();
                        paramObject.setTaskCode(36);
                        paramObject.setClassType(OrahiUsersResponse.class);
                        paramObject.setRequestMethod(RequestMethod.GET);
                        paramObject.setUrl(OrahiApi.URL_GET_CHAT_LIST);
                        paramObject.setTag("getcontacts");
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("id", AppController.getUserProfile().getUserID());
                        hashMap.put("qbid", qbData.get("id"));

                        paramObject.setParams(Utility.getInitialParams(hashMap));
                        // Drops any queued contact request with the same tag, so only the newest
                        // of overlapping requests delivers results.
                        AppController.getInstance().getRequestQueue().cancelAll("getcontacts");
                        AppVolley.processRequest(paramObject, new VolleyListener() {
                            @Override
                            public void onSuccessResponse(SMResponse response,
                                                          int requestCode) {

                                OrahiUsersResponse orahiProfileUserResponse = (OrahiUsersResponse) response
                                        .getResponse();
                                saveContactsToDb(orahiProfileUserResponse.getData().getUsers());
                            }

                            @Override
                            public void onFailureResponse(SMResponse error,
                                                          int requestCode) {

                                // Zeroing the timestamp makes the next call pass the interval
                                // check, so a failed fetch is retried at the next opportunity
                                // instead of waiting ten minutes.
                                OPref.saveData("lastcontactsupdatedtimestamp", 0L);//resetting the timestamp
                            }
                        });
                    }
                }
            }
        }
    }
    /*
save the list of users to local database
 */

    private void saveContactsToDb(final List<OrahiUsers> users) {
        // Database writes run off the UI thread in an AsyncTask. Its result list is handed to
        // onResult on the main thread once saving finishes.
        AsyncTask asyncTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {

                return saveContacts((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object o) {
                onResult((ArrayList<Integer>) o);
            }

            protected ArrayList<Integer> saveContacts(Void... params) {
                ArrayList<Integer> ids;
                try {
                    ids = new ArrayList<>();
                    for (int i = 0; i < users.size(); i++) {

                        String qbd = users.get(i).getQbid();
                        // Only users whose qbid is non-null, non-empty and not "0" are saved; the
                        // rest are skipped. An exception part-way stops the loop, so rows saved
                        // before it remain stored.
                        if (qbd != null && !qbd.equalsIgnoreCase("0") && !TextUtils.isEmpty(qbd)) {
                            users.get(i).save();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ids = new ArrayList<>();
                }
                return ids;
            }

            protected void onResult(ArrayList<Integer> ids) {

            }
        };
        // SERIAL_EXECUTOR runs these tasks one after another in submission order, so two contact
        // lists saved close together cannot interleave their writes.
        asyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
    }

    /**
     * Hides the view with a shrinking circular clip over 200 ms and marks it INVISIBLE when the
     * clip ends. Before Lollipop the view is left unchanged.
     */
    public void exitReveal(final View myView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final View lyt_profile = myView;

            // get the center for the clipping circle
            int cx = (lyt_profile.getWidth() / 2);
            // Example: a 400×300 view gives cx 200 and cy 150, so the start radius hypot(200, 150)
            // = 250 reaches the corners and the whole view is visible when the shrink begins.
            int cy = (lyt_profile.getHeight() / 2);

            // create the animator for this view (the end radius is zero)
            Animator anim = ViewAnimationUtils.createCircularReveal(lyt_profile, cx, cy, (float) Math.hypot(cx, cy), 0);
            anim.setDuration(200);
            // make the view invisible when the animation is done
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    lyt_profile.setVisibility(View.INVISIBLE);
                }
            });
            // start the animation
            anim.start();

        }
    }

    /**
     * Waits for the view's next layout so its bounds are known, fills it with color and grows a
     * circular clip from the chosen origin over 400 ms. When the animation ends the background is
     * reset to white. A locationOfAnim that matches no constant leaves anim null, so nothing
     * animates.
     */
    public void enterReveal(final View myView, final String locationOfAnim, final int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final View myViewM = myView;
            // start the reveal once the view has been laid out
            myViewM.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Removing the listener at once makes the reveal run on the first layout only,
                    // not on every later relayout.
                    v.removeOnLayoutChangeListener(this);

                    Animator anim = null;
                    if (locationOfAnim.equalsIgnoreCase(ANIM_LOCATION.CENTER)) {
                        myView.setBackgroundColor(color);
                        // Example: with left 0, right 400, top 0 and bottom 300, the centre is
                        // (200, 150) and finalRadius = hypot(400, 300) = 500.
                        int cx = (myView.getLeft() + myView.getRight()) / 2;
                        int cy = (myView.getTop() + myView.getBottom()) / 2;
                        // get the final radius for the clipping circle
                        int finalRadius = (int) Math.hypot(right, bottom);

                        // create the animator for this view (the start radius is zero)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            anim = ViewAnimationUtils.createCircularReveal(v, cx, cy, 0, finalRadius);
                        }
                        anim.setInterpolator(new AccelerateDecelerateInterpolator());
                        anim.setDuration(400);


                    } else if (locationOfAnim.equalsIgnoreCase(ANIM_LOCATION.B_CENTER)) {
                        myView.setBackgroundColor(color);
                        int cx = (myView.getLeft() + myView.getRight()) / 2;
                        // cy is top plus bottom, which is the bottom edge when top is 0, so the
                        // circle grows from the bottom centre.
                        int cy = (myView.getTop() + myView.getBottom());
                        // get the final radius for the clipping circle
                        int finalRadius = (int) Math.hypot(right, bottom);

                        // create the animator for this view (the start radius is zero)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            anim = ViewAnimationUtils.createCircularReveal(v, cx, cy, 0, finalRadius);
                        }
                        anim.setInterpolator(new AccelerateDecelerateInterpolator());
                        anim.setDuration(400);

                    } else if (locationOfAnim.equalsIgnoreCase(ANIM_LOCATION.B_RIGHT_T_LEFT)) {
                        myView.setBackgroundColor(color);
                        // left plus right and top plus bottom put the origin at the bottom-right
                        // corner when the view sits at (0, 0).
                        int cx = myView.getLeft() + myView.getRight();
                        int cy = (myView.getTop() + myView.getBottom());
                        // get the final radius for the clipping circle
                        int finalRadius = (int) Math.hypot(right, bottom);

                        // create the animator for this view (the start radius is zero)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            anim = ViewAnimationUtils.createCircularReveal(v, cx, cy, 0, finalRadius);
                        }
                        anim.setInterpolator(new AccelerateDecelerateInterpolator());
                        anim.setDuration(400);
                        anim.start();
                    } else if (locationOfAnim.equalsIgnoreCase(ANIM_LOCATION.L_TOP_R_BOTTOM)) {
                        myView.setBackgroundColor(color);
                        // Origin at the view's own top-left corner; DecelerateInterpolator(2f)
                        // makes the growth start fast and slow down sharply.
                        int cx = 0;
                        int cy = 0;
                        // get the final radius for the clipping circle
                        int finalRadius = (int) Math.hypot(right, bottom);

                        // create the animator for this view (the start radius is zero)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            anim = ViewAnimationUtils.createCircularReveal(v, cx, cy, 0, finalRadius);
                        }
                        anim.setInterpolator(new DecelerateInterpolator(2f));
                        anim.setDuration(400);
                        anim.start();

                    }
                    // Shared by every branch that built an animator, and skipped when no branch
                    // matched.
                    if (anim != null) {
                        // reset the background when the animation is done
                        anim.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Restores a plain white background after the reveal, replacing
                                // the temporary color set before the animation.
                                myViewM.setBackgroundResource(R.color.white);

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });

                        // start the animation
                        if (!anim.isStarted()) {
                            // Branches that have not started their animator yet start it here; the
                            // isStarted check avoids starting twice those that already did.
                            anim.start();
                        }
                    }
                }
            });
        }
    }

    /**
     * Matches the service's fully qualified class name against each running service the
     * ActivityManager reports, logging the outcome either way.
     */
    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                android.util.Log.i("isMyServiceRunning?", true + "");
                return true;
            }
        }
        android.util.Log.i("isMyServiceRunning?", false + "");
        return false;
    }


    public void redirectToNotification() {
        Intent intent = new Intent(MarshMallowActivity.this, NotificationsActivity.class);
        startActivity(intent);
    }

    /**
     * Checks whether device location is enabled.
     *
     * @param context      the context
     * @param requiresNetY whether high accuracy location mode is required
     * @return boolean true if location is enabled in the required mode, false otherwise.
     */
    public static boolean isDeviceLocationEnabled(Context context, boolean requiresNetY) {
        // On KitKat and later it reads LOCATION_MODE. When requiresNetY is set, only high accuracy
        // counts; otherwise battery saving or high accuracy does, so device-only mode reports
        // false. A missing setting leaves the mode OFF and the result false.
        boolean resolved = false;
        int locationMode = Settings.Secure.LOCATION_MODE_OFF;
        String locationProviders;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            if (requiresNetY) {
                resolved = locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
            } else {
                resolved = locationMode == Settings.Secure.LOCATION_MODE_BATTERY_SAVING || locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
            }

        } else {

            // Before KitKat the result depends only on the allowed-providers list being non-empty;
            // requiresNetY is not consulted.
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            resolved = !TextUtils.isEmpty(locationProviders);
        }

        return resolved;
    }


    /**
     * Returns the raw LOCATION_MODE setting. Below KitKat, or when the setting is missing, it
     * returns LOCATION_MODE_OFF.
     */
    public static int getLocationMode(Context context) {
        int locationMode = Settings.Secure.LOCATION_MODE_OFF;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

        }

        return locationMode;
    }


    /**
     * Does nothing when location is already enabled in the required mode. Otherwise it calls
     * ActivityUtils.locationChecker, passing 100 when high accuracy is required and 102 otherwise.
     */
    public static void enableLocation(Activity activity, GoogleApiClient mGoogleApiClient, boolean requiresNetY) {
        boolean resolved = isDeviceLocationEnabled(activity, requiresNetY);
        if (!resolved) {
            if (requiresNetY) {
                ActivityUtils.locationChecker(mGoogleApiClient, activity, 100);
            } else {
                ActivityUtils.locationChecker(mGoogleApiClient, activity, 102);
            }
        }
    }


    /**
     * Idempotent entry point for the shared connection. It is a no-op while an attempt is running,
     * subscribes straight away when already connected, and otherwise connects on a new thread and
     * subscribes only if the connect call returns true.
     */
    public static void connectMQTT() {

        // The check and the set are not atomic, so this guard only keeps back calls that arrive
        // after isConnecting has been set.
        if (isConnecting)
            return;
        else
            isConnecting = true;

        // Fills userId from the profile when it is empty. It also makes sure the current user has
        // a chat User row, creating one from the profile's name and photo when none exists.
        if (userId == null || TextUtils.isEmpty(userId)) {
            try {
                userId = AppController.getUserProfile().getUserID();
                String photoUrl = OrahiApi.IMAGE_HOST + "/uploads/profile/thumb_big_" + AppController.getUserProfile().getPhoto();
                String userName = AppController.getUserProfile().getName();
                User newusr = new Select().from(User.class).where("userId = ?", userId).executeSingle();
                if (newusr == null)
                    newusr = User.setUserObject(userId, userName, photoUrl, false);
                newusr.save();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Already connected: the guard is cleared before subscribing, because subscribeToTopics
        // may call back into connectMQTT.
        if (isConnected) {
            isConnecting = false;
            subscribeToTopics();
        } else {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.d(logTag, "Connecting MQTT");
                    // The result is stored in isConnected and also kept locally for the branch
                    // below. The broker URI comes from the orahi.mqtt property when set, else URL,
                    // and the client id is userId.
                    boolean connected = isConnected = MqttManager.getInstance().creatConnect(System.getProperty("orahi.mqtt", URL), getMqttUserName(), mqttPassword, userId);
                    isConnecting = false;
                    if (connected) {
                        subscribeToTopics();
                        Log.d(logTag, "MQTT CONNECTED SUCCESSFULLY ");
                    } else {
                        Log.e(logTag, "MQTT CONNECTION FAILED ");
                    }
                }
            }).start();
        }
    }


    /**
     * Subscribe to topics. Synchronized: the connect thread and a home screen created meanwhile
     * may both rebuild TOPICS.
     */

    private static synchronized void subscribeToTopics() {
        // Without a connection it clears the guard and calls connectMQTT. That path comes back
        // here only after a successful connect, so the two methods cannot loop while the broker
        // stays unreachable.
        if (!isConnected) {
            Log.e(logTag, "MQTT NOT CONNECTED");
            isConnecting = false;
            connectMQTT();
        } else {
            Log.d(logTag, "MQTT Starting subscription ");
            String userid = AppController.getUserProfile().getUserID();
            // TOPICS is cleared before being refilled, so topics of groups no longer stored are
            // dropped and repeated calls do not add duplicates.
            MqttConstant.TOPICS.clear();
            MqttConstant.TOPICS.add(MqttConstant.CHAT + userid);
            MqttConstant.TOPICS.add(MqttConstant.NOTICE_CPOOL + userid);
            MqttConstant.TOPICS.add(MqttConstant.NOTICE_POM + userid);
            MqttConstant.TOPICS.add(MqttConstant.LOCATION_CPOOL + userid);
            MqttConstant.TOPICS.add(MqttConstant.LOCATION_POM + userid);
            MqttConstant.TOPICS.add(MqttConstant.TOPIC_USER_STATUS);
            try {
                // One set of group topics is added per POMGroup row stored locally. A failing
                // query is swallowed, leaving only the user's own topics and the user-status
                // topic.
                List<POMGroup> groupList = new Select().from(POMGroup.class).execute();
                for (POMGroup pomGroup : groupList) {
                    String groupId = pomGroup.getGroup_id();
                    MqttConstant.TOPICS.add(MqttConstant.GROUP_CHAT + groupId);
                    MqttConstant.TOPICS.add(MqttConstant.NOTICE_CPOOL_GROUP + groupId);
                    MqttConstant.TOPICS.add(MqttConstant.NOTICE_CPOOL_POM + groupId);
                    MqttConstant.TOPICS.add(MqttConstant.LOCATION_POM_GROUP + groupId);
                    MqttConstant.TOPICS.add(MqttConstant.CHAT_MSG_STATUS + groupId);
                }
            } catch (Exception e) {

            }
            // Each topic is subscribed on its own thread by subscribeTopic, so this loop returns
            // before the subscriptions finish.
            for (String topic : MqttConstant.TOPICS) {
                subscribeTopic(topic);
            }
        }
    }


    /**
     * Subscribe a to single topic
     *
     * @param topic
     */
    public static void subscribeTopic(final String topic) {

        // When not connected it starts a connection instead of subscribing. The topic is then
        // subscribed only if the list rebuilt after a successful connect includes it.
        if (!isConnected) {
            isConnecting = false;
            Log.e(logTag, "MQTT NOT CONNECTED");
            connectMQTT();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Subscriptions use QoS 1. The success log follows the subscribe call on the
                    // same thread whatever that call does.
                    int qos = 1;
                    MqttManager.getInstance().subscribe(topic, qos);
                    Log.d(logTag, topic + " subscribed successfully");
                }
            }).start();
        }
    }

    /**
     * Presence goes to the shared user-status topic at QoS 0. Any exception, such as a missing
     * profile, is caught and only printed.
     */
    public static void publishUserStatus(String status) {
        try {
            String topic = MqttConstant.TOPIC_USER_STATUS;
            int qos = 0;
            String userId = AppController.getUserProfile().getUserID();
            String msg = MqttManager.getStatusMsg(status, userId);
            publishMsg(null, msg, topic, qos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent at QoS 1 to GROUP_CHAT plus the group id, the same topic subscribeToTopics subscribes
     * for each stored group. The Message object is passed along so publishMsg can mark it sent.
     */
    public static void publishGroupChatMsg(Message message, String groupId) {
        String topic = MqttConstant.GROUP_CHAT + groupId;
        int qos = 1;
        String userId = AppController.getUserProfile().getUserID();
        String msg = MqttManager.getChatMsg(message, userId, groupId);
        publishMsg(message, msg, topic, qos);

    }

    /**
     * The topic uses the receiver's id: each client subscribes to CHAT plus its own id, so the
     * receiver's subscription gets the message. The group argument to getChatMsg is empty.
     */
    public static void publishPrivateChatMsg(Message message, String receiverId) {
        String topic = MqttConstant.CHAT + receiverId;
        int qos = 1;
        String userId = AppController.getUserProfile().getUserID();
        String msg = MqttManager.getChatMsg(message, userId, "");
        publishMsg(message, msg, topic, qos);

    }

    /**
     * Delivery reports go at QoS 1 to CHAT_MSG_STATUS plus sentTo. No Message object is passed, so
     * nothing local is updated after publishing.
     */
    public static void publishMsgStatus(String msgId, String sentTo, String status) {
        String topic = MqttConstant.CHAT_MSG_STATUS + sentTo;
        int qos = 1;
        String userId = AppController.getUserProfile().getUserID();
        String msg = MqttManager.getMsgReport(msgId, userId, sentTo, status);
        publishMsg(null, msg, topic, qos);
    }

    public static void publishLocation(String topic, String location) {
    }

    public static

    /**
     * Publish message to a specific topic
     *
     * @param topic
     * @param msg
     */
    void publishMsg(final Message message, final String msg, final String topic, final int qos) {
        // When not connected, the call starts a connection instead of publishing. Otherwise the
        // payload is sent on a new thread, so the caller returns before the broker call completes.
        if (!isConnected) {
            isConnecting = false;
            Log.e(logTag, "MQTT NOT CONNECTED");
            connectMQTT();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.d(logTag, topic + " publishing message");
                    // The payload is sent as bytes in the platform default charset, on the worker
                    // thread.
                    MqttManager.getInstance().publish(topic, qos, msg.toString().getBytes());
                    Log.d(logTag, topic + " message published");
                    // Only chat messages carry a Message. For those, the status becomes sent, the
                    // row is saved and observers are notified, all on the worker thread after the
                    // publish call returns.
                    if (message != null) {
                        message.setStatus("sent");
                        message.save();
                        MessageReceivedObserver.dispatchMessageReports(message);
                    }
                }
            }).start();
        }

    }

    /**
     * Disconnect from the MQTT
     */
    public static void disconnect() {
        // Disconnecting runs on its own thread. isConnected is cleared only if disConnect returns
        // without throwing; after an MqttException the flag stays true.
        if (!isConnected) {
            Log.e(logTag, "Already Disconnected");
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        MqttManager.getInstance().disConnect();
                        Log.d(logTag, "Connection disconnected");
                        isConnected = false;
                    } catch (MqttException e) {
                    }
                }
            }).start();
        }
    }

    /**
     * Event bus to receive message
     *
     * @param mqttMessage
     */
    @Subscribe
    public void onEvent(final MqttMessage mqttMessage) {
        // Receives MqttMessage events posted to the default EventBus while this activity is
        // registered, and only logs them.
        Log.d(logTag, mqttMessage.toString());
    }
}
