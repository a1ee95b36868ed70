package com.quareto.orahi.activity.carpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quareto.orahi.AppController;
import com.quareto.orahi.AppRun;
import com.quareto.orahi.activity.HomeActivity;
import com.quareto.orahi.activity.SplashScreen;
import com.quareto.orahi.models.user.UserProfile;

import orahiserver.Store;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J5 Category: corporate / college go on to the travel mode, other ends onboarding at home. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
    private final AppRun app = new AppRun();
    private Store.User user;

    @BeforeClass
    public static void backends() {
        AppRun.server();
    }

    /** A user with personal details: the splash opens the category. */
    @Before
    public void signedIn() {
        AppController.deleteProfileCache();
        user = AppRun.server().state().seedUser(null);
        UserProfile profile = new UserProfile();
        profile.setUserID(user.get("id"));
        profile.setLoginStatus(true);
        profile.setName("Asha Rao");
        profile.setEmail("asha@mail.example");
        profile.save();
        app.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashScreen.class));
    }

    @Test
    public void category_corporateIsSavedThenTravelMode() {
        app.click("corporate");
        assertEquals(TravelMode.class, app.current().getClass());
        assertEquals("corporate", user.get("user_type"));
        assertTrue(AppController.getUserProfile().isCarPoolEnabled());
    }

    @Test
    public void category_otherIsSavedThenHomeWithoutCarpool() {
        app.click("others");
        assertEquals(HomeActivity.class, app.current().getClass());
        assertEquals("other", user.get("user_type"));
        assertFalse(AppController.getUserProfile().isCarPoolEnabled());
    }
}
