package com.quareto.orahi.activity.carpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.quareto.orahi.AppController;
import com.quareto.orahi.AppRun;
import com.quareto.orahi.activity.SplashScreen;
import com.quareto.orahi.models.user.TravelPlan;
import com.quareto.orahi.models.user.UserProfile;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J7 Home details: the home address from the places suggestions and the time the user leaves. */
@RunWith(RobolectricTestRunner.class)
public class HomeDetailsTest {
    private final AppRun app = new AppRun();

    @BeforeClass
    public static void backends() {
        AppRun.server();
    }

    /** A corporate passenger: the splash opens home details. */
    @Before
    public void signedIn() {
        AppController.deleteProfileCache();
        UserProfile profile = new UserProfile();
        profile.setUserID(AppRun.server().state().seedUser(null).get("id"));
        profile.setLoginStatus(true);
        profile.setName("Asha Rao");
        profile.setEmail("asha@mail.example");
        profile.setUserType("corporate");
        profile.setUserTravelMode("passenger");
        profile.save();
        app.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashScreen.class));
    }

    /** An evening time is kept as PM whatever the device clock says. */
    @Test
    public void homeDetails_pickedAddressAndTimeAreKeptThenDestination() {
        app.click("rl_h_add");
        app.type("home_address", "Sector 29");
        app.tap("Sector 29, Gurugram, Haryana, India");
        assertEquals("Sector 29, Gurugram, Haryana, India", ((TextView) app.view("home_add")).getText().toString());
        app.click("time_rl");
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(20, 30);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.tap("Next");
        assertEquals(DestinationDetails.class, app.current().getClass());
        UserProfile profile = AppController.getUserProfile();
        assertEquals("{\"lat\":\"28.4681\",\"lng\":\"77.0647\"}", profile.getHome_loc());
        assertEquals("20:30", profile.getHome_etd());
        assertEquals("8:30 PM", TravelPlan.getRealPlanner().getTravelTime());
        assertEquals("20:30", TravelPlan.getRealPlanner().getTravelTime24HrServer());
    }

    @Test
    public void homeDetails_needsAnAddressFromTheSuggestions() {
        app.text("Next").performClick();
        assertNotNull(app.text("Please select home location from auto suggestions only"));
        app.click("rl_h_add");
        app.back();
        app.tap("Cancel");
        assertEquals(HomeDetails.class, app.current().getClass());
        assertEquals("Home Address", ((TextView) app.view("home_add")).getText().toString());
    }
}
