/*
 * Drives the DRN notification card from push to reply. Each test pushes a payload built by
 * MyFcmListenerServiceTest.drn through AppRun, opens the screen it leads to, and clicks views by
 * their id names. It then checks the card's next text and what the shared server Store recorded.
 * The server is brought up once per class and a user is signed in before each test, so pushes and
 * replies go to the same backend. Feedback checks index the server's list by its size before the
 * action, so entries from earlier tests don't count.
 */
package com.quareto.orahi.activity;

import static com.quareto.orahi.backgroundServices.MyFcmListenerServiceTest.drn;
import static com.quareto.orahi.backgroundServices.MyFcmListenerServiceTest.invite;
import static com.quareto.orahi.backgroundServices.MyFcmListenerServiceTest.notice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quareto.orahi.AppRun;
import com.quareto.orahi.R;
import com.quareto.orahi.activity.carpool.Recharge;
import com.quareto.orahi.backgroundServices.MyFcmListenerServiceTest;
import com.quareto.orahi.utilities.Constants;

import java.io.File;
import java.util.List;
import java.util.Map;

import orahiserver.Store;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DRN card screen: DRNActivity opened from a notification, its buttons and stars; DRNTest. */
@RunWith(RobolectricTestRunner.class)
public class DRNActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own AppRun and starts with
     * an empty activity stack.
     */
    private final AppRun app = new AppRun();

    @BeforeClass
    public static void backends() {
        // Called only for its effect, so the backend exists before the first test; feedbacks()
        // calls it again to read the server state.
        AppRun.server();
    }

    @Before
    public void signIn() {
        // Reuses the listener tests' sign-in, so the pushed cards belong to a signed-in user.
        new MyFcmListenerServiceTest().signIn();
    }

    /** Delivers the push and taps its notification, which opens the card. */
    private Activity open(Map<String, String> push, String title) throws Exception {
        // Posts the notification first; tapping it by title then opens whatever screen it leads
        // to, and the top activity is returned.
        app.deliverPush(push);
        app.tapNotice(notice(title), "");
        return app.current();
    }

    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    private static List<Map<String, String>> feedbacks() {
        return AppRun.server().state().feedbacks;
    }

    @Test
    public void drnCard_openedFromItsNotificationAcceptsTheInvitation() throws Exception {
        // The ride is created before the push and held here so its state can be checked after the
        // reply.
        Store.Ride ride = invite();
        assertTrue(open(drn("1002"), "Priya invited you to ride") instanceof DRNActivity);
        // Tapping the notification also removes it, so looking it up by title now finds nothing.
        assertNull(notice("Priya invited you to ride"));
        app.click("bt2");
        assertEquals(Store.ACCEPTED, ride.state);
        assertEquals("Ride confirmed", text("notif_title"));
    }

    @Test
    public void drnCard_aButtonOnTheNextLevelRunsThatLevelsAction() throws Exception {
        // The drn_level extra l1 starts the card on that level; bt2 there moves to "Leaving
        // later?" and bt1 on that level leads back.
        open(drn("1001", "drn_level", "l1"), "Riding today?");
        app.click("bt2");
        assertEquals("Leaving later?", text("notif_title"));
        app.click("bt1");
        assertEquals("Riding today?", text("notif_title"));
    }

    @Test
    public void drnCard_lowBalanceOpensRechargeWithTheReplyPending() throws Exception {
        Store.Ride ride = invite();
        // With recharge true, accepting opens Recharge instead of replying, so the ride stays
        // INVITED and the url carries drn_i_id 9, co_traveller_id 102 and action accept.
        open(drn("1002", "recharge", "true", "drn_i_id", "9"), "Priya invited you to ride");
        app.view("bt2").performClick();
        assertEquals(Store.INVITED, ride.state);
        Intent recharge = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Recharge.class.getName(), recharge.getComponent().getClassName());
        String url = recharge.getStringExtra("url");
        assertTrue(url, url.contains("drn_i_id=9") && url.contains("co_traveller_id=102") && url.contains("action=accept"));
    }

    @Test
    public void drnCard_starsPickTheNextLevel() throws Exception {
        // Taken before the card opens, so the new feedback lands at index sent.
        int sent = feedbacks().size();
        open(drn("1009"), "Rate your ride");
        app.click("star_4");
        // Stars are checked by the drawable resource each image was made from: star 4 is filled
        // and star 5 stays empty.
        assertEquals(R.drawable.ic_notif_star_filled, shadowOf(((ImageView) app.view("star_4")).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_notif_star_empty, shadowOf(((ImageView) app.view("star_5")).getDrawable()).getCreatedFromResId());
        app.click("bt3");
        assertEquals("Thanks for your feedback", text("notif_title"));
        // The rating sent is the star tapped, "4".
        assertEquals("4", feedbacks().get(sent).get("rating"));
    }

    @Test
    public void drnCard_fourthButtonRunsTheFourthAction() throws Exception {
        app.deliverPush(drn("1009"));
        // The card is started directly on level l5, with every key of the 1009 payload copied in
        // as an extra so it has the payload's data without a notification tap.
        Intent card = new Intent(RuntimeEnvironment.getApplication(), DRNActivity.class).putExtra("drn_level", "l5");
        for (Map.Entry<String, String> extra : drn("1009").entrySet()) {
            card.putExtra(extra.getKey(), extra.getValue());
        }
        int sent = feedbacks().size();
        Activity shown = app.start(card);
        app.click("bt4");
        // bt4 on level l5 sends the feedback text "feedback" and closes the card.
        assertEquals("feedback", feedbacks().get(sent).get("feedback_text"));
        assertTrue(shown.isFinishing());
    }

    @Test
    public void drnCard_suggestedRidersShowTheirPhotos() throws Exception {
        // The riders extra is a JSON array: nm fills the name and pic names the photo.
        open(drn("1014", "riders", "[{\"nm\":\"Neha\",\"id\":\"104\",\"pic\":\"104.png\"}]"), "Passengers on your route");
        assertEquals("Neha", text("tv_rider_1_name"));
        BitmapDrawable photo = (BitmapDrawable) ((ImageView) app.view("tv_img_rider_1")).getDrawable();
        // The photo file's name joins the id and pic: id 104 and pic 104.png give a path ending
        // 104_104.png.
        assertTrue(shadowOf(photo.getBitmap()).getCreatedFromPath().endsWith("104_104.png"));
    }

    @Test
    public void drnTest_showButtonPostsTheCardAndTheScreenCachesTheCardImages() throws Exception {
        app.deliverPush(drn("1007"));
        app.start(new Intent(RuntimeEnvironment.getApplication(), DRNTest.class));
        // Waits until the screen has written drn_info.png under Constants.cacheImageRoot before
        // anything uses the cache.
        app.settleUntil(() -> new File(Constants.cacheImageRoot + "drn_info.png").exists());
        app.tap("Show 1001");
        assertNotNull(notice("Riding today?"));
        app.deliverPush(drn("1016"));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The big view of the 1016 notification is inflated into a throwaway FrameLayout, so
        // notif_img can be checked for a loaded image.
        ImageView image = notice("New co-traveller").bigContentView.apply(RuntimeEnvironment.getApplication(), parent)
                .findViewById(R.id.notif_img);
        assertNotNull(image.getDrawable());
    }
}
