/*
 * Takes a car owner's vehicle in three steps. The make and model pickers write their choice into
 * the shared user profile, and this screen only reads those values back when a picker returns.
 * Next checks that make, model and a registration number are all present, then posts them to the
 * quick profile update. On success it marks the local profile as car owner, saves it, drops the
 * profile cache and, if Play services pass the check, moves on to HomeDetails.
 */
package com.quareto.orahi.activity.carpool;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.quareto.orahi.AppController;
import com.quareto.orahi.R;
import com.quareto.orahi.activity.OrahiBaseActivity;
import com.quareto.orahi.enums.RequestMethod;
import com.quareto.orahi.listeners.VolleyListener;
import com.quareto.orahi.models.ParamObject;
import com.quareto.orahi.models.ServerResponse;
import com.quareto.orahi.models.profile.UpdateProfileResponse;
import com.quareto.orahi.models.user.TravelPlan;
import com.quareto.orahi.models.user.UserProfile;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.utilities.ActivityUtils;
import com.quareto.orahi.utilities.OrahiApi;
import com.quareto.orahi.utilities.Utility;
import com.quareto.orahi.volley.AppVolley;
import com.quareto.orahi.volley.SMResponse;

import java.util.HashMap;

/**
 * Car-owner onboarding step: the car's make and model (picked in CarMakePicker and CarModelPicker,
 * which store them in the profile) and its registration number are sent with travel mode
 * "carowner"; then HomeDetails follows.
 */
public class VehicleDetails extends OrahiBaseActivity {

    public final String TAG = "VehicleDetails";
    /**
     * These labels hold no state of their own; onActivityResult refills them from the profile.
     */
    private TextView makeText, modelText;
    private EditText regNoField;

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected int getResourceId() {
        return R.layout.activity_vehicle_details;
    }

    @Override
    public void findViewById() {
        Analytics.trackScreen("VEHICLE_DETAILS");
        makeText = (TextView) findViewById(R.id.car_make);
        modelText = (TextView) findViewById(R.id.car_model);
        regNoField = (EditText) findViewById(R.id.car_reg_no);
        // Request codes 80 and 90 are not checked on return, because onActivityResult reloads both
        // labels for any result.
        makeText.setOnClickListener(v -> startActivityForResult(new Intent(this, CarMakePicker.class), 80));
        modelText.setOnClickListener(v -> {
            // Models are searched within the chosen make.
            if (TextUtils.isEmpty(AppController.getUserProfile().getCar_make_id()))
                showToast("Please choose your car make first.", true, false);
            else
                startActivityForResult(new Intent(this, CarModelPicker.class), 90);
        });
        findViewById(R.id.next).setOnClickListener(v -> nextClick());
    }

    @Override
    public void reloadRequest() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The profile is read whatever the request code or result, so a cancelled picker just
        // shows again what the profile already held.
        makeText.setText(AppController.getUserProfile().getCar_make());
        modelText.setText(AppController.getUserProfile().getCar_model());
    }

    private void nextClick() {
        final UserProfile profile = AppController.getUserProfile();
        // Trimmed, so a number made only of spaces counts as empty.
        String regNo = regNoField.getText().toString().trim();
        // Make and model come from the profile, not from the labels, so they are whatever the
        // pickers last saved.
        if (TextUtils.isEmpty(profile.getCar_make()) || TextUtils.isEmpty(profile.getCar_model())) {
            showToast("Please choose your car make and model.", true, false);
            return;
        }
        if (TextUtils.isEmpty(regNo)) {
            regNoField.setError("Please enter the registration number.");
            return;
        }
        // This runs before the request is sent, so the initial planners are saved even when the
        // update later fails.
        TravelPlan.saveInitialPlanners();
        showProgressDialog(this, "Updating details");
        ParamObject paramObject = new ParamObject();
        paramObject.setTaskCode(29);
        paramObject.setUrl(OrahiApi.URL_UPDATE_PROFILE_QUICK);
        paramObject.setClassType(UpdateProfileResponse.class);
        paramObject.setRequestMethod(RequestMethod.POST);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", profile.getUserID());
        params.put("user_type", profile.getUserType());
        params.put("travel_mode", "carowner");
        params.put("car_make_id", profile.getCar_make_id());
        params.put("car_make_name", profile.getCar_make());
        params.put("car_model_id", profile.getCar_model_id());
        params.put("car_model_name", profile.getCar_model());
        params.put("car_reg_no", regNo);
        // Utility.getInitialParams wraps the fields before sending. Task code 29 comes back to the
        // listener, but the listener does not check it.
        paramObject.setParams(Utility.getInitialParams(params));
        AppVolley.processRequest(paramObject, new VolleyListener() {
            @Override
            public void onSuccessResponse(SMResponse smResponse, int taskCode) {
                hideProgressDialog();
                // The local mode changes only after the server has accepted the update. Then the
                // profile is saved and its cache deleted, in that order.
                profile.setUserTravelMode("carowner");
                profile.save();
                AppController.deleteProfileCache();
                showToast(((ServerResponse) smResponse.getResponse()).getMsg(), false, false);
                // If the Play services check fails, the user stays on this screen after the
                // success toast.
                if (ActivityUtils.checkPlayServices(VehicleDetails.this, true)) {
                    startActivity(new Intent(VehicleDetails.this, HomeDetails.class));
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            }

            @Override
            public void onFailureResponse(SMResponse smResponse, int taskCode) {
                hideProgressDialog();
                // A failure without a parsed ServerResponse only closes the progress dialog and
                // shows no message.
                if (smResponse.getResponse() instanceof ServerResponse)
                    showToast(((ServerResponse) smResponse.getResponse()).getMsg(), true, false);
            }
        });
    }
}
