/*
 * Delivers FCM data maps through AppRun and checks the notifications they produce, along with the
 * server calls their buttons make. Plain messages carry their fields packed into taskType and are
 * stored as Notifications rows. Card messages are built by drn and lead from card to card as
 * buttons or stars are tapped, with each card found by its title through notice. Before every test
 * the server state is reset and user 101 is saved as signed in. The server's rides and feedback
 * lists are then read back to see what the taps changed.
 */
package com.quareto.orahi.backgroundServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.quareto.orahi.AppController;
import com.quareto.orahi.AppRun;
import com.quareto.orahi.R;
import com.quareto.orahi.activity.HomeActivity;
import com.quareto.orahi.activity.SplashScreen;
import com.quareto.orahi.models.notifications.Notifications;
import com.quareto.orahi.models.user.UserProfile;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import orahiserver.Store;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push messages: plain notifications and DRN cards, whose buttons and stars call the server. */
@RunWith(RobolectricTestRunner.class)
public class MyFcmListenerServiceTest {
    /**
     * Today as yyyy-MM-dd, shared by the push payloads and the server rides so both refer to the
     * same day.
     */
    public static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    private final AppRun app = new AppRun();

    @BeforeClass
    public static void backends() {
        AppRun.server();
    }

    /** A fresh server, and user 101 signed in on this device. */
    @Before
    public void signIn() {
        // Reset first, so rides and feedback from an earlier test do not carry over. The profile
        // cache is cleared before the new profile is saved.
        AppRun.server().reset();
        AppController.deleteProfileCache();
        UserProfile profile = new UserProfile();
        profile.setUserID("101");
        profile.setName("Aarav Sharma");
        profile.setHome_etd("08:30:00");
        profile.setOfc_etd("18:00:00");
        profile.setLoginStatus(true);
        profile.save();
    }

    /** A DRN push about today's morning ride with Priya (102), plus the given extras. */
    public static Map<String, String> drn(String id, String... extras) {
        // Keys and values alternate. req_id 900 matches the ride that invite puts on the server.
        String[] base = {"drn_id", id, "drn_i_id", "7", "u_id", "102", "name", "Priya", "photo", "102.png",
                "is_morning", "true", "h_etd", "08:30", "o_etd", "18:00", "h_add", "Sohna Road", "o_add", "Cyber City",
                "u_tag", "Corporate", "etd", "08:30", "dat", TODAY, "tr_m", "co", "b_tr_m", "pass", "rating", "4.5",
                "req_id", "900"};
        Map<String, String> data = new HashMap<>();
        // Extras are written after the base, so a repeated key replaces the base value:
        // drn("1001", "etd", "11:45") sends etd 11:45 instead of 08:30. Extras must come in pairs,
        // because an odd count reads past the array end and throws.
        for (String[] pairs : new String[][]{base, extras}) {
            for (int i = 0; i < pairs.length; i += 2) {
                data.put(pairs[i], pairs[i + 1]);
            }
        }
        return data;
    }

    /** Priya's invitation to the user for today's morning ride, on the server. */
    public static Store.Ride invite() {
        Store.Ride ride = new Store.Ride();
        ride.id = "900";
        ride.from = "102";
        ride.to = "101";
        ride.date = TODAY;
        ride.slot = "0";
        // Stored under its id in the server's rides map, so the test can read the ride's state
        // after the taps change it.
        AppRun.server().state().rides.put(ride.id, ride);
        return ride;
    }

    /** The shown notification with this title, or null. */
    public static Notification notice(String title) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification shown : shadowOf(manager).getAllNotifications()) {
            // String.valueOf turns a missing title into "null". The first notification whose title
            // matches is returned.
            if (title.equals(String.valueOf(shown.extras.get(Notification.EXTRA_TITLE)))) {
                return shown;
            }
        }
        return null;
    }

    private static List<Map<String, String>> feedbacks() {
        // Returns the server state's own list, so its size before and after a tap shows how many
        // feedbacks were sent.
        return AppRun.server().state().feedbacks;
    }

    @Test
    public void push_cardButtonsMoveTheLevelAndCallTheServer() throws Exception {
        Store.Ride ride = invite();
        app.deliverPush(drn("1002"));
        // bt3 on the invitation card sets the ride to INVITED and leads to the "Why can't you
        // ride?" card, whose bt1 then rejects the ride.
        app.tapNotice(notice("Priya invited you to ride"), "bt3");
        assertEquals(Store.INVITED, ride.state);
        app.tapNotice(notice("Why can't you ride?"), "bt1");
        assertEquals(Store.REJECTED, ride.state);
        assertNotNull(notice("Invitation declined"));
    }

    @Test
    public void push_plainMessageIsSavedAndShownToASignedInUserOnly() {
        Map<String, String> data = new HashMap<>();
        // The fields follow the task type as key=value pairs separated by &&. nid=5 becomes the
        // stored row's notification id.
        data.put("taskType", "ride&&img=a.png&&msg=Your ride is confirmed&&name=Priya&&nid=5&&tag=3&&title=Ride update");
        data.put("params", "{\"user_id\":\"102\",\"ntype\":\"carpool\",\"tr_date\":\"" + TODAY + "\",\"tr_mode\":\"1\"}");
        AppController.getUserProfile().setLoginStatus(false);
        // Nothing is shown while signed out. The single row counted below also proves this first
        // delivery stored nothing.
        app.deliverPush(data);
        assertNull(notice("Ride update"));
        AppController.getUserProfile().setLoginStatus(true);
        app.deliverPush(data);
        Notification shown = notice("Ride update");
        assertEquals("Your ride is confirmed", String.valueOf(shown.extras.get(Notification.EXTRA_TEXT)));
        assertEquals(SplashScreen.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        List<Notifications> rows = new Select().from(Notifications.class).execute();
        assertEquals(1, rows.size());
        assertEquals("Priya", rows.get(0).getFromuser());
        assertEquals("102", rows.get(0).getUserid());
        assertEquals(5, rows.get(0).getN_id());
    }

    @Test
    public void push_starsPickTheNextLevelAndBt4RunsTheFourthAction() throws Exception {
        int sent = feedbacks().size();
        app.deliverPush(drn("1009"));
        // Two stars and then bt3 send nothing yet, as the unchanged count shows. The rating of 2
        // is sent later with the follow-up card's action.
        app.tapNotice(notice("Rate your ride"), "star_2");
        app.tapNotice(notice("Rate your ride"), "bt3");
        assertEquals(sent, feedbacks().size());
        // bt4 on the follow-up card sends rating 2 with the text "feedback", removes the card and
        // opens a chooser outside the app.
        app.tapNotice(notice("What went wrong?"), "bt4");
        Map<String, String> feedback = feedbacks().get(sent);
        assertEquals("2", feedback.get("rating"));
        assertEquals("feedback", feedback.get("feedback_text"));
        assertNull(notice("What went wrong?"));
        assertEquals(Intent.ACTION_CHOOSER, app.outside.get(0).getAction());
    }

    @Test
    public void push_timeButtonsReadTwelveAtNoon() throws Exception {
        // With a departure of 11:45, the second time button on the following card reads 12:00 PM.
        // This is checked on the inflated expanded view.
        app.deliverPush(drn("1001", "etd", "11:45"));
        app.tapNotice(notice("Riding today?"), "bt1");
        Context context = RuntimeEnvironment.getApplication();
        TextView noon = notice("When do you leave?").bigContentView.apply(context, new FrameLayout(context)).findViewById(R.id.bt2);
        assertEquals("12:00 PM", noon.getText().toString());
    }

    @Test
    public void push_failedCallPostsTheErrorNoticeThatOpensHome() throws Exception {
        app.deliverPush(drn("1002"));
        // invite() is not called here, so ride 900 is absent on the server and the call fails with
        // "Ride not found".
        app.tapNotice(notice("Priya invited you to ride"), "bt2");
        app.settle(3000);
        Notification error = notice("Orahi");
        assertEquals("Ride not found", String.valueOf(error.extras.get(Notification.EXTRA_TEXT)));
        // its level has no actions: only the View button the error card always gets
        Context context = RuntimeEnvironment.getApplication();
        View card = error.bigContentView.apply(context, new FrameLayout(context));
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE), Arrays.asList(card.findViewById(R.id.bt1).getVisibility(),
                card.findViewById(R.id.bt2).getVisibility()));
        // The error card's bt1 opens HomeActivity, marked as coming from a notification and with
        // FLAG_ACTIVITY_SINGLE_TOP set.
        app.tapNotice(error, "bt1");
        Intent home = app.stack.get(0).get().getIntent();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("fromNotification", false));
        assertNotEquals(0, home.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }
}
