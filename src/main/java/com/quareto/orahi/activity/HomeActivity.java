package com.quareto.orahi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quareto.orahi.AppController;
import com.quareto.orahi.R;
import com.quareto.orahi.activity.carpool.FavouritesActivity;
import com.quareto.orahi.activity.carpool.PaymentsActivity;
import com.quareto.orahi.activity.carpool.SettingsActivity;
import com.quareto.orahi.drawer.MaterialNavigationDrawer;
import com.quareto.orahi.drawer.MaterialSection;
import com.quareto.orahi.fragments.CarpoolHomeFragment;
import com.quareto.orahi.fragments.PomHomeFragment;
import com.quareto.orahi.models.user.UserProfile;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.utilities.ActivityUtils;
import com.quareto.orahi.utilities.OrahiApi;

/**
 * The main screen: a navigation drawer whose Home section is the carpool home (or the POM home
 * when carpool is off), with the profile header and the screens the drawer rows open.
 */
public class HomeActivity extends MaterialNavigationDrawer {

    public final String TAG = "HomeActivity";

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void findViewById() {

    }

    @Override
    public void reloadRequest() {

    }

    /**
     * Adds the sections. Home comes first, as section 0 is opened at start. Carpool rows go to the
     * carpool group and are only added while carpool is on; the rest go to the POM group.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        Analytics.trackScreen("HOME");
        // the notification cards' templates and their images, ready for the next push
        AppController.getAndSaveDRNInfo(this);
        updateImageURLMap(this);
        // the chat connection, subscribed to the user's topics
        connectMQTT();
        // Read once in init; a change to the carpool flag shows only after init runs again.
        boolean carpool = AppController.getUserProfile().isCarPoolEnabled();
        Fragment home = carpool ? CarpoolHomeFragment.getInstance(this, getSupportFragmentManager())
                : PomHomeFragment.getInstance(this, getSupportFragmentManager());
        addSection(newSection("Home", getResources().getDrawable(R.drawable.ride_tab), true, home, false, !carpool));
        if (carpool) {
            addSection(newSection("Settings", getResources().getDrawable(android.R.drawable.ic_menu_preferences), false,
                    new Intent(this, SettingsActivity.class), false, false));
            addSection(newSection("Favourites", getResources().getDrawable(R.drawable.ic_favorite_normal), false,
                    new Intent(this, FavouritesActivity.class), false, false));
            addSection(newSection("Payments", getResources().getDrawable(R.drawable.ic_rupee_normal), false,
                    new Intent(this, PaymentsActivity.class), false, false));
        }
        addSection(newSection("Notifications", getResources().getDrawable(R.drawable.notif_icon), false,
                new Intent(this, NotificationsActivity.class), false, true));

        View.OnClickListener openProfile = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "own");
                // The id is read at tap time, so the current profile is opened.
                bundle.putString("id", AppController.getUserProfile().getUserID());
                UserProfileActivity.start(HomeActivity.this, bundle);
            }
        };
        // Tapping the header's profile link or its profile area opens the same screen.
        getViewProfile().setOnClickListener(openProfile);
        getmProfileSection().setOnClickListener(openProfile);
    }

    /**
     * A tap on a place or group notification (extra fromNotification) opens the notifications
     * list with that push's extras.
     */
    @Override
    public void onPush() {
        // When the flag is true the intent has extras, so getExtras() below is not null.
        if (getIntent().getBooleanExtra("fromNotification", false)) {
            Intent intent = new Intent(this, NotificationsActivity.class);
            intent.putExtras(getIntent().getExtras());
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawn on every resume, so changes made on the profile screen show on return.
        showProfileHeader();
    }

    private void showProfileHeader() {
        UserProfile profile = AppController.getUserProfile();
        ((TextView) findViewById(R.id.tv_nav_username)).setText(profile.getName());
        String status = profile.getStatus();
        // A placeholder is shown when the status is null or empty.
        getUserStatus().setText(TextUtils.isEmpty(status) ? "set your status here" : status);
        // With no photo nothing is loaded, and the view keeps its current image.
        if (!TextUtils.isEmpty(profile.getPhoto())) {
            ActivityUtils.loadImage(OrahiApi.IMAGE_HOST + "/uploads/profile/thumb_big_" + profile.getPhoto(),
                    (ImageView) findViewById(R.id.user_cover), this);
        }
    }

    /**
     * @return the position of the drawer section shown; 0 is Home
     */
    public int getlastindex() {
        return lastSectionPosition;
    }

    /**
     * Closes the open drawer, else goes back to the Home section, else leaves the app.
     */
    public void OnBackPressed() {
        if (getLayout().isDrawerOpen(findViewById(R.id.drawer))) {
            getLayout().closeDrawers();
        } else if (lastSectionPosition != 0) {
            // The current section is taken before lastSectionPosition is reset, because it is
            // looked up by that position.
            MaterialSection current = getSectionList().get(lastSectionPosition);
            lastSectionPosition = 0;
            setDrawerAfterClosed(current, getSectionList().get(0), "Home", false);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same drawer, Home and exit steps.
        OnBackPressed();
    }
}
