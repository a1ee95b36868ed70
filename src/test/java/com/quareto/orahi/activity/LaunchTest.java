package com.quareto.orahi.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.quareto.orahi.AppRun;
import com.quareto.orahi.models.user.UserProfile;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Launch: the splash asks for storage, then routes to the first unfinished step. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * A new AppRun per test, so no activity stack carries over between tests.
     */
    private final AppRun app = new AppRun();

    @BeforeClass
    public static void backends() {
        // The shared test server is obtained once for the class, before any activity starts.
        AppRun.server();
    }

    private Class<?> launch() {
        return app.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashScreen.class)).getClass();
    }

    @Test
    public void launch_signedOutUserSeesTheIntroPages() {
        // With no profile saved, the splash sends the user to the intro pages.
        assertEquals(HelpersScreen.class, launch());
    }

    @Test
    public void launch_signedInUserWithoutNameCompletesPersonalDetails() {
        // Signed in with an id but no name: launch must stop at the name step, not go home.
        UserProfile profile = new UserProfile();
        profile.setUserID("101");
        profile.setLoginStatus(true);
        profile.save();
        assertEquals(PersonalDetails.class, launch());
    }
}
