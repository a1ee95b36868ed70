/*
 * Opens HomeActivity for the signed-in user 102, either through the launcher splash or directly
 * with an intent. The tests check the drawer header and the screen each drawer section opens, and
 * the POM toolbar with its carpool offer. They also check how back behaves with the drawer and
 * redirected sections, the forward to notifications and an added scan section. Profile flags are
 * changed by saving the profile and dropping the profile cache before home opens. All activities
 * are closed after each test so the next starts from an empty stack.
 */
package com.quareto.orahi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.quareto.orahi.AppController;
import com.quareto.orahi.AppRun;
import com.quareto.orahi.activity.carpool.AboutActivity;
import com.quareto.orahi.activity.carpool.Category;
import com.quareto.orahi.activity.carpool.FavouritesActivity;
import com.quareto.orahi.activity.carpool.OrahiHelp;
import com.quareto.orahi.activity.carpool.PaymentsActivity;
import com.quareto.orahi.activity.carpool.SettingsActivity;
import com.quareto.orahi.drawer.MaterialSection;
import com.quareto.orahi.models.user.UserProfile;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Home screen: the drawer with its sections, profile header, groups, help and back. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final AppRun app = new AppRun();

    @BeforeClass
    public static void backends() {
        AppRun.server();
    }

    @After
    public void leave() {
        // Closes the activities a test leaves open, so the next test's stack starts empty.
        app.closeAll();
    }

    private HomeActivity home(Intent intent) {
        app.start(intent.setClass(RuntimeEnvironment.getApplication(), HomeActivity.class));
        // The bottom of the stack is returned, so this is home even when home at once starts
        // another screen, as in the notification test.
        return (HomeActivity) app.stack.get(0).get();
    }

    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    @Test
    public void home_signedInUserReachesTheDrawerAndItsScreens() {
        AppRun.signIn("102");
        app.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashScreen.class));
        // Gives the splash time to move on to HomeActivity.
        app.settle(3000);
        HomeActivity home = (HomeActivity) app.current();
        assertEquals("Priya Verma", text("tv_nav_username"));
        assertEquals("Early bird", text("tv_view_profile"));
        // Indexed by section position; position 0 is Home and has no target, hence null.
        List<Class<?>> opens = Arrays.asList(null, SettingsActivity.class, FavouritesActivity.class,
                PaymentsActivity.class, NotificationsActivity.class);
        for (MaterialSection section : home.getSectionList()) {
            if (section.getPosition() > 0) {
                section.getView().findViewById(com.quareto.orahi.R.id.rl_section_parent).performClick();
                app.settle(3000);
                // The section title is the failure message, so a wrong target names its section.
                assertEquals(section.getTitle(), opens.get(section.getPosition()), app.current().getClass());
                // Returns to home before the next section is clicked.
                app.back();
            }
        }
        assertEquals("Home", home.getSectionList().get(0).getTitle());
        app.click("need_help");
        assertEquals(OrahiHelp.class, app.current().getClass());
        app.back();
        app.view("viewProfile").performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        shadowOf(home).getNextStartedActivityForResult();
        // The profile opens for the signed-in user as "own", with id 102.
        assertEquals(Arrays.asList(UserProfileActivity.class.getName(), "own", "102"), Arrays.asList(
                profile.getComponent().getClassName(), profile.getStringExtra("type"), profile.getStringExtra("id")));
    }

    @Test
    public void home_pomUserIsOfferedCarpool() {
        UserProfile profile = AppRun.signIn("102");
        profile.setCarPoolEnabled(false);
        profile.save();
        // Dropping the cache makes home read the changed profile just saved.
        AppController.deleteProfileCache();
        home(new Intent());
        assertEquals("Peace of mind", ((android.support.v7.widget.Toolbar) app.view("toolbarPOM")).getTitle());
        app.click("rl_carpool");
        // Enable opens Category with fromPOM set, so that screen knows it came from POM mode.
        app.tap("Enable");
        assertEquals(Category.class, app.current().getClass());
        assertTrue(app.current().getIntent().getBooleanExtra("fromPOM", false));
    }

    @Test
    public void home_profileWithoutTheCarpoolFlagHidesTheCarpoolHeader() {
        UserProfile profile = AppRun.signIn("102");
        // With the flag null, the carpool header is hidden.
        profile.setCan_enable_carpool(null);
        profile.save();
        AppController.deleteProfileCache();
        home(new Intent());
        assertEquals(View.GONE, app.view("rl_carpool").getVisibility());
    }

    @Test
    public void home_backClosesTheDrawerThenLeaves() {
        AppRun.signIn("102");
        HomeActivity home = home(new Intent());
        DrawerLayout drawer = (DrawerLayout) app.view("drawer_layout");
        // Opened without animation; the first back only closes the drawer, and the second, with
        // the drawer closed, finishes home.
        drawer.openDrawer(GravityCompat.START, false);
        app.back();
        assertFalse(home.isFinishing());
        drawer.closeDrawer(GravityCompat.START, false);
        app.back();
        assertTrue(home.isFinishing());
    }

    @Test
    public void home_backFromARedirectedSectionGoesHome() {
        AppRun.signIn("102");
        HomeActivity home = home(new Intent());
        MaterialSection other = home.newSection("Other", null, true, new Fragment(), false, false);
        home.addSection(other);
        // After moving to the added section, back returns to section 0 rather than leaving.
        home.redirectToSelection(other.getPosition());
        app.settle(1000);
        app.back();
        assertFalse(home.isFinishing());
        assertEquals(0, home.getlastindex());
    }

    @Test
    public void home_placeNotificationOpensTheNotificationsList() {
        AppRun.signIn("102");
        // fromNotification with a group_id makes home forward at once to the notifications list,
        // passing group_id "7" on.
        home(new Intent().putExtra("fromNotification", true).putExtra("group_id", "7"));
        assertEquals(NotificationsActivity.class, app.current().getClass());
        assertEquals("7", app.current().getIntent().getStringExtra("group_id"));
    }

    @Test
    public void home_scanSectionStartsOnceTheCameraIsAllowed() {
        AppRun.signIn("102");
        HomeActivity home = home(new Intent());
        // The section carries an intent to AboutActivity and the tag SCAN_JOIN; clicking it waits
        // for camera permission before starting the target.
        MaterialSection scan = home.newSection("Scan", null, true, new Intent(home, AboutActivity.class), false, true, "SCAN_JOIN");
        home.addSection(scan);
        scan.getView().findViewById(com.quareto.orahi.R.id.rl_section_parent).performClick();
        app.settle(3000);
        assertEquals(AboutActivity.class, app.current().getClass());
        // 0 is PackageManager.PERMISSION_GRANTED, so the camera permission was granted before the
        // screen opened.
        assertEquals(0, RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.CAMERA));
    }
}
