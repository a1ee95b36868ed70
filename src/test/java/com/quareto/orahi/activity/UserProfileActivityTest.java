package com.quareto.orahi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quareto.orahi.AppController;
import com.quareto.orahi.AppRun;
import com.quareto.orahi.R;
import com.quareto.orahi.activity.utility.ImageCropper;
import com.quareto.orahi.models.travellers.SearchResult;
import com.quareto.orahi.utilities.OrahiApi;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import orahiserver.Store;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Profile: UserProfileActivity, the user's own from the drawer and another's from a
 * co-traveller card, the favourites strip or a link.
 */
public class UserProfileActivityTest extends Onboarded {

    /** Signs user 101 in with the code the server sent, on a fresh server; ends on the home screen. */
    static Store signIn(Onboarded run) {
        // The reset clears favourites, blocks and rides left by earlier tests; the returned state
        // is what each test then edits.
        AppRun.server().reset();
        run.startSignedOut();
        run.app.click("getStarted");
        run.app.click("reg_mobile");
        run.app.type("mobile", "9810000101");
        run.app.tap("Next");
        // The code the server sent to 101's mobile.
        run.app.type("otp", AppRun.server().state().otps.get("9810000101"));
        run.app.click("otp_verify");
        return AppRun.server().state();
    }

    /**
     * Static so any AppRun can be read; the instance overload passes this test's app.
     */
    static String text(AppRun app, String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    private String text(String id) {
        return text(app, id);
    }

    /** Clicks the view; the message it brings up (a server's answer), or null when none shows. */
    static String message(AppRun app, String id) {
        app.view(id).performClick();
        // The snackbar is looked up after 600 ms, while it shows; its text is read from the held
        // view after the longer settle. It is null if nothing appeared by then.
        app.settle(600);
        View bar = app.view("snackbar_text");
        app.settle(3000);
        return bar == null ? null : ((TextView) bar).getText().toString();
    }

    /** The other user of the first co-traveller card, opened from it. */
    private Store.User openFromCard(Store state) {
        View card = app.view("view_profile");
        // The card's name is the only link to the Store user; a name shared by two users returns
        // the first found, and an unmatched name fails with it.
        String name = ((TextView) card.findViewById(R.id.name)).getText().toString();
        card.performClick();
        app.settle(3000);
        assertEquals(UserProfileActivity.class, app.current().getClass());
        assertEquals(name, text("tv_username"));
        for (Store.User u : state.users.values()) {
            if (u.get("name").equals(name)) {
                return u;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void profile_ownFromTheDrawerSavesStatusAndPhoto() throws Exception {
        Store state = signIn(this);
        // Making 104 a favourite before opening puts 104 on the strip, shown as Neha.
        state.users.get("101").favourites.add("104");
        app.click("viewProfile");
        assertEquals("Aarav Sharma", text("tv_username"));
        assertEquals("Happy to share my ride", text("tv_status"));
        assertEquals("Neha", text("tw_name"));
        // The own profile shows the edit action and hides the block/favourite card for others.
        assertEquals(View.VISIBLE, app.view("action_edit").getVisibility());
        assertEquals(View.GONE, app.view("cv_profile_others").getVisibility());

        app.click("editStatus");
        app.type("status", "Off to the gym");
        app.click("submit");
        // The new status reaches the server, the screen and the local profile alike.
        assertEquals("Off to the gym", state.users.get("101").get("status"));
        assertEquals("Off to the gym", text("tv_status"));
        assertEquals("Off to the gym", AppController.getUserProfile().getStatus());

        app.click("profile_image");
        assertEquals(ImageCropper.class, app.current().getClass());
        ImageView preview = (ImageView) app.view("crop_preview");
        // crop_done is clicked only once the preview has a bitmap.
        app.settleUntil(() -> preview.getDrawable() != null);
        app.click("crop_done");
        assertEquals(UserProfileActivity.class, app.current().getClass());
        String photo = state.users.get("101").get("photo");
        // Uploaded photos are named 101_ followed by digits and .jpg.
        assertTrue(photo, photo.matches("101_\\d+\\.jpg"));
        assertEquals(photo, AppController.getUserProfile().getPhoto());
        // The stored thumb_big_ copy must be as wide as the cropped bitmap.
        try (InputStream in = new URL(OrahiApi.IMAGE_HOST + "/uploads/profile/thumb_big_" + photo).openStream()) {
            assertEquals(ImageCropper.croppedBitmap.getWidth(), ImageIO.read(in).getWidth());
        }
    }

    @Test
    public void profile_otherFromACardTogglesFavouriteAndBlockCallsAndInvites() {
        Store state = signIn(this);
        Store.User me = state.users.get("101"), other = openFromCard(state);
        String id = other.get("id");
        assertEquals(View.VISIBLE, app.view("cv_fav_blk").getVisibility());
        assertTrue(((ViewGroup) app.view("ll_travelled_with")).getChildCount() > 0);
        // Another user's profile has no edit action at all.
        assertNull(app.view("action_edit"));

        // Each click flips both the label and the Store set, so two clicks restore the start.
        app.click("iv_fav");
        assertEquals("Remove favourite", text("tv_fav"));
        assertTrue(me.favourites.contains(id));
        app.click("iv_fav");
        assertEquals("Set as favourite", text("tv_fav"));
        assertFalse(me.favourites.contains(id));
        app.click("iv_block");
        assertEquals("Unblock", text("tv_block"));
        assertTrue(me.blocked.contains(id));
        app.click("iv_block");
        assertEquals("Block", text("tv_block"));
        assertFalse(me.blocked.contains(id));

        app.click("call_parent");
        app.click("chat_parent");
        // Call then chat leave tel: and smsto: intents to the other's mobile, in click order.
        assertEquals(Uri.parse("tel:" + other.get("mobile")), app.outside.get(0).getData());
        assertEquals(Uri.parse("smsto:" + other.get("mobile")), app.outside.get(1).getData());

        assertEquals("Ride with me", text("card_action"));
        app.click("ll_card_action_parent");
        assertEquals("Invited", text("card_action"));
        assertEquals(View.VISIBLE, app.view("ll_card_action").getVisibility());
        // The invite exists in the Store as a ride from 101 to the other user in INVITED state.
        assertTrue(state.rides.values().stream()
                .anyMatch(r -> r.from.equals("101") && r.to.equals(id) && r.state == Store.INVITED));
    }

    /** The server's answer can differ from what the screen shows: its failure messages decide. */
    @Test
    public void profile_favouriteAndBlockFailures() {
        Store state = signIn(this);
        Store.User me = state.users.get("101"), other = openFromCard(state);
        String id = other.get("id");
        // The Store already holds both relations, which the screen does not yet show; the server's
        // answers decide the labels.
        me.favourites.add(id);
        me.blocked.add(id);
        // The favourite click reports the duplicate and switches the label to Remove favourite;
        // the block click shows no message and keeps Block.
        assertEquals(other.get("name") + " is already in your favourites", message(app, "iv_fav"));
        assertEquals("Remove favourite", text("tv_fav"));
        assertNull(message(app, "iv_block"));
        assertEquals("Block", text("tv_block"));

        // With the user gone, both clicks report User not found and neither label changes.
        state.users.remove(id);
        assertEquals("User not found", message(app, "iv_fav"));
        assertEquals("Remove favourite", text("tv_fav"));
        assertEquals("User not found", message(app, "iv_block"));
        assertEquals("Block", text("tv_block"));
    }

    /** Opens 103's profile as a co-traveller card does, with the card's ride and status. */
    private void openCard(String status, String rideId) {
        // The same SearchResult data also goes in as the travelResult extra.
        SearchResult result = new SearchResult();
        result.setUser_id("103");
        result.setId(rideId);
        result.setRs_status(status);
        app.start(new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class)
                .putExtra("type", "other").putExtra("id", "103").putExtra("rsStatus", status).putExtra("ride_id", rideId)
                .putExtra("show_phone", "false").putExtra("from", "travel_listing").putExtra("travelResult", result));
    }

    /** "Ride with me" for a declined or cancelled invite (4) invites again. */
    @Test
    public void profile_status4InvitesAgain() {
        Store state = signIn(this);
        // Status 4 with no ride id still offers an invite and creates a ride from 101 to 103.
        openCard("4", null);
        assertEquals("Ride with me", text("card_action"));
        app.click("ll_card_action_parent");
        assertEquals("Invited", text("card_action"));
        assertTrue(state.rides.values().stream().anyMatch(r -> r.from.equals("101") && r.to.equals("103")));
    }

    @Test
    public void profile_rideButtonAcceptsSettlesThenAsksForFeedback() {
        // Ride 900, from 103 to 101 today in slot 0, is added after signIn, because signIn resets
        // the rides.
        Store.Ride ride = new Store.Ride();
        ride.id = "900";
        ride.from = "103";
        ride.to = "101";
        ride.date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        ride.slot = "0";
        signIn(this).rides.put(ride.id, ride);
        // Status 1 on an incoming ride offers Accept, which moves the Store ride to ACCEPTED.
        openCard("1", ride.id);
        assertEquals("Accept", text("card_action"));
        app.click("ll_card_action_parent");
        assertEquals(Store.ACCEPTED, ride.state);
        assertEquals("Settle payment", text("card_action"));
        app.click("ll_card_action_parent");
        // Answering No to the settle prompt hides the progress bar and shows the action row again,
        // without settling.
        app.tap("No");
        assertEquals(View.GONE, app.view("progressBarAction").getVisibility());
        assertEquals(View.VISIBLE, app.view("ll_card_action").getVisibility());
        app.click("ll_card_action_parent");
        // Yes settles the ride; the button then offers feedback, whose rating bar opens on the
        // next click.
        app.tap("Yes");
        assertEquals(Store.SETTLED, ride.state);
        assertEquals("Send Feedback", text("card_action"));
        app.click("ll_card_action_parent");
        assertNotNull(app.view("ratingBar1"));
    }

    /** A profile opened with no ride (favourites strip) has no status: its ride button does nothing. */
    @Test
    public void profile_fromTheFavouritesStripHasNoRideAction() {
        Store state = signIn(this);
        state.users.get("101").favourites.add("103");
        // 103's phone is hidden, so the call attempt below only shows a message.
        state.users.get("103").p.put("show_phone", "false");
        app.click("viewProfile");
        app.click("tw_image");
        assertEquals("Rohan Mehta", text("tv_username"));
        int rides = state.rides.size();
        app.click("ll_card_action_parent");
        // Without a ride status the action button creates no ride.
        assertEquals(rides, state.rides.size());
        assertEquals("Unable to call un-till ride is confirmed", message(app, "call_parent"));
        assertTrue(app.outside.isEmpty());
    }

    @Test
    public void profile_linksOpenEditOrTheStatusPicker() {
        signIn(this);
        app.start(new Intent(Intent.ACTION_VIEW, Uri.parse("orahi://profile?page=status&user_id=101"))
                .setClass(RuntimeEnvironment.getApplication(), UserProfileActivity.class));
        // The status page opens on 101's current status.
        assertEquals("Happy to share my ride", text("status"));
        app.back();
        app.start(new Intent(Intent.ACTION_VIEW, Uri.parse("orahi://profile?page=edit_profile&user_id=101"))
                .setClass(RuntimeEnvironment.getApplication(), UserProfileActivity.class));
        assertEquals(EditProfile.class, app.current().getClass());
        // The edit link ends on EditProfile with no UserProfileActivity left in the stack.
        assertFalse(app.stack.stream().anyMatch(c -> c.get() instanceof UserProfileActivity));
    }
}
