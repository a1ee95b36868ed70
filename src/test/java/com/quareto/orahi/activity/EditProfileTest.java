/*
 * Signs in as user 101 through UserProfileActivityTest, then opens the edit screen from the user's
 * own profile. The first test fills text fields, place suggestions and company and car
 * autocompletes. It saves through the Agree confirmation, then checks both the server's user
 * record and the profile screen it returns to. The second test shows that address checks stop the
 * save before the confirmation appears and leave the stored home location unchanged.
 */
package com.quareto.orahi.activity;

import static com.quareto.orahi.activity.UserProfileActivityTest.message;
import static com.quareto.orahi.activity.UserProfileActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.Spinner;

import orahiserver.Store;
import org.junit.Test;

/** Edit profile: EditProfile opened from the own profile, saved with URL_UPDATE_PROFILE_QUICK. */
public class EditProfileTest extends Onboarded {
    /**
     * The server's record of user 101, read after saving to see what was sent.
     */
    private Store.User user;

    private void open() {
        user = UserProfileActivityTest.signIn(this).users.get("101");
        app.click("viewProfile");
        app.click("action_edit");
        assertEquals(EditProfile.class, app.current().getClass());
    }

    /** Types the text into the address field and picks the first place suggested. */
    private void place(String id, String typed) {
        app.type(id, typed);
        // Suggestion 0 is what gets saved: for "Golf Course" it stores lat 28.453 and lng 77.1.
        app.suggestion(id, 0);
    }

    @Test
    public void editProfile_changesAreSavedAndReadBackOnTheProfile() {
        open();
        Spinner gender = (Spinner) app.view("gender");
        assertEquals("Male", gender.getSelectedItem());
        // Index 1 of the spinner is sent as "female".
        gender.setSelection(1);
        app.type("mobile", "9810000199");
        app.type("home_pickup", "Gate 2");
        place("home_address", "Golf Course");
        app.click("edit_comp");
        app.type("company", "North");
        // Tapping the suggested name stores its id, comp_id 2, not the typed text.
        app.tap("Northwind Analytics");
        assertEquals("Northwind Analytics", text(app, "company_name_val"));
        app.click("edit_car_make");
        app.type("car_make", "Hyun");
        app.tap("Hyundai");
        app.click("edit_car_model");
        app.type("car_model", "i2");
        app.tap("i20");
        assertEquals("i20", text(app, "car_model"));
        // Toggling the owner mode switches the user to Passenger, saved as travel_mode
        // "passenger".
        app.click("car_owner_mode");
        assertEquals("Passenger", text(app, "user_mode"));
        app.click("action_update");
        // Nothing reaches the server until Agree confirms the update.
        app.tap("Agree");

        assertEquals(UserProfileActivity.class, app.current().getClass());
        assertEquals("female", user.get("gender"));
        assertEquals("9810000199", user.get("mobile"));
        // home_loc is stored as a JSON string whose lat and lng are themselves strings.
        assertEquals("{\"lat\":\"28.453\",\"lng\":\"77.1\"}", user.get("home_loc"));
        assertEquals("2", user.get("comp_id"));
        assertEquals("Hyundai", user.get("car_make_name"));
        assertEquals("passenger", user.get("travel_mode"));
        assertEquals("Golf Course Road, Gurugram, Haryana, India", text(app, "home_add_text"));
        assertEquals("Gate 2", text(app, "home_pickup_point"));
        assertEquals("Northwind Analytics", text(app, "company_name"));
        assertEquals("Passenger", text(app, "car_owner_mode"));
    }

    /** Save checks the addresses first: a short office text, or home where the office is. */
    @Test
    public void editProfile_invalidAddressesAreNotSent() {
        open();
        String home = user.get("home_loc");
        // An empty office text fails the check when action_update is pressed, so no Agree dialog
        // follows.
        app.type("destination_address", "");
        assertEquals("Please set valid office location", message(app, "action_update"));
        assertNull(app.text("Agree"));
        place("destination_address", "Cyber City");
        // Picking the same place for home and office fails the second check.
        place("home_address", "Cyber City");
        assertEquals("Home location and office location should be different.", message(app, "action_update"));
        assertNull(app.text("Agree"));
        // The stored home location is unchanged, so no update was sent.
        assertEquals(home, user.get("home_loc"));
    }
}
