package com.quareto.orahi.activity.carpool;

import static org.robolectric.Shadows.shadowOf;

import com.quareto.orahi.AppRun;
import com.quareto.orahi.activity.HomeActivity;
import com.quareto.orahi.activity.OTP;
import com.quareto.orahi.activity.Onboarded;

import java.util.Map;

/** The drawer screens' tests' start: a new user signed in by mobile, at home. */
public abstract class AtHome extends Onboarded {

    /**
     * Adds a server user with the demo user 101's profile and the given changes (key, value, ...),
     * signs in with its mobile the way a user does, and lands on the home screen.
     */
    protected void startAtHome(String... changes) {
        user = AppRun.server().state().seedUser(null);
        for (Map.Entry<String, String> e : AppRun.server().state().users.get("101").p.entrySet()) {
            user.p.putIfAbsent(e.getKey(), e.getValue());
        }
        user.p.put("mobile", String.format("97%08d", Integer.parseInt(user.get("id"))));
        user.p.put("email", user.get("id") + "@mail.example");
        for (int i = 0; i < changes.length; i += 2) {
            user.p.put(changes[i], changes[i + 1]);
        }
        startSignedOut();
        app.click("getStarted");
        app.click("reg_mobile");
        app.type("mobile", user.get("mobile"));
        app.tap("Next");
        app.settleUntil(() -> app.current() instanceof OTP);
        app.type("otp", AppRun.server().state().otps.get(user.get("mobile")));
        app.click("otp_verify");
        app.settleUntil(() -> app.current() instanceof HomeActivity);
    }

    /** Opens the drawer from the toolbar's menu button and picks the row with the title. */
    protected void openFromDrawer(String title) {
        shadowOf(app.current()).clickMenuItem(android.R.id.home);
        app.settleUntil(() -> app.text(title) != null);
        app.tap(title);
    }
}
