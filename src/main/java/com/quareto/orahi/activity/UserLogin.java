/*
 * Login screen that takes either a mobile number or an email, saves it to the user profile and
 * opens the OTP screen with that value. Constants.isOutsider decides which of the two inputs is
 * shown. The email field is re-validated after each edit, and nextClick re-checks the input before
 * anything is saved.
 */
package com.quareto.orahi.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quareto.orahi.AppController;
import com.quareto.orahi.R;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.uiHelpers.view.FloatingEditText;
import com.quareto.orahi.uiHelpers.view.FontText;
import com.quareto.orahi.utilities.ActivityUtils;
import com.quareto.orahi.utilities.Constants;

import java.util.HashMap;

public class UserLogin extends OrahiBaseActivity {
    public final String TAG = "UserLogin";

    private FloatingEditText mobileInput, emailInput;
    private FontText tncLink, changeModeLabel;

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
        setContentView(R.layout.activity_user_login);
        Analytics.trackScreen("USER_LOGIN");
        mobileInput = (FloatingEditText) findViewById(R.id.mobile);
        emailInput = (FloatingEditText) findViewById(R.id.email);
        // Validation runs after every change, so the error hint appears or clears while the user
        // types.
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                validateEmail();
            }
        });

        // Only one input is visible: isOutsider users enter an email, all others a mobile number.
        if (Constants.isOutsider) {
            mobileInput.setVisibility(View.GONE);
            emailInput.setVisibility(View.VISIBLE);
        } else {
            mobileInput.setVisibility(View.VISIBLE);
            emailInput.setVisibility(View.GONE);
        }
        tncLink = (FontText) findViewById(R.id.tnc);
        tncLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTNC();
            }
        });

        changeModeLabel = (FontText) findViewById(R.id.label_change_mode);
        changeModeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToRegistration();
            }
        });
    }

    /**
     * Sets an error on the email field when the check fails but never clears it here, and returns
     * the check result to the caller.
     */
    private boolean validateEmail() {
        boolean result = ActivityUtils.isValidEmail(emailInput.getText().toString());
        if (!result) {
            emailInput.setError("Please enter a valid email.");
        }
        return result;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void reloadRequest() {

    }

    /**
     * Going back to registration is the same as leaving this screen, including the reverse slide
     * animation.
     */
    public void switchToRegistration() {
        onBackPressed();
    }

    public void goBack(View view) {
        onBackPressed();
    }

    /**
     * Both branches save the value to the profile, clear the profile cache after the save, log an
     * analytics event and pass the value to OTP as "userAcc"; this screen stays in the back stack.
     */
    public void nextClick(View v) {

        final String mobile = mobileInput.getText().toString();
        // validateMobile runs before the isOutsider check; whenever this branch is not taken,
        // either a number that is not 10 characters or an outsider user, the email branch is
        // tried.
        if (validateMobile() && !Constants.isOutsider) {
            AppController.getUserProfile().setMobile(mobile);
            AppController.getUserProfile().save();
            AppController.deleteProfileCache();
            HashMap<String, Object> mobileEntered = new HashMap<>();
            mobileEntered.put("mobile", mobile);
            Analytics.trackEventWithProperties("ACTION_USER", "LOGIN_MOB_ENTERED", mobileEntered);

            Bundle bundle = new Bundle();
            bundle.putString("userAcc", mobile);
            Intent intent = new Intent(UserLogin.this, OTP.class);
            intent.putExtras(bundle);
            startActivity(intent);
            UserLogin.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else if (validateEmail()) {

            final String emailTxt = emailInput.getText().toString();
            AppController.getUserProfile().setEmail(emailTxt);
            AppController.getUserProfile().save();
            AppController.deleteProfileCache();
            HashMap<String, Object> emailEntered = new HashMap<>();
            emailEntered.put("email", emailTxt);
            Analytics.trackEventWithProperties("ACTION_USER", "LOGIN_EMAIL_ENTERED", emailEntered);

            Bundle bundle = new Bundle();
            bundle.putString("userAcc", emailTxt);
            Intent intent = new Intent(UserLogin.this, OTP.class);
            intent.putExtras(bundle);
            startActivity(intent);
            UserLogin.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    /**
     * Only the length is checked: any 10 characters pass, e.g. "9876543210" passes and "98765"
     * gets the error.
     */
    private boolean validateMobile() {
        boolean result = true;

        if (mobileInput.getText().toString().length() != 10) {
            mobileInput.setError("Please enter a valid phone.");
            result = false;
        }
        return result;
    }

    public void openTNC() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.ridely.example/?page_id=2554"));
        // The terms page opens in a browser in its own task; the analytics screen event is sent
        // after the start request.
        browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(browserIntent);
        Analytics.trackScreen("TNC");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Finishing with left_in/right_out mirrors the right_in/left_out used when moving forward,
        // so leaving slides the other way.
        finish();
        UserLogin.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
