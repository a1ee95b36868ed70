/*
 * Checks the Ranking tab of HomeActivity against settled rides placed directly in the server's
 * store. It covers user 101's rank card, the Monthly and Overall lists, the tab backgrounds, a row
 * opening a profile, and swipe refresh picking up new rides. Before each test the rides are
 * cleared and rebuilt, user 101 is signed in, cached preferences are dropped and page 1 is opened.
 * settle is static and package-visible, so OffersFragmentTest reuses it to give user 101 more
 * completed rides.
 */
package com.quareto.orahi.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.quareto.orahi.AppRun;
import com.quareto.orahi.R;
import com.quareto.orahi.activity.HomeActivity;
import com.quareto.orahi.activity.UserProfileActivity;
import com.quareto.orahi.utilities.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import orahiserver.Store;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Ranking tab: the user's rank card and the Monthly / Overall lists the server ranks from
 * completed rides, swipe refresh, the user's match preferences and a row opening that profile.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityFragmentTest {
    /**
     * Monthly rides use this date, so they fall in the current month.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    private final AppRun app = new AppRun();

    @BeforeClass
    public static void backends() {
        AppRun.server();
    }

    /**
     * Settled rides: this month Aarav (101) and Priya (102) twice, Rohan (103) and Neha (104)
     * once; in 2020 Vikram (105) four times, Ananya (106) three times and Neha once more.
     */
    @Before
    public void rides() {
        AppRun.server().reset();
        // Cleared after the reset, so only the rides added below are ranked.
        AppRun.server().state().rides.clear();
        settle("101", "102", TODAY, 2);
        settle("103", "104", TODAY, 1);
        settle("105", "106", "2020-01-10", 3);
        settle("105", "104", "2020-01-11", 1);
        AppRun.signIn("101");
        // Cleared, so the user-type assert shows the preferences were fetched again.
        Constants.userPrefData = null;
        app.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        ((ViewPager) app.view("viewpager")).setCurrentItem(1);
        app.settle(3000);
    }

    @After
    public void leave() {
        app.closeAll();
        AppRun.server().reset();
    }

    /** Puts settled rides between the two on the server. */
    static void settle(String from, String to, String date, int times) {
        Store st = AppRun.server().state();
        for (int i = 0; i < times; i++) {
            Store.Ride ride = new Store.Ride();
            // Ids follow the map size. The four calls in rides make r0 to r6, and rides added
            // later in a test continue from r7.
            ride.id = "r" + st.rides.size();
            ride.from = from;
            ride.to = to;
            ride.date = date;
            // Slots alternate between 0 and 1 across one pair's rides.
            ride.slot = String.valueOf(i % 2);
            ride.state = Store.SETTLED;
            st.rides.put(ride.id, ride);
        }
    }

    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    /** The rank card: rank, rides shared, level. */
    private List<String> card() {
        return Arrays.asList(text("u_rank"), text("u_rides"), text("u_level"));
    }

    /** The listed rows as "rank name rides", the whole list laid out. */
    private List<String> rows() {
        RecyclerView list = (RecyclerView) app.view("rankingRecyclerView");
        // Measured and laid out 20000 px tall, so every row is bound to a child view. Only
        // laid-out rows count as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.rank)).getText() + " " + ((TextView) row.findViewById(R.id.name)).getText()
                    + " " + ((TextView) row.findViewById(R.id.rides)).getText());
        }
        return rows;
    }

    @Test
    public void ranking_monthlyAndOverallFromCompletedRides() {
        assertEquals("Ranking", ((Toolbar) app.view("toolbarCarpool")).getTitle());
        // Monthly: 101 and 102 have 2 rides each, and 103 and 104 have one each. The expected
        // lists order each tie by name.
        assertEquals(Arrays.asList("1", "2", "Colonel"), card());
        assertEquals(Arrays.asList("1 Aarav Sharma 2", "2 Priya Verma 2", "3 Neha Kapoor 1", "4 Rohan Mehta 1"), rows());
        assertEquals("corporate", Constants.userPrefData.getUserType());

        app.click("overall_rank");
        // Overall adds the 2020 rides. 105 has 3 + 1 = 4, 106 has 3 and 104 has 1 + 1 = 2, which
        // leaves 101 third with 2.
        assertEquals(Arrays.asList("3", "2", "Major"), card());
        assertEquals(Arrays.asList("1 Vikram Singh 4", "2 Ananya Iyer 3", "3 Aarav Sharma 2", "4 Neha Kapoor 2",
                "5 Priya Verma 2", "6 Rohan Mehta 1"), rows());

        app.click("monthly_rank");
        assertEquals("1 Aarav Sharma 2", rows().get(0));
        // the selected Monthly tab has the left shape, the Overall tab the right one
        assertSame(shape(R.drawable.ranking_tab_bg_select_left), app.view("monthly_rank").getBackground().getConstantState());
        assertSame(shape(R.drawable.ranking_tab_bg_un_select_right), app.view("overall_rank").getBackground().getConstantState());

        ((RecyclerView) app.view("rankingRecyclerView")).findViewHolderForAdapterPosition(1).itemView.performClick();
        app.settle(3000);
        assertEquals(UserProfileActivity.class, app.current().getClass());
        assertEquals("102", app.current().getIntent().getStringExtra("id"));
    }

    private static Object shape(int drawable) {
        // Drawables loaded from the same resource share its cached ConstantState, so assertSame
        // identifies which background a view was given.
        return RuntimeEnvironment.getApplication().getResources().getDrawable(drawable).getConstantState();
    }

    @Test
    public void ranking_swipeRefreshShowsNewlyCompletedRides() {
        // Two more rides today between 103 and 106, added before the refresh.
        settle("103", "106", TODAY, 2);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) app.view("rankingRecyclerView").getParent();
        swipe.setRefreshing(true);
        // setRefreshing does not notify the listener, so the fragment's listener is read from the
        // private field and called directly.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        app.settle(3000);
        // The fragment must stop the spinner once the refreshed ranking arrives.
        assertFalse(swipe.isRefreshing());
        // Monthly now: 103 has 1 + 2 = 3 and 106 has 2, so 101 drops to rank 2.
        assertEquals(Arrays.asList("1 Rohan Mehta 3", "2 Aarav Sharma 2", "3 Ananya Iyer 2", "4 Priya Verma 2",
                "5 Neha Kapoor 1"), rows());
        assertEquals(Arrays.asList("2", "2", "Major"), card());
    }
}
