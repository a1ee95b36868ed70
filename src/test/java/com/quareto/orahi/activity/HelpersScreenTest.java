/*
 * Starts signed out on the five-page intro and advances the clock: after 6 s the pager shows page
 * 1, and after 18 s more, three more steps, it reaches the last page, 4. There the button reads
 * GET STARTED and opens Registration.
 */
package com.quareto.orahi.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;

/** Intro pages: five pages that move on every 6 s, then "get started" opens the sign-in. */
public class HelpersScreenTest extends Onboarded {

    @Test
    public void introPages_advanceEverySixSecondsThenGetStartedOpensRegistration() {
        startSignedOut();
        ViewPager pager = (ViewPager) app.view("pager");
        assertEquals(5, pager.getAdapter().getCount());
        app.settle(6000);
        assertEquals(1, pager.getCurrentItem());
        app.settle(18000);
        assertEquals(4, pager.getCurrentItem());
        assertEquals("GET STARTED", ((TextView) app.view("getStarted")).getText().toString());
        app.click("getStarted");
        assertEquals(Registration.class, app.current().getClass());
    }
}
