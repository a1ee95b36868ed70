package com.quareto.orahi.activity;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.quareto.orahi.AppRun;
import com.quareto.orahi.models.user.UserProfile;
import com.quareto.orahi.utilities.Constants;

import orahiserver.Store;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The onboarding tests' start: the app launched from the splash as Android would, for a user
 * signed out or signed in with the earlier onboarding steps done.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Onboarded {
    public static final String HOME = "Sector 29, Gurugram, Haryana, India";
    protected final AppRun app = new AppRun();
    /** The signed-in user as the server holds it. */
    protected Store.User user;

    @BeforeClass
    public static void backends() {
        AppRun.server();
    }

    protected void startSignedOut() {
        // isOutsider is static: reset it so an earlier email sign-in cannot leave this test in
        // email mode.
        Constants.isOutsider = false;
        app.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashScreen.class));
    }

    /**
     * Starts the app for a new user signed in by mobile, with the steps given done in order: the
     * name (with an email), the user type, the travel mode, the home (at HOME).
     */
    protected void startSignedIn(String... done) {
        // A fresh server user; its id ties the local profile to the server's record.
        user = AppRun.server().state().seedUser(null);
        UserProfile profile = new UserProfile();
        profile.setUserID(user.get("id"));
        profile.setLoginStatus(true);
        // Each step is set only when the earlier ones are, matching the onboarding order.
        if (done.length > 0) {
            profile.setName(done[0]);
            profile.setEmail("asha@mail.example");
        }
        if (done.length > 1) {
            profile.setUserType(done[1]);
        }
        if (done.length > 2) {
            profile.setUserTravelMode(done[2]);
        }
        if (done.length > 3) {
            profile.setHome(HOME);
            // The home location is stored as a JSON string, with lat and lng as strings.
            profile.setHome_loc("{\"lat\":\"28.4681\",\"lng\":\"77.0647\"}");
        }
        profile.save();
        // The profile must be saved before launch, because the splash routes on it.
        startSignedOut();
    }

    /** The shown view with the text, once it shows (a server answer brings it). */
    protected View await(String text) {
        // Polls for at most 200 × 50 ms = 10 s of simulated time; returns null if the text never
        // shows.
        for (int i = 0; i < 200 && app.text(text) == null; i++) {
            app.settle(50);
        }
        return app.text(text);
    }

    /** Opens the time dialog from its view and sets the time. */
    protected void pickTime(int hour, int minute) {
        app.click("time_rl");
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
