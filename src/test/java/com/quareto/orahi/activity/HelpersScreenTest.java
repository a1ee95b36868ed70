package com.quareto.orahi.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.quareto.orahi.AppController;
import com.quareto.orahi.AppRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J2 Intro pages: five pages that move on every 6 s, then "get started" opens the sign-in. */
@RunWith(RobolectricTestRunner.class)
public class HelpersScreenTest {
    private final AppRun app = new AppRun();

    @BeforeClass
    public static void backends() {
        AppRun.server();
    }

    @Test
    public void introPages_advanceEverySixSecondsThenGetStartedOpensRegistration() {
        AppController.deleteProfileCache();
        app.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashScreen.class));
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
