/*
 * Covers the home step of onboarding for a corporate passenger. The address must come from the
 * places suggestions, and the chosen time is stored on both the profile and the travel plan before
 * the destination step opens.
 */
package com.quareto.orahi.activity.carpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.quareto.orahi.AppController;
import com.quareto.orahi.activity.Onboarded;
import com.quareto.orahi.models.user.TravelPlan;
import com.quareto.orahi.models.user.UserProfile;

import org.junit.Before;
import org.junit.Test;

/** Home details: the home address from the places suggestions and the time the user leaves. */
public class HomeDetailsTest extends Onboarded {

    @Before
    public void passenger() {
        startSignedIn("Asha Rao", "corporate", "passenger");
    }

    /** An evening time is kept as PM whatever the device clock says. */
    @Test
    public void homeDetails_pickedAddressAndTimeAreKeptThenDestination() {
        app.click("rl_h_add");
        app.type("home_address", "Sector 29");
        app.tap(HOME);
        assertEquals(HOME, ((TextView) app.view("home_add")).getText().toString());
        pickTime(20, 30);
        app.tap("Next");
        assertEquals(DestinationDetails.class, app.current().getClass());
        UserProfile profile = AppController.getUserProfile();
        // The coordinates are those of the HOME suggestion, kept as a JSON string.
        assertEquals("{\"lat\":\"28.4681\",\"lng\":\"77.0647\"}", profile.getHome_loc());
        assertEquals("20:30", profile.getHome_etd());
        // 20:30 shows in 12-hour form as 8:30 PM, while the server copy stays in 24-hour form.
        assertEquals("8:30 PM", TravelPlan.getRealPlanner().getTravelTime());
        assertEquals("20:30", TravelPlan.getRealPlanner().getTravelTime24HrServer());
    }

    @Test
    public void homeDetails_needsAnAddressFromTheSuggestions() {
        app.text("Next").performClick();
        assertNotNull(app.text("Please select home location from auto suggestions only"));
        app.click("rl_h_add");
        // Leaving the picker without a pick, then cancelling, keeps this screen and its
        // placeholder label.
        app.back();
        app.tap("Cancel");
        assertEquals(HomeDetails.class, app.current().getClass());
        assertEquals("Home Address", ((TextView) app.view("home_add")).getText().toString());
    }
}
