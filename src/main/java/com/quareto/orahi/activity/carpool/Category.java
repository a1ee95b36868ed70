/*
 * Onboarding screen where the user chooses corporate, college or other as their category. Each
 * choice highlights its button, writes the carpool flag and user type to the stored profile, drops
 * the cached profile and logs an analytics event. About 200 ms later it posts the user type to the
 * quick profile-update endpoint. The server reply decides what comes next: the "other" type opens
 * HomeActivity and closes this screen, while any other type opens TravelMode with fromPOM set and
 * leaves this screen on the back stack. The fromPOM extra and the carpool onboarding type both
 * hide the others option.
 */
package com.quareto.orahi.activity.carpool;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.appsflyer.AppsFlyerLib;
import com.quareto.orahi.AppController;
import com.quareto.orahi.R;
import com.quareto.orahi.activity.HomeActivity;
import com.quareto.orahi.activity.OrahiBaseActivity;
import com.quareto.orahi.enums.RequestMethod;
import com.quareto.orahi.listeners.VolleyListener;
import com.quareto.orahi.models.ParamObject;
import com.quareto.orahi.models.profile.UpdateProfileResponse;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.uiHelpers.view.FontText;
import com.quareto.orahi.utilities.ActivityUtils;
import com.quareto.orahi.utilities.Constants;
import com.quareto.orahi.utilities.OrahiApi;
import com.quareto.orahi.utilities.Utility;
import com.quareto.orahi.volley.AppVolley;
import com.quareto.orahi.volley.SMResponse;

import java.util.HashMap;
import java.util.Map;

public class Category extends OrahiBaseActivity {

    public final String TAG = "Category";

    private FontText corporateButton, collegeButton, othersButton;
    /**
     * True when the activity was started with the fromPOM extra; the others option is then hidden
     * and gets no click handler.
     */
    private boolean fromPom = false;

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void findViewById() {
    }

    @Override
    public void reloadRequest() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content, or Android throws,
        // so this step has to stay before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Analytics.trackScreen("CATEGORY");
        fromPom = getIntent().getBooleanExtra("fromPOM", false);
        setContentView(R.layout.activity_category);
        corporateButton = (FontText) findViewById(R.id.corporate);
        collegeButton = (FontText) findViewById(R.id.college);
        corporateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextClickCorporate();
            }
        });
        collegeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextClickCollege();
            }
        });
        othersButton = (FontText) findViewById(R.id.others);
        // With fromPom set, only corporate and college can be chosen, because others is hidden and
        // never wired to nextClickOthers.
        if (!fromPom) {
            othersButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nextClickOthers();
                }
            });
        } else {
            othersButton.setVisibility(View.GONE);
        }

        // Carpool onboarding hides others even when fromPom is false; its listener stays attached,
        // but a GONE view cannot be tapped.
        if (Constants.on_boarding_type.equalsIgnoreCase("carpool")) {
            othersButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Public with a single View parameter, which is the signature a layout android:onClick handler
     * needs; it delegates to onBackPressed, so the reverse slide animation plays as well.
     */
    public void goBack(View view) {
        onBackPressed();

    }

    /**
     * Marks corporate as selected: filled background and white text on it, hollow background and
     * primary-colour text on the other two. It then stores user type "corporate" with carpool
     * enabled and schedules the server update.
     */
    public void nextClickCorporate() {
        // setBackground exists from API 16 (Jelly Bean) onward; older devices fall back to the
        // deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            corporateButton.setBackground(getResources().getDrawable(R.drawable.background_curved_on_board));
            collegeButton.setBackground(getResources().getDrawable(R.drawable.background_curved_hollow_on_board));
            othersButton.setBackground(getResources().getDrawable(R.drawable.background_curved_hollow_on_board));

        } else {
            corporateButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_curved_on_board));
            collegeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_curved_hollow_on_board));
            othersButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_curved_hollow_on_board));
        }
        // Padding is set again because a new background drawable can replace the view's padding
        // with the drawable's own.
        int padding = ActivityUtils.dpToPixel(12, this);
        othersButton.setPadding(padding, padding, padding, padding);
        collegeButton.setPadding(padding, padding, padding, padding);
        corporateButton.setPadding(padding, padding, padding, padding);
        othersButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        collegeButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        corporateButton.setTextColor(getResources().getColor(R.color.white));
        // The profile is saved and the cached copy dropped before the request, so
        // sendUserTypeUpdate reads the new user type.
        AppController.getUserProfile().setCarPoolEnabled(true);
        AppController.getUserProfile().setUserType("corporate");
        AppController.getUserProfile().save();
        AppController.deleteProfileCache();
        // The event name and the "category" property both record which button was chosen.
        HashMap<String, Object> props = new HashMap<>();
        props.put("category", "corporate");
        Analytics.trackEventWithProperties("ACTION_USER", "CATEGORY_SELECTED_CORPORATE", props);
        scheduleProfileUpdate();
    }

    /**
     * A Handler built with no arguments runs on the calling thread's looper, which is the main
     * thread for the click handlers, so sendUserTypeUpdate runs there 200 ms later. Each tap posts
     * its own run, so quick repeated taps send several updates. Each update sends whatever user
     * type is stored at the moment it runs.
     */
    private void scheduleProfileUpdate() {

        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                sendUserTypeUpdate();


            }
        }, 200);
    }

    /**
     * Same flow as nextClickCorporate, but it highlights college and stores user type "student"
     * with carpool enabled.
     */
    public void nextClickCollege() {
        // Any exception from the background swap is discarded here, so padding, colours and the
        // profile update still run.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                collegeButton.setBackground(getResources().getDrawable(R.drawable.background_curved_on_board));
                corporateButton.setBackground(getResources().getDrawable(R.drawable.background_curved_hollow_on_board));
                othersButton.setBackground(getResources().getDrawable(R.drawable.background_curved_hollow_on_board));
            } else {
                collegeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_curved_on_board));
                corporateButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_curved_hollow_on_board));
                othersButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_curved_hollow_on_board));
            }
        } catch (Exception ignored) {

        }
        // The padding is set again after the background change, 12 dp on every side, the same as
        // in nextClickCorporate.
        int padding = ActivityUtils.dpToPixel(12, this);
        collegeButton.setPadding(padding, padding, padding, padding);
        corporateButton.setPadding(padding, padding, padding, padding);
        othersButton.setPadding(padding, padding, padding, padding);
        collegeButton.setTextColor(getResources().getColor(R.color.white));
        corporateButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        othersButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        AppController.getUserProfile().setCarPoolEnabled(true);
        AppController.getUserProfile().setUserType("student");
        AppController.getUserProfile().save();
        AppController.deleteProfileCache();
        HashMap<String, Object> props = new HashMap<>();
        props.put("category", "student");
        Analytics.trackEventWithProperties("ACTION_USER", "CATEGORY_SELECTED_STUDENT", props);
        scheduleProfileUpdate();
    }


    /**
     * The only choice that turns carpool off. It stores user type "other" and is reachable only
     * when the others button got a listener.
     */
    public void nextClickOthers() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                collegeButton.setBackground(getResources().getDrawable(R.drawable.background_curved_hollow_on_board));
                corporateButton.setBackground(getResources().getDrawable(R.drawable.background_curved_hollow_on_board));
                othersButton.setBackground(getResources().getDrawable(R.drawable.background_curved_on_board));
            } else {
                othersButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_curved_on_board));
                collegeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_curved_hollow_on_board));
                corporateButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_curved_hollow_on_board));
            }
        } catch (Exception ignored) {

        }
        int padding = ActivityUtils.dpToPixel(12, this);
        collegeButton.setPadding(padding, padding, padding, padding);
        corporateButton.setPadding(padding, padding, padding, padding);
        othersButton.setPadding(padding, padding, padding, padding);
        othersButton.setTextColor(getResources().getColor(R.color.white));
        collegeButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        corporateButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        // Carpool is set to false here, where the other two handlers set it to true.
        AppController.getUserProfile().setCarPoolEnabled(false);
        AppController.getUserProfile().setUserType("other");
        AppController.getUserProfile().save();
        AppController.deleteProfileCache();
        HashMap<String, Object> props = new HashMap<>();
        props.put("category", "other");
        Analytics.trackEventWithProperties("ACTION_USER", "CATEGORY_SELECTED_OTHER", props);
        scheduleProfileUpdate();
    }


    /**
     * Builds a POST with task code 29 that carries the profile id and user type read back from the
     * stored profile, so it reflects the most recent click. The two fields go through
     * Utility.getInitialParams before they become the request parameters.
     */
    private void sendUserTypeUpdate() {
        // The progress dialog opened here is hidden as the first step of both callbacks.
        showProgressDialog(this, "Updating details");
        ParamObject paramObject = new ParamObject();
        paramObject.setTaskCode(29);
        paramObject.setUrl(OrahiApi.URL_UPDATE_PROFILE_QUICK);
        paramObject.setClassType(UpdateProfileResponse.class);
        paramObject.setRequestMethod(RequestMethod.POST);


        HashMap<String, String> params = new HashMap<>();
        params.put("id", AppController.getUserProfile().getUserID());
        params.put("user_type", AppController.getUserProfile().getUserType());
        paramObject.setParams(Utility.getInitialParams(params));

        AppVolley.processRequest(paramObject, new VolleyListener() {

            @Override
            public void onSuccessResponse(SMResponse response, int taskCode) {
                // The dialog is hidden before parsing, so it closes even if the code below throws.
                Category.this.hideProgressDialog();
                try {
                    // A failed cast or a missing message drops into the catch, which shows a
                    // generic error and keeps the user on this screen.
                    UpdateProfileResponse profileResponse = (UpdateProfileResponse) response.getResponse();
                    Category.this.showToast(profileResponse.getMsg(), false, false);
                    // Routing uses the stored user type rather than the button tapped, so the last
                    // saved choice wins.
                    if (AppController.getUserProfile().getUserType().equalsIgnoreCase("other")) {
                        /**
                         * AppsFlyer Event
                         * **/
                        try {
                            String onboardingType = Constants.getOnboardingType();
                            // The registration events go to the tracker and AppsFlyer only when
                            // the onboarding type is neither pom nor carpool, and a null type
                            // counts as neither; the empty if branch skips them.
                            if (onboardingType != null && (onboardingType.equalsIgnoreCase("pom") || (onboardingType.equalsIgnoreCase("carpool")))) {
                            } else {
                                AppController.getkTracker().event("registration_completed_regular", "true");
                                Map<String, Object> eventValue = new HashMap<String, Object>();
                                eventValue.put("user_id", AppController.getUserProfile().getUserID());
                                eventValue.put("user_type", "pom");
                                AppsFlyerLib.getInstance().trackEvent(Category.this, "registration_completed_regular", eventValue);

                            }

                        } catch (Exception e) {
                            // A tracking failure is only printed, so navigation to HomeActivity
                            // still follows.
                            e.printStackTrace();
                        }
                        // Finishing removes this screen from the back stack; the TravelMode branch
                        // does not finish, so Back from TravelMode returns here.
                        Intent intent = new Intent(Category.this, HomeActivity.class);
                        Category.this.startActivity(intent);
                        Category.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        Category.this.finish();
                    } else {
                        Intent intent = new Intent(Category.this, TravelMode.class);
                        // fromPOM is always true here, whatever extra this screen itself received.
                        intent.putExtra("fromPOM", true);
                        Category.this.startActivity(intent);
                        Category.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Category.this.showToast("Oops. Some error occurred. Please try again.", true, false);
                }
            }

            @Override
            public void onFailureResponse(SMResponse failureResponse, int taskCode) {
                // The profile keeps the locally saved type even when the server rejects it,
                // because it was saved before the request was sent.
                Category.this.hideProgressDialog();
                try {
                    UpdateProfileResponse profileResponse = (UpdateProfileResponse) failureResponse.getResponse();
                    // The server's message is shown when the failure body parses to
                    // UpdateProfileResponse; otherwise the catch shows a generic error.
                    Category.this.showToast(profileResponse.getMsg(), true, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    Category.this.showToast("Oops. Some error occurred. Please try again.", true, false);
                }


            }

        });
    }

    /**
     * Plays left_in/right_out, the reverse of the right_in/left_out used when moving forward.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);

    }

}
