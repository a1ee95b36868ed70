/*
 * Tests the personal details step for a user signed in by mobile with no onboarding step done; the
 * server's user map shows which name, email and gender were sent.
 */
package com.quareto.orahi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.widget.TextView;

import com.quareto.orahi.activity.carpool.Category;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Personal details: gender, name and email (or the device account's) go to the server. */
public class PersonalDetailsTest extends Onboarded {

    @Test
    public void personalDetails_fromTheDeviceAccountAreSavedThenCategory() {
        // The account must exist before the app starts so the screen can offer it; tapping Yes
        // fills the name with the part before the @.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("asha.rao@mail.example", "com.google"));
        startSignedIn();
        app.tap("Yes");
        assertEquals("asha.rao", ((TextView) app.view("name")).getText().toString());
        // Choosing male is sent as gender "male".
        app.click("iv_male");
        app.tap("Next");
        assertEquals(Category.class, app.current().getClass());
        assertEquals("asha.rao", user.get("name"));
        assertEquals("asha.rao@mail.example", user.get("email"));
        assertEquals("male", user.get("gender"));
    }

    @Test
    public void personalDetails_invalidFieldsAreNotSent() {
        startSignedIn();
        app.tap("No");
        // A one-letter name and an email without a dotted domain both fail, so each field gets an
        // error, the screen stays, and the server's name stays empty.
        app.type("name", "A");
        app.type("email", "asha@mail");
        app.tap("Next");
        assertEquals(PersonalDetails.class, app.current().getClass());
        assertNotNull(((TextView) app.view("name")).getError());
        assertNotNull(((TextView) app.view("email")).getError());
        assertEquals("", user.get("name"));
    }
}
