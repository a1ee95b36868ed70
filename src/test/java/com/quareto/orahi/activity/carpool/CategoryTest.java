/*
 * Tests the category step for a user signed in with only the name done: corporate saves
 * "corporate" and goes on to the travel mode with carpool enabled, while other saves "other" and
 * ends onboarding at home with carpool disabled.
 */
package com.quareto.orahi.activity.carpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quareto.orahi.AppController;
import com.quareto.orahi.activity.HomeActivity;
import com.quareto.orahi.activity.Onboarded;

import org.junit.Before;
import org.junit.Test;

/** Category: corporate / college go on to the travel mode, other ends onboarding at home. */
public class CategoryTest extends Onboarded {

    @Before
    public void named() {
        // With only a name given, the app opens on the category screen.
        startSignedIn("Asha Rao");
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
        // The others button is saved as "other" on the server.
        assertEquals("other", user.get("user_type"));
        assertFalse(AppController.getUserProfile().isCarPoolEnabled());
    }
}
