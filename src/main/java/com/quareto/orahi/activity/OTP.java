/*
 * Sends a code request as soon as the screen opens and again on each resend tap, and posts the
 * typed code on verify. Both requests go through post and come back to this activity's
 * VolleyListener methods, told apart by task code: 1 for send and 5 for verify. A verified answer
 * is written over the cached local profile row before the splash screen starts, while a failure
 * shows a toast only when the server sent a message. userAcc, read from the intent in
 * findViewById, is the one value both requests carry.
 */
package com.quareto.orahi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.quareto.orahi.AppController;
import com.quareto.orahi.R;
import com.quareto.orahi.enums.RequestMethod;
import com.quareto.orahi.listeners.VolleyListener;
import com.quareto.orahi.models.GenericResponse;
import com.quareto.orahi.models.ParamObject;
import com.quareto.orahi.models.ServerResponse;
import com.quareto.orahi.models.login.LoginOutput;
import com.quareto.orahi.models.login.LoginOutputParams;
import com.quareto.orahi.models.user.UserProfile;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.utilities.Constants;
import com.quareto.orahi.utilities.OrahiApi;
import com.quareto.orahi.utilities.Utility;
import com.quareto.orahi.volley.AppVolley;
import com.quareto.orahi.volley.SMResponse;

import java.util.HashMap;

/**
 * Code check for the mobile number or email (extra userAcc): the server sends a code, the user
 * types it, and a verified code signs the user in. The stored profile then goes through the
 * splash screen's routing to the first unfinished onboarding step or home.
 */
public class OTP extends OrahiBaseActivity implements VolleyListener {

    public final String TAG = "OTP";
    private String userAcc;
    private EditText otpField;

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected int getResourceId() {
        return R.layout.activity_otp;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first send runs without a tap, and it puts userAcc in the params, so userAcc must
        // already hold the extra when this runs.
        sendOtp();
    }

    @Override
    public void findViewById() {
        Analytics.trackScreen("OTP");
        userAcc = getIntent().getStringExtra("userAcc");
        ((TextView) findViewById(R.id.otp_sent_to)).setText(getString(R.string.otp_sent_to, userAcc));
        otpField = (EditText) findViewById(R.id.otp);
        // Each tap posts the same send request again under task code 1.
        findViewById(R.id.otp_resend).setOnClickListener(v -> sendOtp());
        findViewById(R.id.otp_verify).setOnClickListener(v -> verifyOtp());
    }

    @Override
    public void reloadRequest() {

    }

    private void sendOtp() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_acc", userAcc);
        post(1, OrahiApi.URL_SEND_OTP, GenericResponse.class, params);
    }

    private void verifyOtp() {
        // The code is trimmed first, so a field holding only spaces counts as empty and gets the
        // error, with no request sent.
        String otp = otpField.getText().toString().trim();
        if (otp.isEmpty()) {
            otpField.setError("Please enter the code.");
            return;
        }
        // Only verify shows a dialog, but both response methods hide it whatever the task code.
        showProgressDialog(this, "Verifying code");
        HashMap<String, String> params = new HashMap<>();
        params.put("user_acc", userAcc);
        params.put("otp", otp);
        post(5, OrahiApi.URL_VERIFY_OTP, LoginOutput.class, params);
    }

    /**
     * Both requests use this: a POST whose answer is read as the given type and handed back to
     * this activity with taskCode, after the caller's params pass through
     * Utility.getInitialParams.
     */
    private void post(int taskCode, String url, Class type, HashMap<String, String> params) {
        ParamObject paramObject = new ParamObject();
        paramObject.setTaskCode(taskCode);
        paramObject.setUrl(url);
        paramObject.setClassType(type);
        paramObject.setRequestMethod(RequestMethod.POST);
        paramObject.setParams(Utility.getInitialParams(params));
        AppVolley.processRequest(paramObject, this);
    }

    @Override
    public void onSuccessResponse(SMResponse smResponse, int taskCode) {
        hideProgressDialog();
        if (taskCode == 5) {
            saveProfile(((LoginOutput) smResponse.getResponse()).getData());
            // The splash screen restarts the task and routes exactly as at launch.
            Intent intent = new Intent(this, SplashScreen.class);
            // Clearing the task means a back press on the next screen cannot return to this screen
            // or to the sign-in screens before it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            // A successful send (task 1) shows the server's message.
            showToast(((ServerResponse) smResponse.getResponse()).getMsg(), false, false);
        }
    }

    /**
     * A wrong or expired code, or a refused send, shows the server's message.
     */
    @Override
    public void onFailureResponse(SMResponse smResponse, int taskCode) {
        hideProgressDialog();
        // An answer of any other type only closes the dialog and shows nothing.
        if (smResponse.getResponse() instanceof ServerResponse)
            showToast(((ServerResponse) smResponse.getResponse()).getMsg(), true, false);
    }

    /**
     * Stores the signed-in user in the local profile. Carpool can be enabled unless the user
     * signed in by email from outside; it is on unless the user type is "other".
     */
    private void saveProfile(LoginOutputParams data) {
        UserProfile profile = AppController.getUserProfile();
        profile.setUserID(data.getId());
        profile.setLoginStatus(true);
        profile.setName(data.getName());
        profile.setEmail(data.getEmail());
        profile.setMobile(data.getMobile());
        profile.setGender(data.getGender());
        profile.setUserType(data.getUser_type());
        profile.setUserTravelMode(data.getTravel_mode());
        profile.setHome_loc(data.getHome_loc());
        profile.setOfc_loc(data.getOffice_loc());
        profile.setHome(data.getHome_loc_text());
        profile.setOffice(data.getOffice_loc_text());
        profile.setHome_etd(data.getHome_etd());
        profile.setOfc_etd(data.getOfc_etd());
        profile.setComp_id(data.getComp_id());
        profile.setCompany_name(data.getCompany_name());
        profile.setCar_make_id(data.getCar_make_id());
        profile.setCar_make(data.getCar_make_name());
        profile.setCar_model_id(data.getCar_model_id());
        profile.setCar_model(data.getCar_model_name());
        profile.setPhoto(data.getPhoto());
        profile.setStatus(data.getStatus());
        profile.setReferralCode(data.getRefcode());
        profile.setCan_enable_carpool(Constants.isOutsider ? "false" : "true");
        // The match ignores case, so "Other" also turns carpool off, while a null user type turns
        // it on because equalsIgnoreCase(null) returns false.
        profile.setCarPoolEnabled(!"other".equalsIgnoreCase(data.getUser_type()));
        profile.save();
        // The cached object was already changed in place, but dropping it makes the next
        // getUserProfile read back the row just saved.
        AppController.deleteProfileCache();
    }
}
