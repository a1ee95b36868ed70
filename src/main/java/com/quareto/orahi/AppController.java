package com.quareto.orahi;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.query.Select;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.kochava.tracker.Tracker;
import com.quareto.orahi.activity.Error;
import com.quareto.orahi.activity.SplashScreen;
import com.quareto.orahi.enums.RequestMethod;
import com.quareto.orahi.listeners.VolleyListener;
import com.quareto.orahi.models.ParamObject;
import com.quareto.orahi.models.drn.DRNData;
import com.quareto.orahi.models.drn.DRNResponse;
import com.quareto.orahi.models.user.UserProfile;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.utilities.Constants;
import com.quareto.orahi.utilities.OPref;
import com.quareto.orahi.utilities.OrahiApi;
import com.quareto.orahi.utilities.Utility;
import com.quareto.orahi.volley.AppVolley;
import com.quareto.orahi.volley.SMResponse;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

/**
 * The Application: holds the signed-in profile, the local database, the Volley queue and the
 * app's visibility, and sets up crash handling and the outside SDKs at start.
 */
public class AppController extends Application {
    public static final String TAG = "AppController";
    private static final int TASK_DRN_INFO = 110;

    /**
     * True while one of the app's activities is resumed.
     */
    private static boolean activityVisible;
    /**
     * Set when no activity resumed within a second of the last pause; AppVolley then sends no
     * request for a logged-out user.
     */
    public static boolean activityInBackground;
    /**
     * Set by the first resume after the app was in the background; the screens clear it.
     */
    public static boolean activityResumedFromBackground;
    /**
     * Request types (the "RT" param) whose server errors are not tracked.
     */
    public static Set<String> rtSet = new HashSet<>();

    private static AppController instance;
    private static UserProfile userProfile;
    private static Tracker kTracker;
    private static String sharingUrl;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Runnable backgroundCheck = new Runnable() {
        @Override
        public void run() {
            if (!activityVisible) {
                activityInBackground = true;
            }
        }
    };

    public boolean isDatabaseInitialized;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else in setup, so code run while the SDKs start can already reach
        // getInstance().
        instance = this;
        // Installed before the database and SDK setup, so a crash inside them still shows the
        // Error screen and restarts through SplashScreen.
        CustomActivityOnCrash.install(this);
        CustomActivityOnCrash.setErrorActivityClass(Error.class);
        CustomActivityOnCrash.setRestartActivityClass(SplashScreen.class);
        // The database must be ready before anything calls getUserProfile().
        initDB();
        FirebaseApp.initializeApp(this);
        FacebookSdk.sdkInitialize(this);
        Branch.getAutoInstance(this);
        AppsFlyerLib.getInstance().startTracking(this, getString(R.string.appsflyer_dev_key));
        kTracker = new Tracker(this, getString(R.string.kochava_app_guid));
        Analytics.initialize(this);
    }

    public static AppController getInstance() {
        return instance;
    }

    public void initDB() {
        ActiveAndroid.initialize(this);
        isDatabaseInitialized = true;
    }

    /**
     * The signed-in user's profile row, read once and kept until deleteProfileCache().
     */
    public static UserProfile getUserProfile() {
        // A null result is not kept, so until a profile row exists every call queries the table
        // again.
        if (userProfile == null) {
            userProfile = new Select().from(UserProfile.class).executeSingle();
        }
        return userProfile;
    }

    /**
     * Drops the cached profile, so the next getUserProfile() reads the saved row again.
     */
    public static void deleteProfileCache() {
        userProfile = null;
    }

    /**
     * Empties every table of the local database.
     */
    public static void clearDB() {
        SQLiteDatabase db = Cache.openDatabase();
        // Only rows are removed; the tables stay, and the bookkeeping tables kept by Android and
        // SQLite are left alone.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT IN ('android_metadata', 'sqlite_sequence')", null);
        while (cursor.moveToNext()) {
            // The name is quoted so a table whose name is a keyword still works.
            db.delete("\"" + cursor.getString(0) + "\"", null, null);
        }
        cursor.close();
        // Dropped after the rows go, else getUserProfile() would keep returning the deleted user.
        deleteProfileCache();
    }

    public static boolean getDebugMode() {
        // False until onCreate has set instance.
        return instance != null && (instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static Tracker getkTracker() {
        return kTracker;
    }

    public static void activityResumed() {
        activityVisible = true;
        // The flag is read before it is cleared, so the first resume after a background spell is
        // the one that marks it.
        if (activityInBackground) {
            activityResumedFromBackground = true;
        }
        activityInBackground = false;
    }

    /**
     * Moving between screens pauses one activity just before the next resumes, so the app only
     * counts as in the background when no activity resumes within a second.
     */
    public static void activityPaused() {
        activityVisible = false;
        // Only the latest pause's check may run. With a pause, then a resume 300 ms later,
        // activityVisible is true again by the 1000 ms check, which then does nothing.
        handler.removeCallbacks(backgroundCheck);
        handler.postDelayed(backgroundCheck, 1000);
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void resetIdleTimer() {
        Constants.userIdleTimeStamp = System.currentTimeMillis();
    }

    public RequestQueue getRequestQueue() {
        // Created on first use and then reused for every request.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // An empty or null tag falls back to TAG, so every request carries a tag.
        request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(request);
    }

    public PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so this is not expected; it is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static String getSharingUrl() {
        return sharingUrl;
    }

    /**
     * Builds the referral link that carries the user's referral code, through Branch. Until
     * Branch answers, getSharingUrl() stays empty.
     */
    public void setSharingUrl() {
        UserProfile profile = getUserProfile();
        // With no signed-in user no link is asked for, and getSharingUrl() keeps whatever it held.
        if (profile == null || !profile.isLoginStatus()) {
            return;
        }
        BranchUniversalObject universalObject = new BranchUniversalObject()
                .setCanonicalIdentifier("referral/" + profile.getUserID())
                .addContentMetadata("referral_code", profile.getReferralCode());
        LinkProperties linkProperties = new LinkProperties().setChannel("app").setFeature("referral");
        universalObject.generateShortUrl(this, linkProperties, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {
                // On a Branch error the url is null and any earlier link is kept.
                if (url != null) {
                    sharingUrl = url;
                }
            }
        });
    }

    /**
     * Fills Constants.drnInfoMap with the notification card templates: at once from the copy
     * saved last time, then from the server, whose answer replaces both. Off the main thread (the
     * push service's worker, which shows the card right after) it waits for the server's answer.
     */
    public static void getAndSaveDRNInfo(Context context) {
        // The saved copy is loaded only while the map is empty, that is, before any answer has
        // filled it.
        if (Constants.drnInfoMap.isEmpty()) {
            putDRNInfo(OPref.getData(OPref.DRN_CONFIG, ""));
        }
        // Both outcomes below count down, so a waiting thread is released on success and on
        // failure alike.
        final CountDownLatch answered = new CountDownLatch(1);
        ParamObject object = new ParamObject();
        object.setTaskCode(TASK_DRN_INFO);
        object.setUrl(OrahiApi.URL_DRN_INFO);
        object.setRequestMethod(RequestMethod.GET);
        object.setParams(Utility.getInitialParams(new HashMap<String, String>()));
        AppVolley.processRequest(object, new VolleyListener() {
            @Override
            public void onSuccessResponse(SMResponse response, int taskCode) {
                String json = (String) response.getResponse();
                // Only an answer that parses with status true and data is saved, so a bad answer
                // never overwrites the good saved copy.
                if (putDRNInfo(json)) {
                    OPref.saveData(OPref.DRN_CONFIG, json);
                }
                answered.countDown();
            }

            @Override
            public void onFailureResponse(SMResponse response, int taskCode) {
                answered.countDown();
            }
        });
        // The main thread never blocks here; the map fills when the answer arrives.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            try {
                // Returns after 15 s even with no answer, leaving the map with the saved copy
                // only.
                answered.await(15, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // The interrupt flag is restored so the caller can still see it.
                Thread.currentThread().interrupt();
            }
        }
    }

    private static boolean putDRNInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        DRNResponse response = new Gson().fromJson(json, DRNResponse.class);
        if (response == null || !response.isStatus() || response.getData() == null) {
            return false;
        }
        for (DRNData data : response.getData()) {
            // A later entry with the same drn_id replaces an earlier one. Ids missing from a new
            // answer keep their older entry, because the map is never cleared.
            Constants.drnInfoMap.put(data.getDrn_id(), data);
        }
        return true;
    }
}
