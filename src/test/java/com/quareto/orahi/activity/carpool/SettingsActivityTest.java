/*
 * Drives the settings screen against user 101 on the server from AppRun. Boxes are ticked the way
 * a user does and saved with the update item. The screen is then reopened from the drawer, so what
 * it shows is rebuilt from the server's answer, while each saved field is also read straight from
 * the server record. The helpers find a list row by its label, opening a collapsed section first
 * as a user would.
 */
package com.quareto.orahi.activity.carpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quareto.orahi.AppRun;
import com.quareto.orahi.R;
import com.quareto.orahi.utilities.Util;

import java.util.Calendar;

import orahiserver.Store;
import org.junit.Before;
import org.junit.Test;

/**
 * Settings: match, privacy and assist choices and the notification and day lists, saved with
 * the update item and shown again from what the server answers.
 */
public class SettingsActivityTest extends SignedIn {
    /**
     * The server's own record for 101: fields the app saves can be read here, and edits made here
     * reach the app at the next sign-in.
     */
    private Store.User user;

    @Before
    public void serverUser() {
        user = AppRun.server().state().users.get("101");
    }

    private CheckBox box(String id) {
        return (CheckBox) app.view(id);
    }

    /** The box of the row with the label in the list (one of the six sections). */
    private CheckBox box(String list, String label) {
        ViewGroup rows = (ViewGroup) app.view(list);
        // Rows are matched by their label text; a label that is missing fails the test instead of
        // returning null.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.item_name)).getText().toString())) {
                return (CheckBox) row.findViewById(R.id.item_cb);
            }
        }
        throw new AssertionError("no row " + label + " in " + list);
    }

    /** Ticks or unticks the box the way the user does, opening its section first. */
    private void toggle(String section, String list, String label) {
        // Sections start collapsed, as the first test asserts for ll_mobile, so the title is
        // tapped only while the list is hidden.
        if (app.view(list).getVisibility() != View.VISIBLE) {
            app.tap(section);
        }
        box(list, label).performClick();
    }

    private void saveAndReopen() {
        app.click("action_update");
        // Leaving and reopening from the drawer builds the screen again, so the later checks read
        // what the server returned and not the boxes just clicked.
        app.back();
        fromDrawer("Settings");
    }

    @Test
    public void settings_toggledAndSavedComeBackFromTheServer() {
        fromDrawer("Settings");
        assertEquals("Corporate only", ((TextView) app.view("intra_tv")).getText().toString());
        assertTrue(app.view("my_own_rl").isShown());
        assertFalse(app.view("ll_mobile").isShown());
        // The two starting states are read first, so the checks hold whatever the server's
        // defaults for these boxes are.
        boolean phone = box("check_show_phone").isChecked(), receive = box("drn_check_receive").isChecked();
        app.click("intra_check");
        app.click("check_show_phone");
        app.click("drn_check_receive");
        app.tap("Ok");
        toggle("App notifications", "ll_mobile", "Rating received");
        toggle("Email notifications", "ll_email", "Rating received");
        toggle("SMS notifications", "ll_sms", "Favourite SMS at 3.30");
        toggle("Weekly holidays", "ll_wh", "Saturday");
        toggle("No rides on these days", "ll_dow", "Tomorrow");
        saveAndReopen();

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // Each notification list is saved as one string per channel, and the untouched website
        // list goes as the text null.
        assertEquals("true", user.get("groupFlag"));
        assertEquals(String.valueOf(!phone), user.get("show_phone"));
        assertEquals(String.valueOf(!receive), user.get("drn_status_receive"));
        assertEquals("receivedfeedback", user.get("uss_mobile"));
        assertEquals("emailFeedback", user.get("uss_mail"));
        assertEquals("smsfavorite", user.get("uss_sms"));
        assertEquals("null", user.get("uss_web"));
        assertEquals("saturday", user.get("weeklyholiday"));
        // The no-rides day is sent as tomorrow's date in the server format, computed the same way
        // here.
        assertEquals(Util.getCurrentDateServer(tomorrow), user.get("dayofweek"));

        assertTrue(box("intra_check").isChecked());
        assertFalse(box("my_own_check").isChecked());
        assertEquals(!phone, box("check_show_phone").isChecked());
        assertEquals(!receive, box("drn_check_receive").isChecked());
        // The send box was not touched, so it only has to agree with the server's value.
        assertEquals(user.get("drn_status_send"), String.valueOf(box("drn_check_send").isChecked()));
        assertTrue(box("ll_mobile", "Rating received").isChecked());
        assertFalse(box("ll_website", "Rating received").isChecked());
        assertTrue(box("ll_email", "Rating received").isChecked());
        assertTrue(box("ll_sms", "Favourite SMS at 3.30").isChecked());
        assertTrue(box("ll_wh", "Saturday").isChecked());
        assertFalse(box("ll_wh", "Sunday").isChecked());
        assertTrue(box("ll_dow", "Tomorrow").isChecked());

        // back in front, the screen saves the ticked choices even when no settings reply came
        AppRun.server().state().users.remove("101");
        // The user is off the server only around the resume and is put back before the update, so
        // that update has a record to write to.
        app.stack.get(app.stack.size() - 1).pause().resume();
        app.settle(500);
        AppRun.server().state().users.put("101", user);
        app.click("action_update");
        assertEquals("receivedfeedback", user.get("uss_mobile"));
        assertEquals("saturday", user.get("weeklyholiday"));
    }

    /**
     * A student matches within the college only; the saved lists come ticked, and a list emptied
     * is saved as none and comes back empty.
     */
    @Test
    public void settings_studentLabelsAndAnEmptiedListComesBackEmpty() {
        // Makes the record a student with two website choices and a Sunday holiday; signing in
        // again brings these onto the device.
        user.p.put("user_type", "student");
        user.p.put("uss_web", "lowbalance:recharge");
        user.p.put("weeklyholiday", "sunday");
        AppRun.signIn("101");
        fromDrawer("Settings");
        assertEquals("Students only", ((TextView) app.view("intra_tv")).getText().toString());
        // The my_own_rl row is hidden for a student.
        assertFalse(app.view("my_own_rl").isShown());
        assertTrue(box("ll_website", "Insufficient account balance").isChecked());
        assertTrue(box("ll_website", "Recharged now").isChecked());
        assertTrue(box("ll_wh", "Sunday").isChecked());
        // Unticking both website rows empties that list, which is saved as the text null; the
        // untouched holiday keeps its value.
        toggle("Website notifications", "ll_website", "Insufficient account balance");
        toggle("Website notifications", "ll_website", "Recharged now");
        saveAndReopen();
        assertEquals("null", user.get("uss_web"));
        assertEquals("sunday", user.get("weeklyholiday"));
        assertFalse(box("ll_website", "Insufficient account balance").isChecked());
        assertFalse(box("ll_website", "Recharged now").isChecked());
        assertTrue(box("ll_wh", "Sunday").isChecked());
    }
}
