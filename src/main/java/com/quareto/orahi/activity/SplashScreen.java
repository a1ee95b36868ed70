/*
 * Launch screen that shows a rotating logo, starts a Branch referral session after a short delay,
 * walks the user through the storage and location permission prompts, and then routes to the first
 * unfinished onboarding step or to the home screen. Control goes from onCreate to
 * initBranchSession, which always starts the permission chain in onMMPermisssoinResult; the
 * read-storage grant calls navigateAfterLaunch, which picks exactly one open* helper. Campaign and
 * onboarding data from the Branch callback is kept in static Constants fields so later screens can
 * read it. The three grant flags are instance state shared between the permission callbacks.
 */
package com.quareto.orahi.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quareto.orahi.AppController;
import com.quareto.orahi.CustomLogger.Log;
import com.quareto.orahi.R;
import com.quareto.orahi.activity.carpool.Category;
import com.quareto.orahi.activity.carpool.DestinationDetails;
import com.quareto.orahi.activity.carpool.HomeDetails;
import com.quareto.orahi.activity.carpool.TravelMode;
import com.quareto.orahi.models.google.LocationParam;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.utilities.ActivityUtils;
import com.quareto.orahi.utilities.Constants;
import com.quareto.orahi.utilities.OPref;
import com.quareto.orahi.utilities.Util;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends OrahiBaseActivity {
    public final String TAG = "SplashScreen";
    /**
     * Set only from onMMPermisssoinResult; writeStorageGranted must already be true when the read
     * result arrives, or routing does not start.
     */
    private boolean writeStorageGranted, readStorageGranted, locationGranted;

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void findViewById() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);
        // A splash that is not the root of its task, for example when the launcher reopens an app
        // that already has a running task, closes at once, so no second Branch session, permission
        // chain or routing starts.
        if (!isTaskRoot()) {
            finish();
        } else {
            // The Branch session, and with it the whole permission and routing chain, starts 1500
            // ms after creation, which keeps the logo on screen for at least that long.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initBranchSession();
                }
            }, 1500);

            // A missing view or animation only loses the rotation; the exception is caught so the
            // rest of start-up still runs.
            try {
                ImageView v = (ImageView) findViewById(R.id.orahi_circle);
                Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
                rotateAnimation.setFillAfter(true);
                v.startAnimation(rotateAnimation);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Analytics.trackScreen("SPLASH");
            warnIfOffline();
            // Both values are reset on every cold launch that gets this far; a finished splash
            // (not task root) leaves them untouched.
            OPref.saveData("awareness_service_time", 0L);
            OPref.saveData("job_scheduler_init", false);
        }

    }

    /**
     * The flag is written before the event is sent, so the install event goes out at most once for
     * as long as the preference is kept.
     */
    private void trackInstallOnce() {
        if (!OPref.getData("is_branch_install_tracked", false)) {
            OPref.saveData("is_branch_install_tracked", true);
            Analytics.trackBranchEvent("POM_INSTALL");
        }
    }

    /**
     * Uses the application context for the check and the toast; the warning only informs and does
     * not stop the launch chain.
     */
    private void warnIfOffline() {
        if (!Util.haveNetworkConnection(AppController.getInstance())) {
            Toast.makeText(AppController.getInstance(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same request as grantPermission(4); any exception from hasPermission is printed and the
     * chain simply does not advance.
     */
    private void requestStoragePermission() {
        try {
            hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 4, "Writing to external storage is required to create a local database for ridely");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void reloadRequest() {

    }

    private void initBranchSession() {
        Log.v(TAG, "starting branch data fetch");
        final Branch branch = Branch.getInstance();
        // Branch is given the intent data, which onNewIntent keeps current, so a link that reopens
        // the activity is the one the session sees.
        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                Log.v(TAG, "error" + error);
                Log.v(TAG, "" + referringParams);
                if (error == null) {
                    try {
                        // Reads the first-install referral params; a missing key throws
                        // JSONException, which is caught so the latest params are still checked.
                        String onBoardingType = (String) branch.getFirstReferringParams().get("on_boarding_type");
                        if (onBoardingType != null && !TextUtils.isEmpty(onBoardingType)) {
                            Constants.on_boarding_type = onBoardingType;
                            Log.v(TAG, "ONBOARDING TYPE " + onBoardingType);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        // The latest params are read after the first ones, so when both carry
                        // on_boarding_type the latest value wins in Constants.
                        String onBoardingType = (String) branch.getLatestReferringParams().get("on_boarding_type");
                        if (onBoardingType != null && !TextUtils.isEmpty(onBoardingType)) {
                            Constants.on_boarding_type = onBoardingType;
                            Log.v(TAG, "ONBOARDING TYPE " + onBoardingType);
                        }
                    } catch (Exception ex) {


                    }

                    // Stores the session and its first-install params statically for other screens
                    // to use after the splash finishes.
                    Constants.branchResp = branch.getFirstReferringParams();
                    Constants.branch = branch;
                    if (AppController.getUserProfile() != null && AppController.getUserProfile().getUserID() == null) {
                    }
                    try {
                        // cmp_name is later used by navigateAfterLaunch to send an ACQUISITION
                        // event named after the campaign for a not-logged-in user.
                        String cmpName = (String) branch.getFirstReferringParams().get("cmp_name");
                        if (cmpName != null) {
                            Constants.branchAddName = cmpName;
                            Log.v(TAG, "Campaign name " + cmpName);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The permission chain starts with or without a Branch error, so a failed
                    // session never blocks routing.
                    requestStoragePermission();
                } else {
                   requestStoragePermission();
                }
                // Runs after either branch, whatever the Branch result.
                trackInstallOnce();
            }
        }, this.getIntent().getData(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Keeps getIntent() pointing at the newest intent, so initBranchSession reads its link and
        // openHomeScreen forwards its extras.
        this.setIntent(intent);
    }

    /**
     * Agreeing restarts the chain from the write request (code 4), whichever permission was
     * refused; disagreeing closes the splash without routing.
     */
    private void showPermissionRationale(String message) {
        new MaterialDialog.Builder(this)
                .title("Permission Required")
                .content(message)
                .positiveText(R.string.agree)
                .negativeText(R.string.disagree)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        requestStoragePermission();

                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                }).show();
    }

    /**
     * The chain runs 4 (write), then 5 (read), then 9 (location). Routing starts once read is
     * granted with write already granted. Location is requested afterwards, and its result never
     * changes routing; once the splash has routed, a denial asks nothing more.
     */
    @Override
    public void onMMPermisssoinResult(int requestCode, boolean result, String permissionName) {

        super.onMMPermisssoinResult(requestCode, result, permissionName);

        switch (requestCode) {
            case 4:
                if (result) {
                    writeStorageGranted =true;
                    grantPermission(5);

                } else {
                    showPermissionRationale("For caching your app history and minimise your data usage we need this permission. Please allow Ridely to get the permission for your smooth experience ");
                }
                break;

            case 5:
                if (result) {

                    // The database is set up before routing because navigateAfterLaunch reads the
                    // stored profile and may call clearDB.
                    if(!AppController.getInstance().isDatabaseInitialized)
                        AppController.getInstance().initDB();

                    readStorageGranted =  true;
                    if(writeStorageGranted && readStorageGranted){
                        navigateAfterLaunch();
                    }
                    else{
                        requestStoragePermission();
                    }
                   // Location is requested right after the routing call; the non-home helpers
                   // finish the activity immediately, while openHomeScreen waits 1000 ms first.
                   grantPermission(9);

                } else {
                    showPermissionRationale("For caching your app history and minimise your data usage we need this permission. Please allow us to get the permission for your smooth experience ");
                }
                break;
            case 9:
                if (result) {
                   locationGranted = true;


                } else if (!isFinishing()) {
                    showPermissionRationale("Location permission needed");
                }
                break;

            default:
                break;
        }
    }

    /***
     * Requests the permission that belongs to the given request code
     *
     * @param requestCode 4 for storage write, 5 for storage read, 9 for fine location
     */

    protected void grantPermission(int requestCode) {

        // Each case passes the same request code it is called with, so the result comes back to
        // the matching case in onMMPermisssoinResult.
        switch (requestCode) {
            case 4:
                hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 4, "Writing to external storage is required to create a local database for ridely");
                break;


            case 5:
                hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 5, "Reading from external storage is required to read from local database of ridely");
                break;
            case 9:
                // No explanation text is passed for location; a denial uses
                // showPermissionRationale's own message instead.
                hasPermission(Manifest.permission.ACCESS_FINE_LOCATION, 9, "");
                break;
            default:
                break;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState, int resId) {
        super.onCreate(savedInstanceState, resId);
    }


    //Will navigate to home activity or an onboarding screen
    private void navigateAfterLaunch() {
        // Decides the next screen from the stored profile; the checks are ordered so the earliest
        // missing step wins.
        boolean locProvided = false;
        Constants.appLaunch = true;
        OPref.saveData("app_version", AppController.getInstance().getPackageInfo().versionCode);
        int firstTime = 0;
        try {
            // firstTime is 1 only when a profile exists and isLoginStatus is false; if reading the
            // profile throws, it stays 0.
            firstTime = (!AppController.getUserProfile().isLoginStatus()) ? 1 : 0;
        } catch (Exception e) {

        }

        String userName = "";
        String userEmail = "";
        String userType = "";
        String userRideMode = "";
        boolean isHomeSet = false;
        boolean isOfficeSet = false;

        try {

            userName = AppController.getUserProfile().getName();
            userEmail = AppController.getUserProfile().getEmail();
            userType = AppController.getUserProfile().getUserType();
            userRideMode = AppController.getUserProfile().getUserTravelMode();
            isHomeSet = AppController.getUserProfile().isHomeDetailsSaved();
            isOfficeSet = AppController.getUserProfile().isDestDetailsSaved();

            // The parsed coordinates override the saved home and office flags: a place counts as
            // set only when both lat and lng are non-null and non-empty. If parsing throws, the
            // flags keep the saved values and fields read before the throw stay assigned.
            LocationParam home_loc = ActivityUtils.getLocationObjFromString(AppController.getUserProfile().getHome_loc());
            LocationParam ofc_loc = ActivityUtils.getLocationObjFromString(AppController.getUserProfile().getOfc_loc());
            if (home_loc.getLat() == null || home_loc.getLng() == null || (TextUtils.isEmpty(home_loc.getLat()) || TextUtils.isEmpty(home_loc.getLng()))) {
                isHomeSet = false;
            } else {
                isHomeSet = true;
            }
            if (ofc_loc.getLat() == null || ofc_loc.getLng() == null || (TextUtils.isEmpty(ofc_loc.getLat()) || TextUtils.isEmpty(ofc_loc.getLng()))) {
                isOfficeSet = false;
            } else {
                isOfficeSet = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fires the campaign event only for a not-logged-in user whose Branch session gave a
        // non-empty cmp_name; e.g. cmp_name "x" sends "x_install".
        if (firstTime == 1 && Constants.branchAddName != null && !TextUtils.isEmpty(Constants.branchAddName)) {
            Analytics.trackEventWithProperties("ACQUISITION", Constants.branchAddName + "_install", null);
        }

        // Example: a logged-in user with name, email, type "employee", travel mode "passenger",
        // home lat/lng filled and an empty office lat reaches openDestinationDetails. A
        // not-logged-in user or a null profile falls to the else branch.
        if (firstTime != 1 && AppController.getUserProfile() != null) {
            if (userName == null || userEmail == null || TextUtils.isEmpty(userName) || TextUtils.isEmpty(userEmail)) {

                openPersonalDetails();
            } else if (userType == null || TextUtils.isEmpty(userType)) {
                openCategory();
            } else if (AppController.getUserProfile().getUserType().equalsIgnoreCase("other")) {
                openHomeScreen();
            } else if (userRideMode == null || TextUtils.isEmpty(userRideMode)) {
                try{
                    // Without a travel mode, the value saved under the older "travel_plan" map is
                    // tried; passenger, carowner or Car Owner (any case) is copied into the
                    // profile and the user goes home.
                    String travelMode = OPref.loadMap("travel_plan").get("travelMode");
                    Log.v(TAG,"User travel mode from old app "+travelMode);
                    if(travelMode.equalsIgnoreCase("passenger") || travelMode.equalsIgnoreCase("carowner") || travelMode.equalsIgnoreCase("Car Owner")){

                        // User has registered on old app
                        AppController.getUserProfile().setUserTravelMode(travelMode);
                        AppController.getUserProfile().save();
                        AppController.deleteProfileCache();
                        openHomeScreen();
                    }else{
                        openTravelMode();
                    }
                }catch (Exception ex){
                    // A missing map or key throws here, which also leads to the travel mode
                    // screen.
                    openTravelMode();
                }

            }
            else if (!isHomeSet) {
                openHomeDetails();
            } else if (!isOfficeSet) {
                openDestinationDetails();
            }
            else {
                openHomeScreen();
            }
        } else {

            // The local database is cleared before the help screens so no data from an earlier
            // profile stays behind.
            AppController.clearDB();
            openHelpersScreen();

        }


    }

    private void openHomeScreen() {

        // Navigation is scheduled only when the Play services check passes; otherwise this method
        // starts nothing.
        if (ActivityUtils.checkPlayServices(SplashScreen.this,true)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent mainIntent = new Intent(SplashScreen.this, HomeActivity.class);
                    // These flags start the home screen in a fresh task with the earlier stack
                    // cleared, so back does not return to onboarding.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // Any extras the splash was launched or reopened with are passed on to
                    // HomeActivity.
                    if (getIntent().getExtras() != null) {
                        mainIntent.putExtras(getIntent().getExtras());
                    }
                    SplashScreen.this.startActivity(mainIntent);
                    SplashScreen.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    SplashScreen.this.finish();
                }
            }, 1000);
        }


    }


    private void openDestinationDetails() {
        // Each helper finishes the splash after starting its screen so back never returns to it;
        // the slide animation matches the rest of the flow.
        Intent home_details = new Intent(SplashScreen.this, DestinationDetails.class);
        SplashScreen.this.startActivity(home_details);
        SplashScreen.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        SplashScreen.this.finish();
    }

    private void openHomeDetails() {
        Intent home_details = new Intent(SplashScreen.this, HomeDetails.class);
        SplashScreen.this.startActivity(home_details);
        SplashScreen.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        SplashScreen.this.finish();
    }

    private void openTravelMode() {
        Intent home_details = new Intent(SplashScreen.this, TravelMode.class);
        SplashScreen.this.startActivity(home_details);
        SplashScreen.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        SplashScreen.this.finish();
    }

    private void openCategory() {
        Intent home_details = new Intent(SplashScreen.this, Category.class);
        SplashScreen.this.startActivity(home_details);
        SplashScreen.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        SplashScreen.this.finish();
    }

    private void openPersonalDetails() {
        Intent home_details = new Intent(SplashScreen.this, PersonalDetails.class);
        SplashScreen.this.startActivity(home_details);
        SplashScreen.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        SplashScreen.this.finish();
    }

    private void openHelpersScreen() {
        Intent helper_screen = new Intent(SplashScreen.this, HelpersScreen.class);
        SplashScreen.this.startActivity(helper_screen);
        SplashScreen.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        SplashScreen.this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
