/*
 * Tests the notification list against a local database seeded with six POMNotifications rows, two
 * unread Notifications rows and group g1 (members 102 and 105, place p1). The list is reached
 * three ways: from home, from a simulated notification tap carrying a group or member filter, and
 * as NotificationsFragment inside home. Before each test, stored resets AppRun's server, signs 101
 * in and writes the rows; after each, leave closes every activity. titles reads the rows the list
 * shows, and unread counts rows still unread, which reveals whether opening the list marked them
 * read.
 */
package com.quareto.orahi.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.quareto.orahi.AppRun;
import com.quareto.orahi.R;
import com.quareto.orahi.fragments.NotificationsFragment;
import com.quareto.orahi.models.notifications.Notifications;
import com.quareto.orahi.models.notifications.POMNotifications;
import com.quareto.orahi.models.pom.groups.GroupMappedPlaces;
import com.quareto.orahi.models.pom.groups.POMGroup;
import com.quareto.orahi.models.pom.members.Member;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Notifications list: the stored notifications (all, one group's, one member's), newest
 * first, marking the notices read, a row going home.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest {
    /**
     * View id of the activity's list; the fragment test reads "recyclerView" instead.
     */
    private static final String LIST = "recyclerViewNotification";
    private final AppRun app = new AppRun();

    @BeforeClass
    public static void backends() {
        // Called once for the class, before stored resets this server for every test.
        AppRun.server();
    }

    /**
     * Aarav (101) is signed in; his device holds two unread notices and the group g1 of the
     * members 102 and 105 with the place p1.
     */
    @Before
    public void stored() {
        AppRun.server().reset();
        AppRun.signIn("101");
        // Timestamps are strings. Sorted newest first, the activity's unfiltered list shows 3500,
        // 3000, 2500, 2000, 1000; the 4000 "Untitled" row with a null message is absent there, yet
        // the fragment lists all six.
        note("Ride confirmed", "Priya rides with you", "102", null, null, "carpool", "1000");
        note("Priya reached office", "At Cyber City", "102", "g1", "p1", "place_entry", "3000");
        note("Rohan left home", "From Sector 29", "103", "g2", "p9", "place_exit", "2000");
        note("Untitled", null, "104", null, null, "carpool", "4000");
        note("Vikram joined Cyclists", "Say hello", "105", "g2", null, "member_added", "2500");
        note("Ananya left office", "From Cyber City", "106", "g1", "p1", "place_exit", "3500");
        // The two unread notices counted by unread(): 2 while no list has opened them, 0 after.
        for (int i = 0; i < 2; i++) {
            new Notifications().save();
        }
        POMGroup group = new POMGroup();
        group.setGroup_id("g1");
        group.setGroup_type(1);
        // Read back as the opaque colour 0xFF336699 on the toolbar when the list is filtered to
        // g1.
        group.setTheme_color("#336699");
        group.save();
        for (String user : new String[]{"102", "105"}) {
            Member member = new Member();
            member.setUser_id(user);
            // group_id is written by reflection. With place p1, it shapes the g1 filter, whose
            // expected rows are the two g1/p1 notes and 102's carpool note, but not 105's note
            // tagged g2.
            ReflectionHelpers.setField(member, "group_id", "g1");
            member.save();
        }
        GroupMappedPlaces place = new GroupMappedPlaces();
        place.setGroup_id("g1");
        place.setPlace_id("p1");
        place.save();
    }

    @After
    public void leave() {
        app.closeAll();
    }

    private static void note(String title, String message, String user, String group, String place, String type, String time) {
        POMNotifications n = new POMNotifications();
        n.setTitle(title);
        n.setMessage(message);
        n.setUser_id(user);
        n.setGroup_id(group);
        n.setPlace_id(place);
        n.setNotif_type(type);
        n.setTimestamp(time);
        n.save();
    }

    /** The titles the list shows, the whole list laid out; empty when the list is hidden. */
    private List<String> titles(String listId) {
        RecyclerView list = (RecyclerView) app.view(listId);
        // An exact 720×20000 size is far taller than six rows, so every row becomes a child;
        // without measure and layout, getChildCount would be 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        List<String> titles = new ArrayList<>();
        // Checking isShown first makes a hidden list (the no-data case) give an empty list even if
        // it holds children.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.notification_title)).getText().toString());
        }
        return titles;
    }

    private static int unread() {
        // isRead is compared with false, so every row not yet marked read counts.
        return new Select().from(Notifications.class).where("isRead = ?", false).execute().size();
    }

    /** Opens home as a tap on a group or place notification does, with the given extras. */
    private void fromPush(String key, String value) {
        // The fromNotification flag plus one filter extra (group_id or member_id) sends home
        // straight on to NotificationsActivity.
        app.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("fromNotification", true).putExtra(key, value));
    }

    @Test
    public void notifications_allNewestFirstFromHome() {
        app.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        app.click("action_notif");
        assertEquals(NotificationsActivity.class, app.current().getClass());
        // Ride confirmed (1000) comes last, and the 4000 row is not listed.
        assertEquals(Arrays.asList("Ananya left office", "Priya reached office", "Vikram joined Cyclists",
                "Rohan left home", "Ride confirmed"), titles(LIST));
        assertEquals(0, unread());

        ((RecyclerView) app.view(LIST)).findViewHolderForAdapterPosition(0).itemView.performClick();
        app.settle(3000);
        assertEquals(1, app.stack.size());
        assertEquals(HomeActivity.class, app.current().getClass());
    }

    @Test
    public void notifications_filteredByGroupAndMember() {
        // Member 109 has no notes: the no-data view shows, the list is hidden, and the unread
        // count stays 2, so this path marks nothing read.
        fromPush("member_id", "109");
        assertEquals(NotificationsActivity.class, app.current().getClass());
        assertEquals(View.VISIBLE, app.view("noDataNotif").getVisibility());
        assertEquals(Arrays.asList(), titles(LIST));
        assertEquals(2, unread());

        // Closing everything gives each filtered start an empty stack.
        app.closeAll();
        fromPush("group_id", "g1");
        assertEquals(Arrays.asList("Ananya left office", "Priya reached office", "Ride confirmed"), titles(LIST));
        assertEquals(0xFF336699, ((ColorDrawable) app.view("toolbar_notifications").getBackground()).getColor());
        assertEquals(0, unread());

        app.closeAll();
        // Only 102's two notes, newest first (3000 before 1000).
        fromPush("member_id", "102");
        assertEquals(Arrays.asList("Priya reached office", "Ride confirmed"), titles(LIST));
    }

    @Test
    public void notificationsFragment_listsTheStoredRowsAndMarksThemRead() {
        HomeActivity home = (HomeActivity) app.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        // commitNow attaches the fragment synchronously, so its rows can be read after a short
        // settle.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container,
                NotificationsFragment.getInstance(new Toolbar(home), home, home.getSupportFragmentManager())).commitNow();
        app.settle(1000);
        // the stored rows, the last stored first
        assertEquals(Arrays.asList("Ananya left office", "Vikram joined Cyclists", "Untitled", "Rohan left home",
                "Priya reached office", "Ride confirmed"), titles("recyclerView"));
        assertEquals(0, unread());
    }
}
