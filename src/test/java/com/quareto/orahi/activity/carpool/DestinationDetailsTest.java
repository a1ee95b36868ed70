/*
 * Drives the office step of onboarding for a signed-in corporate passenger who already has a home.
 * It picks a company and an office from typed suggestions and sets a time, then checks what
 * reaches the server record, the local profile and the travel plan. The second test checks the two
 * refusals: a missing company, and an office equal to home.
 */
package com.quareto.orahi.activity.carpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.quareto.orahi.AppController;
import com.quareto.orahi.activity.HomeActivity;
import com.quareto.orahi.activity.Onboarded;
import com.quareto.orahi.models.user.TravelPlan;

import org.junit.Before;
import org.junit.Test;

/** Destination details: company, office and time go to the server, then home. */
public class DestinationDetailsTest extends Onboarded {

    @Before
    public void withHome() {
        startSignedIn("Asha Rao", "corporate", "passenger", HOME);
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
        pickTime(12, 15);
        app.tap("Next");
        assertEquals(HomeActivity.class, app.current().getClass());
        assertEquals("1", user.get("comp_id"));
        assertEquals("Brightline Software", user.get("company_name"));
        // The office coordinates stored are those of the picked suggestion, kept as a JSON string
        // whose lat and lng are strings.
        assertEquals("{\"lat\":\"28.495\",\"lng\":\"77.0895\"}", user.get("office_loc"));
        assertEquals(HOME, user.get("home_loc_text"));
        // The server gets the 24-hour 12:15 while the plan shows 12:15 PM, so hour 12 has to map
        // to PM and not to AM.
        assertEquals("12:15", user.get("ofc_etd"));
        assertEquals("12:15 PM", TravelPlan.getRealPlanner().getTravelTime());
    }

    @Test
    public void destinationDetails_refusesNoCompanyAndAnOfficeAtHome() {
        app.text("Next").performClick();
        assertNotNull(app.text("Please select company name"));
        app.click("rl_h_add");
        app.type("dest_address", "Sector 29");
        // Picking the home suggestion as the office brings the refusal; the picker stays in front
        // and no office location is stored.
        await(HOME).performClick();
        assertNotNull(app.text("Home location and office location should be different."));
        assertEquals(DestinationAddressPicker.class, app.current().getClass());
        assertTrue(TextUtils.isEmpty(AppController.getUserProfile().getOfc_loc()));
    }
}
