package com.quareto.orahi.activity.carpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quareto.orahi.AppController;
import com.quareto.orahi.AppRun;
import com.quareto.orahi.R;
import com.quareto.orahi.activity.HomeActivity;
import com.quareto.orahi.activity.UserProfileActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import orahiserver.Store;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * Favourites: the list from the server, reordered by dragging and saved, and users found by
 * name, added, removed or looked at.
 */
public class FavouritesActivityTest extends SignedIn {
    private Store.User user;

    @Before
    public void withTwoFavourites() {
        // The server's own user object, so a save can be checked on it directly.
        user = AppRun.server().state().users.get("101");
        // The favourites are set before the screen opens, so the list loads them from the server.
        user.favourites.addAll(Arrays.asList("102", "103"));
        fromDrawer("Favourites");
    }

    private RecyclerView list() {
        return (RecyclerView) app.view("favRecyclerView");
    }

    /** The names the list shows, top down. */
    private List<String> shown() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            names.add(((TextView) list().getChildAt(i).findViewById(R.id.fav_name)).getText().toString());
        }
        return names;
    }

    /** Drags the top row's handle down past the second row, then saves the order. */
    private void moveTopRowDownAndSave() {
        View top = list().getChildAt(0);
        // One and a half row heights carries the top row past the middle of the second one, so the
        // two swap.
        app.drag(top.findViewById(R.id.fav_handle), top.getHeight() * 3 / 2);
        // Nothing reaches the server until update is clicked.
        app.click("update");
    }

    private void search(String name) {
        app.click("action_search");
        app.type("sb_search", name);
        app.enter("sb_search");
    }

    /** The view with the id in the search result row of the user with the name. */
    private View result(String name, int id) {
        ViewGroup rows = (ViewGroup) app.view("ll_search_items");
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.equals(((TextView) rows.getChildAt(i).findViewById(R.id.sr_name)).getText().toString())) {
                return rows.getChildAt(i).findViewById(id);
            }
        }
        throw new AssertionError("no result " + name);
    }

    private void tap(View v) {
        v.performClick();
        // A click does not wait for the server; 3000 ms lets the request and the repaint finish.
        app.settle(3000);
    }

    @Test
    public void favourites_reorderedSavedAndReloadedThenUserAddedFromSearch() {
        assertEquals(Arrays.asList("Priya Verma", "Rohan Mehta"), shown());
        moveTopRowDownAndSave();
        // The server keeps ids in list order: 103 is Rohan Mehta and 102 is Priya Verma.
        assertEquals(Arrays.asList("103", "102"), user.favourites);
        assertEquals(Arrays.asList("Rohan Mehta", "Priya Verma"), shown());

        search("Vikram");
        tap(result("Vikram Singh", R.id.sr_add));
        assertEquals(Arrays.asList("103", "102", "105"), user.favourites);
        // The first back closes only the search box; the screen stays.
        app.back();
        assertFalse(app.view("searchbox").isShown());
        assertEquals(Arrays.asList("Rohan Mehta", "Priya Verma", "Vikram Singh"), shown());

        // After the reorder, row 1 is Priya Verma (102).
        tap(list().getChildAt(1).findViewById(R.id.fav_remove));
        assertEquals(Arrays.asList("103", "105"), user.favourites);
        // The second back leaves the screen for home.
        app.back();
        assertEquals(HomeActivity.class, app.current().getClass());
    }

    /** Offline the save fails at once; once online again the next save goes through. */
    @Test
    public void favourites_aFailedSaveDoesNotBlockTheNext() {
        ConnectivityManager connectivity = (ConnectivityManager) AppController.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be put back later.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // No active network reads as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        moveTopRowDownAndSave();
        // The failed save leaves the server order untouched.
        assertEquals(Arrays.asList("102", "103"), user.favourites);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // No new drag: update alone must still send the order, so the failed save cannot leave it
        // stuck.
        app.click("update");
        assertEquals(Arrays.asList("103", "102"), user.favourites);
    }

    /**
     * A result's button removes a user who is a favourite and adds one who is not, each time
     * painting the result as the server now has it (also after a removal from the list); its photo
     * opens the profile.
     */
    @Test
    public void favourites_searchResultButtonFollowsTheUsersState() {
        // Removing Priya Verma first leaves Rohan Mehta as the only favourite.
        tap(list().getChildAt(0).findViewById(R.id.fav_remove));
        search("Rohan");
        // ic_check marks a result that is not a favourite, ic_check_white one that is.
        ImageView icon = (ImageView) result("Rohan Mehta", R.id.submit_iv);
        tap(result("Rohan Mehta", R.id.sr_add));
        assertEquals(Arrays.asList(), user.favourites);
        assertEquals(R.drawable.ic_check, shadowOf(icon.getDrawable()).getCreatedFromResId());

        search("Neha");
        icon = (ImageView) result("Neha Kapoor", R.id.submit_iv);
        tap(result("Neha Kapoor", R.id.sr_add));
        assertEquals(Arrays.asList("104"), user.favourites);
        assertEquals(R.drawable.ic_check_white, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The same button removes the user again.
        tap(result("Neha Kapoor", R.id.sr_add));
        assertEquals(Arrays.asList(), user.favourites);

        // the profile screen has its own test: its start is checked here, not followed
        result("Neha Kapoor", R.id.sr_image).performClick();
        ShadowApplication system = shadowOf(RuntimeEnvironment.getApplication());
        // One started activity is taken off the queue first, so the profile intent is the next
        // one.
        system.getNextStartedActivityForResult();
        Intent profile = system.getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("104", profile.getStringExtra("id"));
        // "other" marks the profile of another user.
        assertEquals("other", profile.getStringExtra("type"));
    }
}
