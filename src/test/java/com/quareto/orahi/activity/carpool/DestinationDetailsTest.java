package com.quareto.orahi.activity.carpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.quareto.orahi.AppController;
import com.quareto.orahi.AppRun;
import com.quareto.orahi.activity.HomeActivity;
import com.quareto.orahi.activity.SplashScreen;
import com.quareto.orahi.models.user.TravelPlan;
import com.quareto.orahi.models.user.UserProfile;

import orahiserver.Store;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J8 Destination details: company, office and time go to the server, then home. */
@RunWith(RobolectricTestRunner.class)
public class DestinationDetailsTest {
    private static final String HOME = "Sector 29, Gurugram, Haryana, India";
    private final AppRun app = new AppRun();
    private Store.User user;

    @BeforeClass
    public static void backends() {
        AppRun.server();
    }

    /** A corporate passenger with a home: the splash opens destination details. */
    @Before
    public void signedIn() {
        AppController.deleteProfileCache();
        user = AppRun.server().state().seedUser(null);
        UserProfile profile = new UserProfile();
        profile.setUserID(user.get("id"));
        profile.setLoginStatus(true);
        profile.setName("Asha Rao");
        profile.setEmail("asha@mail.example");
        profile.setUserType("corporate");
        profile.setUserTravelMode("passenger");
        profile.setHome(HOME);
        profile.setHome_loc("{\"lat\":\"28.4681\",\"lng\":\"77.0647\"}");
        profile.save();
        app.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashScreen.class));
    }

    /** Noon is kept as PM whatever the device clock says. */
    @Test
    public void destinationDetails_companyOfficeAndTimeAreSavedThenHome() {
        app.click("rl_h_name");
        app.type("company", "Bright");
        app.tap("Brightline Software");
        app.click("rl_h_add");
        app.type("dest_address", "Cyber");
        app.tap("Cyber City, DLF Phase 2, Gurugram, Haryana, India");
        app.click("time_rl");
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(12, 15);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.tap("Next");
        assertEquals(HomeActivity.class, app.current().getClass());
        assertEquals("1", user.get("comp_id"));
        assertEquals("Brightline Software", user.get("company_name"));
        assertEquals("{\"lat\":\"28.495\",\"lng\":\"77.0895\"}", user.get("office_loc"));
        assertEquals(HOME, user.get("home_loc_text"));
        assertEquals("12:15", user.get("ofc_etd"));
        assertEquals("12:15 PM", TravelPlan.getRealPlanner().getTravelTime());
    }

    @Test
    public void destinationDetails_refusesNoCompanyAndAnOfficeAtHome() {
        app.text("Next").performClick();
        assertNotNull(app.text("Please select company name"));
        app.click("rl_h_add");
        app.type("dest_address", "Sector 29");
        for (int i = 0; i < 200 && app.text(HOME) == null; i++) {
            app.settle(50);
        }
        app.text(HOME).performClick();
        assertNotNull(app.text("Home location and office location should be different."));
        assertEquals(DestinationAddressPicker.class, app.current().getClass());
        assertTrue(TextUtils.isEmpty(AppController.getUserProfile().getOfc_loc()));
    }
}
