/*
 * Checks the travel mode step for a corporate user. Choosing passenger saves the mode on the
 * server and the profile and seeds the travel plan's time. Choosing car owner first asks for make,
 * model and registration, the first two from typed suggestions, then goes on to home details.
 */
package com.quareto.orahi.activity.carpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.quareto.orahi.AppController;
import com.quareto.orahi.activity.Onboarded;
import com.quareto.orahi.models.user.TravelPlan;
import com.quareto.orahi.utilities.Constants;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/** Travel mode: a passenger goes on to home details, a car owner first gives the car. */
public class TravelModeTest extends Onboarded {

    @Before
    public void corporate() {
        startSignedIn("Asha Rao", "corporate");
    }

    /** The first plans keep the 24-hour time they start from (13:00 or 23:00, by the clock). */
    @Test
    public void travelMode_passengerIsSavedThenHomeDetails() {
        // The start times are static, so they are set only around the click and cleared in
        // finally; other tests never see them, even when the click throws.
        Constants.homeTimeText = "13:00";
        Constants.destinationTimeText = "23:00";
        try {
            app.click("passenger");
        } finally {
            Constants.homeTimeText = Constants.destinationTimeText = null;
        }
        assertEquals(HomeDetails.class, app.current().getClass());
        assertEquals("passenger", user.get("travel_mode"));
        assertEquals("passenger", AppController.getUserProfile().getUserTravelMode());
        // The plan's server time must be one of the two seeded values, so it is taken from those
        // times and not made up elsewhere.
        assertTrue(Arrays.asList("13:00", "23:00").contains(TravelPlan.getRealPlanner().getTravelTime24HrServer()));
    }

    @Test
    public void travelMode_carOwnerPicksMakeAndModelThenHomeDetails() {
        app.click("owner");
        app.click("car_make");
        app.type("car_make", "Hyu");
        app.tap("Hyundai");
        assertEquals("Hyundai", ((TextView) app.view("car_make")).getText().toString());
        app.click("car_model");
        app.type("car_model", "i1");
        app.tap("i10");
        app.type("car_reg_no", "HR26XY0001");
        app.click("next");
        assertEquals(HomeDetails.class, app.current().getClass());
        assertEquals("carowner", user.get("travel_mode"));
        // The server keeps ids for the picked make and model, not their names.
        assertEquals("2", user.get("car_make_id"));
        assertEquals("6", user.get("car_model_id"));
        assertEquals("HR26XY0001", user.get("car_reg_no"));
    }
}
