/*
 * Checks the home screen for a signed-in user with car pooling off: once it opens, coarse location
 * must already be granted and the install-app link must send the user to the store page of the
 * other app.
 */
package com.quareto.orahi.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;

import com.quareto.orahi.AppController;
import com.quareto.orahi.AppRun;
import com.quareto.orahi.activity.HomeActivity;
import com.quareto.orahi.models.user.UserProfile;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** POM home: the install-app link and the location permissions, fine then coarse. */
@RunWith(RobolectricTestRunner.class)
public class PomHomeFragmentTest {
    private final AppRun app = new AppRun();

    @BeforeClass
    public static void backends() {
        AppRun.server();
    }

    @After
    public void leave() {
        app.closeAll();
    }

    @Test
    public void pomHome_asksForLocationAndLinksTheApp() {
        // Car pooling is turned off and saved before home starts, and the profile cache is dropped
        // so that home reads the saved profile and not one held from before the change.
        UserProfile profile = AppRun.signIn("106");
        profile.setCarPoolEnabled(false);
        profile.save();
        AppController.deleteProfileCache();
        app.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        // 0 is PackageManager.PERMISSION_GRANTED, so this asserts the grant and not a denial.
        assertEquals(0, RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION));
        app.click("install_new_app");
        // app.outside holds the intents sent outside the app; the last one must be the store link,
        // and its data is matched on the package id only.
        assertTrue(String.valueOf(app.outside.get(app.outside.size() - 1).getData()).contains("id=com.orahi.pom"));
    }
}
