/*
 * Runs an onboarding screen where the user picks owner or passenger. Either choice restyles both
 * options to mark the pick. Owner moves on to VehicleDetails after a short delay, with no server
 * call. Passenger saves the initial planners, then POSTs travel_mode "passenger" to the quick
 * profile update. On success it stores the mode in the local profile and opens HomeDetails once
 * Play Services pass the check. On failure it logs an analytics event and shows the server
 * message.
 */
package com.quareto.orahi.activity.carpool;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quareto.orahi.AppController;
import com.quareto.orahi.R;
import com.quareto.orahi.activity.OrahiBaseActivity;
import com.quareto.orahi.enums.RequestMethod;
import com.quareto.orahi.listeners.VolleyListener;
import com.quareto.orahi.models.ParamObject;
import com.quareto.orahi.models.profile.UpdateProfileResponse;
import com.quareto.orahi.models.user.TravelPlan;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.uiHelpers.view.FontText;
import com.quareto.orahi.utilities.ActivityUtils;
import com.quareto.orahi.utilities.OrahiApi;
import com.quareto.orahi.utilities.Utility;
import com.quareto.orahi.volley.AppVolley;
import com.quareto.orahi.volley.SMResponse;

import java.util.HashMap;

public class TravelMode extends OrahiBaseActivity {

    public final String TAG = "TravelMode";
    private FontText ownerText, passengerText;
    private boolean fromPom = false;


    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_travel_mode);
        Analytics.trackScreen("TRAVEL_MODE");
        fromPom = getIntent().getBooleanExtra("fromPOM", false);


        passengerText = (FontText) findViewById(R.id.passenger);
        ownerText = (FontText) findViewById(R.id.owner);
        passengerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextClickPassenger();
            }
        });
        ownerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextClickOwner();
            }
        });

    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void findViewById() {

    }

    @Override
    public void reloadRequest() {

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    public void goBack(View v) {
        onBackPressed();
    }

    public void nextClickOwner() {
        try {
            // setBackground exists from API 16 (JELLY_BEAN), and older devices use
            // setBackgroundDrawable. Failures are ignored, so the padding and text colours below
            // still change.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ownerText.setBackground(getResources().getDrawable(R.drawable.background_curved_on_board));
                passengerText.setBackground(getResources().getDrawable(R.drawable.background_curved_hollow_on_board));
            } else {
                ownerText.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_curved_on_board));
                passengerText.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_curved_hollow_on_board));
            }
        } catch (Exception we) {

        }
        // Padding is set again after the background change because a new background drawable can
        // replace a view's padding.
        int dp = ActivityUtils.dpToPixel(12, this);
        passengerText.setPadding(dp, dp, dp, dp);
        ownerText.setPadding(dp, dp, dp, dp);

        ownerText.setTextColor(getResources().getColor(R.color.white));
        passengerText.setTextColor(getResources().getColor(R.color.colorPrimary));

        // Navigation waits 200 ms, so the restyled options show before VehicleDetails slides in
        // from the right.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(TravelMode.this, VehicleDetails.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);

            }
        }, 200);

    }

    public void nextClickPassenger() {

        try {
            // Same restyle as nextClickOwner with the roles swapped. Passenger gets the filled
            // background and white text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                passengerText.setBackground(getResources().getDrawable(R.drawable.background_curved_on_board));
                ownerText.setBackground(getResources().getDrawable(R.drawable.background_curved_hollow_on_board));
            } else {
                passengerText.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_curved_on_board));
                ownerText.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_curved_hollow_on_board));
            }
        } catch (Exception e) {

        }

        int dp = ActivityUtils.dpToPixel(12, this);
        passengerText.setPadding(dp, dp, dp, dp);
        ownerText.setPadding(dp, dp, dp, dp);

        passengerText.setTextColor(getResources().getColor(R.color.white));
        ownerText.setTextColor(getResources().getColor(R.color.colorPrimary));


        // Planners are saved locally before the request, so they exist whether or not the update
        // succeeds.
        TravelPlan.saveInitialPlanners();
        sendPassengerTravelMode();
    }

    private void sendPassengerTravelMode() {

        showProgressDialog(this, "Updating details");
        ParamObject paramObject = new ParamObject();
        paramObject.setTaskCode(29);
        paramObject.setUrl(OrahiApi.URL_UPDATE_PROFILE_QUICK);
        paramObject.setClassType(UpdateProfileResponse.class);
        paramObject.setRequestMethod(RequestMethod.POST);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", AppController.getUserProfile().getUserID());
        params.put("user_type", AppController.getUserProfile().getUserType());
        params.put("travel_mode", "passenger");
        // properties below copy params as they stand after this call, for use in both analytics
        // events.
        paramObject.setParams(Utility.getInitialParams(params));
        final HashMap<String, Object> properties = new HashMap<>();
        properties.putAll(params);
        AppVolley.processRequest(paramObject, new VolleyListener() {

            @Override
            public void onSuccessResponse(SMResponse smResponse, int taskCode) {

                // The dialog is hidden first, so it closes even if the handling below throws.
                hideProgressDialog();
                try {
                    // The local profile takes the new mode only after the server accepts it, and
                    // its cache is dropped after saving.
                    AppController.getUserProfile().setUserTravelMode("passenger");
                    AppController.getUserProfile().save();
                    AppController.deleteProfileCache();
                    UpdateProfileResponse updateProfileResponse = (UpdateProfileResponse) smResponse.getResponse();
                    showToast(updateProfileResponse.getMsg(), false, false);
                    // Without Play Services the user stays on this screen after the toast, and the
                    // success event is not logged.
                    if (ActivityUtils.checkPlayServices(TravelMode.this, true)) {
                        Intent in = new Intent(TravelMode.this, HomeDetails.class);
                        startActivity(in);
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        Analytics.trackEventWithProperties("ACTION_USER", "USER_ONBOARD_SMOOTH", properties);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("Oops. Some error occurred. Please try again.", true, false);
                }
            }

            @Override
            public void onFailureResponse(SMResponse smResponse, int taskCode) {
                // Failure always logs the not-smooth event. If the response is missing or of
                // another type, a generic toast replaces the server message.
                hideProgressDialog();
                Analytics.trackEventWithProperties("ACTION_USER", "USER_ONBOARD_NOT_SMOOTH", properties);
                try {
                    UpdateProfileResponse updateProfileResponse = (UpdateProfileResponse) smResponse.getResponse();

                    showToast(updateProfileResponse.getMsg(), true, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("Oops. Some error occurred. Please try again.", true, false);
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Finishes with the reverse of the forward slide transitions.
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
