/*
 * Drives splash, then getStarted, then mobile or email login, then OTP entry, against the server's
 * Store, which keeps each code it sent in otps, keyed by the mobile or email. signIn types into
 * the email field when Constants.isOutsider is set (reg_email sets it, startSignedOut clears it),
 * otherwise into the mobile field. New accounts go on to PersonalDetails, and a known one goes
 * home.
 */
package com.quareto.orahi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.quareto.orahi.AppController;
import com.quareto.orahi.AppRun;
import com.quareto.orahi.models.user.UserProfile;
import com.quareto.orahi.utilities.Constants;

import orahiserver.Store;
import org.junit.Test;

/** Sign-in: Registration, UserLogin and OTP with the code the server sent, then routing on. */
public class SignInTest extends Onboarded {
    /**
     * The shared server's Store, read for the codes it sent and the users it holds.
     */
    private final Store state = AppRun.server().state();

    private void openLogin(String way) {
        startSignedOut();
        app.click("getStarted");
        app.click(way);
    }

    private void signIn(String account) {
        app.type(Constants.isOutsider ? "email" : "mobile", account);
        app.tap("Next");
        // The code the server sent for this account, so verification succeeds.
        app.type("otp", state.otps.get(account));
        app.click("otp_verify");
        app.settle(3000);
    }

    private String error(String id) {
        // String.valueOf turns a missing error into "null", so the assertion fails cleanly.
        return String.valueOf(((TextView) app.view(id)).getError());
    }

    @Test
    public void signIn_newMobileUserIsStoredAndGoesOnToPersonalDetails() {
        openLogin("reg_mobile");
        signIn("9876500001");
        assertEquals(PersonalDetails.class, app.current().getClass());
        UserProfile profile = AppController.getUserProfile();
        assertTrue(profile.isLoginStatus());
        assertEquals("9876500001", state.users.get(profile.getUserID()).get("mobile"));
        // Mobile sign-ups get can_enable_carpool "true"; the email test below expects "false".
        assertEquals("true", profile.getCan_enable_carpool());
    }

    @Test
    public void signIn_returningUserGetsTheStoredProfileAndGoesHome() {
        openLogin("reg_mobile");
        // This number belongs to user 101 in the server, so the profile is filled from the stored
        // user.
        signIn("9810000101");
        assertEquals(HomeActivity.class, app.current().getClass());
        UserProfile profile = AppController.getUserProfile();
        assertEquals("101", profile.getUserID());
        assertEquals("carowner", profile.getUserTravelMode());
        assertEquals(state.users.get("101").get("office_loc"), profile.getOfc_loc());
    }

    @Test
    public void signIn_refusesABadMobileOrEmail() {
        openLogin("reg_mobile");
        // Nine digits are refused with the phone error.
        app.type("mobile", "987650000");
        app.tap("Next");
        assertEquals("Please enter a valid phone.", error("mobile"));
        app.click("tnc");
        // Terms open outside the app as an ACTION_VIEW intent, recorded first in app.outside.
        assertEquals(Intent.ACTION_VIEW, app.outside.get(0).getAction());
        app.click("label_change_mode");
        app.click("reg_email");
        assertTrue(Constants.isOutsider);
        app.type("email", "lee.mail.example");
        app.tap("Next");
        assertEquals(UserLogin.class, app.current().getClass());
        assertEquals("Please enter a valid email.", error("email"));
    }

    @Test
    public void signIn_byEmailShowsTheServersMessageForAWrongCode() {
        openLogin("reg_email");
        app.type("email", "lee@mail.example");
        app.tap("Next");
        String code = state.otps.get("lee@mail.example");
        // Any code but the real one: 1111 when the code is 0000, otherwise 0000.
        app.type("otp", code.equals("0000") ? "1111" : "0000");
        app.view("otp_verify").performClick();
        // await polls up to 200 times at 50 ms for the server's refusal text; the profile stays
        // signed out.
        assertNotNull(await("Invalid OTP. Please try again"));
        assertFalse(AppController.getUserProfile().isLoginStatus());
        app.type("otp", code);
        app.click("otp_verify");
        app.settle(3000);
        assertEquals(PersonalDetails.class, app.current().getClass());
        // An email sign-up arrives with the email filled in and locked.
        assertFalse(app.view("email").isEnabled());
        assertEquals("lee@mail.example", ((TextView) app.view("email")).getText().toString());
        assertEquals("false", AppController.getUserProfile().getCan_enable_carpool());
    }
}
