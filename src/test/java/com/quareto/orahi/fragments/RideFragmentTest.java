/*
 * Drives the ride tab end to end against the test server. Each test resets the server, seeds users
 * and rides straight into its Store state, signs a user in through home(), and then reads the
 * screens by resource name. The helpers lay out the whole co-traveller list so any card can be
 * found, poll with settleUntil until the screen shows the wanted value, and look up rides in the
 * server state by today's date, the current slot and the pair of users. The tests change the same
 * Store objects the server answers from, so a change made mid-test, such as blocking or removing a
 * user, applies to the app's next request.
 */
package com.quareto.orahi.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.google.gson.Gson;
import com.quareto.orahi.AppRun;
import com.quareto.orahi.activity.HomeActivity;
import com.quareto.orahi.activity.RideDetails;
import com.quareto.orahi.activity.UserProfileActivity;
import com.quareto.orahi.adapters.RidesCustomAdapter;
import com.quareto.orahi.models.Travellers;
import com.quareto.orahi.models.user.TravelPlan;
import com.quareto.orahi.utilities.Constants;
import com.quareto.orahi.utilities.OPref;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import orahiserver.Store;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Ride tab: the co-travellers the server holds for the planned ride, on the list and the card
 * deck, and every card action, with two signed-in users taking turns on one device.
 */
@RunWith(RobolectricTestRunner.class)
public class RideFragmentTest {
    private final AppRun app = new AppRun();
    /**
     * The server state, fetched again after every reset; seed(), owner() and ride() read and write
     * it directly.
     */
    private Store st;
    /** The slot the home screen plans now: "0" morning, "1" evening. */
    private final String slot = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12 ? "0" : "1";
    /**
     * Today in the server's date form, for example 2030-01-07; seed() stamps it on rides and
     * ride() filters by it.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());

    @BeforeClass
    public static void backends() {
        AppRun.server();
    }

    @Before
    public void freshServer() {
        // The reset runs before each test so that rides and users seeded by an earlier test never
        // reach this one, and st is taken afterwards so it is the state the reset left.
        AppRun.server().reset();
        st = AppRun.server().state();
    }

    @After
    public void leave() {
        app.closeAll();
        AppRun.server().reset();
    }

    /** The user signs in on this device and opens home, as the splash would. */
    private void home(String userId) {
        // Closing first means that switching users mid-test does not leave the previous user's
        // screens open underneath.
        app.closeAll();
        AppRun.signIn(userId);
        // A static flag that survives between tests; clearing it keeps a planner left showing by
        // an earlier start from carrying into this one.
        Constants.isShowingWeeklyPlanner = false;
        app.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
    }

    private static int id(String name) {
        // Views are looked up by name at runtime, so the tests can name any id of the app package.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.quareto.orahi");
    }

    /** The text a card's view shows, "-" when hidden. */
    private static String text(View card, String idName) {
        TextView v = (TextView) card.findViewById(id(idName));
        // isShown also checks every ancestor, so a view inside a hidden parent reads as "-" too,
        // which is what the expected tables use for hidden.
        return v.isShown() ? v.getText().toString() : "-";
    }

    /** Waits (up to 10 s) for the app to show what is expected, then checks it. */
    private void expect(Object want, Supplier<Object> shown) {
        // Reads that throw, such as a cast or a null view before the screen is inflated, count as
        // not yet, so polling goes on instead of failing early.
        app.settleUntil(() -> {
            try {
                return want.equals(shown.get());
            } catch (RuntimeException notYet) {
                return false;
            }
        });
        // Checked once more after the wait, so a timeout fails with the wanted and shown values
        // instead of passing silently.
        assertEquals(want, shown.get());
    }

    /** The list card of the named co-traveller, once the list shows it. */
    private View card(String name) {
        app.settleUntil(() -> laidOut(name) != null);
        return laidOut(name);
    }

    /** The list card of the named co-traveller, the whole list laid out; null when absent. */
    private View laidOut(String name) {
        RecyclerView list = (RecyclerView) app.view("travellers_list");
        // The list is given a 20000-pixel height so that the RecyclerView binds every row and not
        // only those fitting a phone screen; otherwise cards lower down would never be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), "name"))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private String label(String name) {
        return text(laidOut(name), "card_action");
    }

    private void tap(View card, String idName) {
        card.findViewById(id(idName)).performClick();
        // Each tap waits 3 s for the request and redraw it starts.
        app.settle(3000);
    }

    /** The top card of the deck, once it shows one. */
    private View top() {
        ViewGroup deck = (ViewGroup) app.view("swipe_deck");
        app.settleUntil(() -> deck.getChildCount() > 0);
        // The deck's last child is drawn on top, so it is the card the user sees.
        return deck.getChildAt(deck.getChildCount() - 1);
    }

    /** The latest request between the two for the planned ride, or null. */
    private Store.Ride ride(String a, String b) {
        Store.Ride last = null;
        for (Store.Ride r : st.rides.values()) {
            // A ride matches in either direction: for ride("102", "101"), a ride from 101 to 102
            // matches as well as one from 102 to 101, and when several match, the one met last in
            // the map's order wins.
            if (r.date.equals(today) && r.slot.equals(slot) && Arrays.asList(a, b).containsAll(Arrays.asList(r.from, r.to))) {
                last = r;
            }
        }
        return last;
    }

    /** The message bar the action shows, caught while it is up. */
    private String message() {
        // Polls 60 times at 50 ms, about 3 s in all, because the bar shows only briefly; null
        // means it never appeared.
        for (int i = 0; i < 60; i++) {
            app.settle(50);
            TextView bar = (TextView) app.current().findViewById(id("snackbar_text"));
            if (bar != null) {
                return bar.getText().toString();
            }
        }
        return null;
    }

    private boolean started(String uri) {
        // The data must match the whole URI string, not just part of it.
        return app.outside.stream().anyMatch(i -> uri.equals(String.valueOf(i.getData())));
    }

    private Store.Ride seed(String from, String to, int state) {
        Store.Ride r = new Store.Ride();
        // The id is built from the ride count and both users, for example "r2102103" for the third
        // ride from 102 to 103, so it stays unique while rides are only added.
        r.id = "r" + st.rides.size() + from + to;
        r.from = from;
        r.to = to;
        r.date = today;
        r.slot = slot;
        r.state = state;
        st.rides.put(r.id, r);
        return r;
    }

    /** A car owner like Aarav (101) under another id and name. */
    private void owner(String userId, String name) {
        // The new user gets a copy of every profile field of 101 and then its own id and name, so
        // it shows as a car owner like Aarav.
        Store.User u = st.seedUser(userId);
        u.p.putAll(st.users.get("101").p);
        u.p.put("id", userId);
        u.p.put("name", name);
    }

    @Test
    public void ride_inviteSentByOneUserIsSeenAcceptedSettledAndRatedByTheOther() {
        // Priya (102) invites Aarav (101); the ride is fetched once and the same Store object is
        // checked after each later step.
        home("102");
        expect("Ride with me", () -> label("Aarav Sharma"));
        tap(card("Aarav Sharma"), "ll_card_action_parent");
        expect("Invited", () -> label("Aarav Sharma"));
        Store.Ride ride = ride("102", "101");
        assertEquals(Store.INVITED, ride.state);

        // The same device switches to Aarav, who must see the pending invitation and accept it.
        home("101");
        expect("Invitation Received", () -> text(laidOut("Priya Verma"), "invite_status"));
        tap(card("Priya Verma"), "ll_card_action_parent");
        expect("Settle payment", () -> label("Priya Verma"));
        assertEquals(Store.ACCEPTED, ride.state);

        tap(card("Priya Verma"), "ll_card_action_parent");
        // Settling asks for confirmation first, and "Yes" finishes it.
        app.tap("Yes");
        expect("Send Feedback", () -> label("Priya Verma"));
        assertEquals(Store.SETTLED, ride.state);
        ((RatingBar) app.view("ratingBar1")).setRating(5);
        app.click("rate");
        assertTrue(started("market://details?id=com.quareto.orahi"));
        assertTrue(OPref.getData("app_rated", false));

        // The card still offers feedback, so a second tap reopens the form; this time a lower
        // rating, one feedback option and submit complete it.
        tap(card("Priya Verma"), "ll_card_action_parent");
        ((RatingBar) app.view("ratingBar1")).setRating(4);
        app.click("feed_1");
        app.click("submit");
        expect("Completed", () -> label("Priya Verma"));
        assertTrue(ride.rated.contains("101"));

        // Priya has not rated yet, so her card still asks for feedback even though Aarav's is
        // complete.
        home("102");
        expect("Send Feedback", () -> label("Aarav Sharma"));
    }

    @Test
    public void ride_eachStatusShowsItsLabelsOnTheListAndTheDeck() {
        // Aarav is unseeded and has no ride, so his card shows the default invite label.
        Map<String, String[]> want = new HashMap<>();
        // name -> list action, list status, deck positive, deck negative
        want.put("Aarav Sharma", new String[]{"Ride with me", "-", "Ride with me", "-"});
        // One row per seeded rider i, in the order of states: row 3, for example, is owner 203
        // with an ACCEPTED ride from 102 to 203, made by 102, and shows Settle payment and Ride
        // Confirmed on the list and Settle payment and Cancel on the deck.
        String[][] cases = {
                {"Invited", "Awaiting Confirmation", "-", "-"},
                {"Accept", "Invitation Received", "Yes, Thanks !", "Sorry can't ride!"},
                {"Cancelled", "Sorry can't ride today", null, null},
                {"Settle payment", "Ride Confirmed", "Settle payment", "Cancel"},
                {"Ride with me", "-", "Ride with me", "-"},
                {"Cancelled", "Sorry can't ride today", "-", "-"},
                {"Send Feedback", "Ride Completed", "Send Feedback", "-"},
                {"Completed", "Ride Completed", "Completed", "-"}};
        int[] states = {Store.INVITED, Store.INVITED, Store.REJECTED, Store.ACCEPTED, Store.CANCELLED,
                Store.CANCELLED, Store.SETTLED, Store.SETTLED};
        for (int i = 0; i < cases.length; i++) {
            // Every rider is a fresh copy of the car owner under id "20i" and name "Rider i".
            owner("20" + i, "Rider " + i);
            // Only row 1 runs the other way, from 201 to 102, so Priya is the one who received the
            // invitation.
            Store.Ride r = seed(i == 1 ? "20" + i : "102", i == 1 ? "102" : "20" + i, states[i]);
            // by names who acted last: in row 4 the other side cancelled and the card offers the
            // invite again, while in row 5 Priya cancelled and it shows Cancelled.
            r.by = i == 4 ? "20" + i : "102";
            // Row 7 differs from row 6 only in Priya's rating, which turns Send Feedback into
            // Completed.
            if (i == 7) {
                r.rated.add("102");
            }
            want.put("Rider " + i, cases[i]);
        }
        home("102");
        for (Map.Entry<String, String[]> e : want.entrySet()) {
            View card = card(e.getKey());
            assertEquals(e.getKey(), e.getValue()[0], text(card, "card_action"));
            assertEquals(e.getKey(), e.getValue()[1], text(card, "invite_status"));
        }
        ViewGroup deck = (ViewGroup) app.view("swipe_deck");
        // The deck is emptied one skip at a time; cards whose name is not in the table, and rows
        // with null deck labels such as the rejected ride, are skipped unchecked.
        while (deck.getChildCount() > 0) {
            String[] w = want.get(text(top(), "name"));
            if (w != null && w[2] != null) {
                assertEquals(text(top(), "name"), w[2], text(top(), "card_action_pos"));
                assertEquals(text(top(), "name"), w[3], text(top(), "card_action_neg"));
            }
            tap(top(), "skip");
        }
    }

    @Test
    public void ride_cardActionsOfTheDeckAndTheSwipedList() {
        // Only favourites appear on the deck here, and every one of them has a ride seeded below.
        st.users.get("102").favourites.addAll(Arrays.asList("101", "103", "105"));
        seed("101", "102", Store.INVITED);
        seed("102", "103", Store.CANCELLED).by = "103";
        seed("102", "105", Store.CANCELLED).by = "105";
        home("102");
        // The first card is Aarav's invitation, and its negative action rejects it; Rohan's card,
        // cancelled by him, then comes to the top and is invited again.
        tap(top(), "card_action_neg");
        assertEquals(Store.REJECTED, ride("102", "101").state);
        assertEquals("Rohan Mehta", text(top(), "name"));
        tap(top(), "card_action_pos");
        assertEquals(Store.INVITED, ride("102", "103").state);

        // A static value shared with the card handling, reset so that the deck taps above do not
        // affect the swipe below.
        Constants.lastCardSwipe = 0;
        SwipeLayout swipe = (SwipeLayout) card("Vikram Singh").findViewById(id("samplecard"));
        // Opening the swipe card from its left edge invites Vikram, whose ride was cancelled by
        // him.
        swipe.open(false, true, SwipeLayout.DragEdge.Left);
        app.settle(3000);
        assertEquals(Store.INVITED, ride("102", "105").state);
    }

    @Test
    public void ride_deckShowsFourRidersAndItsMessages() {
        st.users.get("102").favourites.addAll(Arrays.asList("101", "103"));
        // Rohan hides his phone, so calling him from his deck card must show a message instead of
        // dialling.
        st.users.get("103").p.put("show_phone", "false");
        // Four riders share an accepted ride with Aarav, which fills four rider slots on his card;
        // users already present are kept as they are.
        for (String rider : new String[]{"104", "106", "301", "302"}) {
            if (!st.users.containsKey(rider)) {
                st.seedUser(rider).p.put("name", "Rider " + rider);
            }
            seed(rider, "101", Store.ACCEPTED);
        }
        home("102");
        // The fourth slot belongs to the last rider seeded, 302, and opens that rider's profile.
        top().findViewById(id("rl_rider_4")).performClick();
        Intent profile = shadowOf(app.current()).getNextStartedActivity();
        shadowOf(app.current()).getNextStartedActivityForResult();
        assertEquals("302", profile.getStringExtra("id"));
        // Skipping brings Rohan's card to the top.
        tap(top(), "skip");
        top().findViewById(id("call_parent")).performClick();
        assertEquals("Unable to call untill ride is confirmed", message());
        // Waits for the message bar to go before the test ends.
        app.settle(3000);
    }

    @Test
    public void ride_failedInviteRestoresTheCard() {
        home("102");
        // The block is added after home has loaded, so the list shows the invite action and the
        // server refuses only the request.
        st.users.get("101").blocked.add("102");
        // Clicked without settling, so message() can catch the bar while it is still up.
        card("Aarav Sharma").findViewById(id("ll_card_action_parent")).performClick();
        assertEquals("You can't invite this user", message());
        app.settle(3000);
        assertNull(ride("102", "101"));
        expect("Ride with me", () -> label("Aarav Sharma"));
        // On failure the label returns and the progress bar is hidden again.
        assertEquals(View.GONE, card("Aarav Sharma").findViewById(id("progressBarAction")).getVisibility());
    }

    @Test
    public void ride_costInfoShowsTheServerCostAndStopsTurningOnFailure() {
        home("102");
        // The offer value shown on the card is the cost the detail view must repeat.
        String cost = text(card("Aarav Sharma"), "offer_value");
        tap(card("Aarav Sharma"), "cost_info");
        // The spinner view turns GONE once the server's cost has arrived.
        expect(View.GONE, () -> app.view("orahi_circle_two").getVisibility());
        assertEquals(cost, ((TextView) app.view("ride_cost")).getText().toString());
        app.click("parentLayout");

        // Removing Aarav makes the next cost request fail, after which the spinner must stop
        // animating.
        st.users.remove("101");
        tap(card("Aarav Sharma"), "cost_info");
        expect(true, () -> app.view("orahi_circle_two").getAnimation() == null);
    }

    @Test
    public void ride_weeklyPlanFixesARideAndPicksAnotherDay() {
        home("102");
        app.click("ride_plan");
        // Row 1 of the weekly plan is today, and its morning slot offers to fix a ride.
        expect("Fix MY Ride", () -> ((TextView) app.view("morning_status_1")).getText().toString());
        app.click("morning_status_1");
        app.tap("Yes");
        Store.Ride fixed = st.rides.values().stream().filter(r -> r.date.equals(today) && r.from.equals("102")).findFirst().get();
        // The fixed ride goes from Priya to Aarav in slot "0", the morning, and is still waiting
        // as INVITED.
        assertEquals(Arrays.asList("101", "0", Store.INVITED), Arrays.asList(fixed.to, fixed.slot, fixed.state));
        expect("Awaiting", () -> ((TextView) app.view("morning_status_1")).getText().toString());

        ViewGroup days = (ViewGroup) app.view("rideSchedule");
        // The second row is tomorrow; choosing its evening details makes the planned trip tomorrow
        // with riding mode "1".
        days.getChildAt(1).findViewById(id("evening_view_details_1")).performClick();
        app.settle(3000);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        TravelPlan plan = TravelPlan.getRealPlanner();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()), plan.getTravelDate());
        assertEquals("1", plan.getRidingMode());
        assertTrue(((TextView) app.view("ride_plan")).getText().toString().startsWith(plan.getTravelDateTitle()));
    }

    @Test
    public void ride_searchCallTextAndProfileOfACoTraveller() {
        st.users.get("103").p.put("show_phone", "false");
        home("102");
        card("Rohan Mehta");
        ((TextView) app.view("searchbox_travellers").findViewById(id("sb_search"))).setText("aar");
        app.settle(500);
        assertNotNull(laidOut("Aarav Sharma"));
        assertNull(laidOut("Rohan Mehta"));
        ((TextView) app.view("searchbox_travellers").findViewById(id("sb_search"))).setText("");
        app.settle(500);

        tap(card("Aarav Sharma"), "call_parent");
        tap(card("Aarav Sharma"), "chat_parent");
        // Call and chat open the dialler and SMS with Aarav's number taken from the server
        // profile.
        assertTrue(started("tel:9810000101") && started("smsto:9810000101"));
        card("Rohan Mehta").findViewById(id("call_parent")).performClick();
        // Rohan hides his phone, so the list card shows this message, worded differently from the
        // deck's message.
        assertEquals("Unable to call un-till ride is confirmed", message());
        app.settle(3000);

        card("Aarav Sharma").findViewById(id("view_profile")).performClick();
        Intent profile = shadowOf(app.current()).getNextStartedActivity();
        shadowOf(app.current()).getNextStartedActivityForResult();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile opens as another user's, keyed by Aarav's id.
        assertEquals(Arrays.asList("other", "101"), Arrays.asList(profile.getStringExtra("type"), profile.getStringExtra("id")));
    }

    @Test
    public void ride_settleDialogOffersARideWhoseTimeHasPassed() {
        // Departure times at midnight put the accepted ride's time in the past, so home opens with
        // the settle dialog straight away.
        st.users.get("101").p.put("home_etd", "00:00");
        st.users.get("101").p.put("ofc_etd", "00:00");
        Store.Ride ride = seed("102", "101", Store.ACCEPTED);
        home("102");
        expect("Your ride with Aarav Sharma is completed.\nPlease settle.",
                () -> ((TextView) app.view("settle_text")).getText().toString());
        app.click("submit");
        assertEquals(Store.SETTLED, ride.state);
        expect("Send Feedback", () -> label("Aarav Sharma"));
    }

    @Test
    public void ride_feedbackSentAgainAfterAFailureKeepsItsText() {
        Store.Ride ride = seed("102", "101", Store.SETTLED);
        home("102");
        tap(card("Aarav Sharma"), "ll_card_action_parent");
        ((RatingBar) app.view("ratingBar1")).setRating(5);
        ((TextView) app.view("feedback")).setText("Good ride");
        // Removing Aarav makes the submit fail, so no feedback for this ride is stored.
        Store.User aarav = st.users.remove("101");
        app.click("submit");
        assertTrue(st.feedbacks.stream().noneMatch(f -> ride.id.equals(f.get("rideid"))));
        st.users.put("101", aarav);
        // Once the user is back, the form must still be up for a second submit, and that submit
        // keeps the text typed before the failure.
        expect(true, () -> app.view("submit") != null);
        app.click("submit");
        assertEquals("Good ride", st.feedbacks.get(st.feedbacks.size() - 1).get("feedback_text"));
    }

    @Test
    public void ride_rideRowOpensRideDetails() {
        home("102");
        // The rides list is built outside any screen, with one traveller parsed from lenient JSON,
        // to check that tapping a row opens the ride details.
        RecyclerView rides = new RecyclerView(app.current());
        rides.setLayoutManager(new LinearLayoutManager(app.current()));
        rides.setAdapter(new RidesCustomAdapter(Arrays.asList(new Gson().fromJson("{name:'Aarav Sharma',age:'31'}",
                Travellers.class)), app.current()));
        rides.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rides.layout(0, 0, 720, 1280);
        rides.getChildAt(0).performClick();
        app.settle(3000);
        assertEquals(RideDetails.class, app.current().getClass());
        assertTrue(((TextView) app.view("ride_details")).getText().toString().contains(TravelPlan.getRealPlanner().getTravelType()));
    }
}
