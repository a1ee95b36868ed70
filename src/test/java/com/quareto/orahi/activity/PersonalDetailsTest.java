package com.quareto.orahi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.widget.TextView;

import com.quareto.orahi.AppController;
import com.quareto.orahi.AppRun;
import com.quareto.orahi.activity.carpool.Category;
import com.quareto.orahi.models.user.UserProfile;
import com.quareto.orahi.utilities.Constants;

import orahiserver.Store;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J4 Personal details: gender, name and email (or the device account's) go to the server. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDetailsTest {
    private final AppRun app = new AppRun();
    private Store.User user;

    @BeforeClass
    public static void backends() {
        AppRun.server();
    }

    /** A user just signed in by mobile: the splash opens personal details. */
    @Before
    public void signedIn() {
        AppController.deleteProfileCache();
        Constants.isOutsider = false;
        user = AppRun.server().state().seedUser(null);
        UserProfile profile = new UserProfile();
        profile.setUserID(user.get("id"));
        profile.setLoginStatus(true);
        profile.save();
        app.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashScreen.class));
    }

    @Test
    public void personalDetails_fromTheDeviceAccountAreSavedThenCategory() {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("asha.rao@mail.example", "com.google"));
        app.tap("Yes");
        assertEquals("asha.rao", ((TextView) app.view("name")).getText().toString());
        app.click("iv_male");
        app.tap("Next");
        assertEquals(Category.class, app.current().getClass());
        assertEquals("asha.rao", user.get("name"));
        assertEquals("asha.rao@mail.example", user.get("email"));
        assertEquals("male", user.get("gender"));
    }

    @Test
    public void personalDetails_invalidFieldsAreNotSent() {
        app.tap("No");
        app.type("name", "A");
        app.type("email", "asha@mail");
        app.tap("Next");
        assertEquals(PersonalDetails.class, app.current().getClass());
        assertNotNull(((TextView) app.view("name")).getError());
        assertNotNull(((TextView) app.view("email")).getError());
        assertEquals("", user.get("name"));
    }
}
