/*
 * Robolectric tests fire the launcher intent at SplashScreen and check which activity the app ends
 * on for each saved user state. A third test grants storage, lets the splash ask for fine
 * location, denies it, and expects no dialog.
 */
package com.quareto.orahi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.quareto.orahi.AppRun;
import com.quareto.orahi.models.user.UserProfile;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Launch: the splash asks for storage, then routes to the first unfinished step. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final AppRun app = new AppRun();

    @BeforeClass
    public static void backends() {
        // Static, so JUnit runs it once before the first test of the class.
        AppRun.server();
    }

    private Class<?> launch() {
        // The same MAIN/LAUNCHER intent a home screen sends, so routing starts as on a real
        // launch.
        return app.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashScreen.class)).getClass();
    }

    @Test
    public void launch_signedOutUserSeesTheIntroPages() {
        assertEquals(HelpersScreen.class, launch());
    }

    @Test
    public void launch_signedInUserWithoutNameCompletesPersonalDetails() {
        UserProfile profile = new UserProfile();
        // A logged-in profile with an ID but no name set is the state that should send the user to
        // PersonalDetails.
        profile.setUserID("101");
        profile.setLoginStatus(true);
        profile.save();
        assertEquals(PersonalDetails.class, launch());
    }

    @Test
    public void launch_locationDeniedAfterTheSplashHasRoutedAsksNothingMore() {
        // With storage already granted, the next permission the splash requests should be fine
        // location.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        app.settle(1000);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 9 with a denied result stands for the user refusing location after the
        // splash has routed.
        splash.onRequestPermissionsResult(9, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        // the splash has gone on to the intro pages: no prompt whose Agree would route again
        assertNull(ShadowDialog.getLatestDialog());
    }
}
