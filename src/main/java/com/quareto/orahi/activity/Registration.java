package com.quareto.orahi.activity;

import android.content.Intent;

import com.quareto.orahi.R;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.utilities.Constants;

/**
 * Sign-in choice: by mobile number (the usual way) or, for users from outside, by email. Both go
 * on to UserLogin, which reads the choice from Constants.isOutsider.
 */
public class Registration extends OrahiBaseActivity {

    public final String TAG = "Registration";

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected int getResourceId() {
        return R.layout.activity_registration;
    }

    @Override
    public void findViewById() {
        Analytics.trackScreen("REGISTRATION");
        findViewById(R.id.reg_mobile).setOnClickListener(v -> openLogin(false));
        findViewById(R.id.reg_email).setOnClickListener(v -> openLogin(true));
    }

    @Override
    public void reloadRequest() {

    }

    private void openLogin(boolean outsider) {
        // UserLogin reads this static flag, so it is set before that screen starts. It holds until
        // the next choice.
        Constants.isOutsider = outsider;
        startActivity(new Intent(this, UserLogin.class));
        // Slides the new screen in from the right.
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}
