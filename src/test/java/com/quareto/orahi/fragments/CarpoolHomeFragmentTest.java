/*
 * Opens HomeActivity for a signed-in user and checks the carpool home screen. It covers the
 * travel-mode spinner and the co-traveller count the search returns, the notification badge, the
 * tab pager, the data fetched in the background, and the coarse location permission. The server is
 * reset before and after each test, and every opened screen is closed afterwards, so each test
 * starts from the server's own data.
 */
package com.quareto.orahi.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.quareto.orahi.AppController;
import com.quareto.orahi.AppRun;
import com.quareto.orahi.R;
import com.quareto.orahi.activity.HomeActivity;
import com.quareto.orahi.models.gendata.Companylist;
import com.quareto.orahi.models.gendata.Makelist;
import com.quareto.orahi.models.gendata.Modellist;
import com.quareto.orahi.models.notifications.Notifications;
import com.quareto.orahi.models.user.TravelPlan;
import com.quareto.orahi.utilities.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Carpool home: the mode spinner, the tabs over the pager, the notification badge, the data
 * fetched in the background and the location permissions reaching the fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class CarpoolHomeFragmentTest {
    private final AppRun app = new AppRun();

    @BeforeClass
    public static void backends() {
        AppRun.server();
    }

    @Before
    public void freshServer() {
        AppRun.server().reset();
    }

    @After
    public void leave() {
        app.closeAll();
        AppRun.server().reset();
    }

    private void home() {
        app.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
    }

    private String count() {
        // The text the search writes into travellers_count, such as "3 co-travellers".
        return ((TextView) app.view("travellers_count")).getText().toString();
    }

    @Test
    public void carpoolHome_modeSpinnerSavesTheModeAndSearchesAgain() {
        AppRun.signIn("101");
        home();
        Spinner mode = (Spinner) app.view("spinner_mode");
        assertEquals("Car-Owner", mode.getSelectedItem());
        // The first search for user 101, as car owner, reaches three co-travellers.
        app.settleUntil(() -> "3 co-travellers".equals(count()));
        assertEquals("3 co-travellers", count());
        // Item 1 is passenger. The mode must be saved to both the profile and the real planner,
        // and a new search then lists two co-travellers.
        mode.setSelection(1);
        app.settle(3000);
        assertEquals("passenger", AppController.getUserProfile().getUserTravelMode());
        assertEquals("passenger", TravelPlan.getRealPlanner().getTravelMode());
        app.settleUntil(() -> "2 co-travellers".equals(count()));
        assertEquals("2 co-travellers", count());
    }

    @Test
    public void carpoolHome_tabsBadgeAndBackgroundData() {
        AppRun.signIn("102");
        // One saved Notifications row gives the badge count of 1, which is read from the badge
        // layer of the toolbar icon.
        Notifications unread = new Notifications();
        unread.save();
        // Cleared, so a non-null value later proves the offers were fetched while this screen was
        // open.
        Constants.offersResponse = null;
        home();
        app.settle(20000);
        LayerDrawable icon = (LayerDrawable) ((Toolbar) app.view("toolbarCarpool")).getMenu()
                .findItem(R.id.action_notif).getIcon();
        assertEquals("1", ReflectionHelpers.getField(icon.findDrawableByLayerId(R.id.ic_notification_badge), "text"));
        assertEquals(3, HomeActivity.tabSections.size());
        ((ViewPager) app.view("viewpager")).setCurrentItem(1);
        app.settle(1000);
        // On tab 1 the mode spinner is hidden.
        assertEquals(View.GONE, app.view("spinner_mode").getVisibility());

        // Waits until both the offers and the company rows have arrived before the tables and the
        // offers are checked.
        app.settleUntil(() -> Constants.offersResponse != null && new Select().from(Companylist.class).execute().size() > 0);
        assertTrue(new Select().from(Companylist.class).execute().size() > 0);
        assertTrue(new Select().from(Makelist.class).execute().size() > 0);
        assertTrue(new Select().from(Modellist.class).execute().size() > 0);
        assertTrue(Constants.offersResponse.getData().size() > 0);
    }

    @Test
    public void carpoolHome_locationPermissionsReachTheFragment() {
        AppRun.signIn("102");
        home();
        // 0 is PackageManager.PERMISSION_GRANTED, so coarse location must be granted once the home
        // screen is up.
        assertEquals(0, RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION));
    }
}
