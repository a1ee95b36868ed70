/*
 * Opens the Offers tab of HomeActivity for user 101 and checks the offer list built from the
 * server's response. It covers each offer's action text, the offer counter and tab badge, claims
 * and the message bar they show, the shared referral link, and an image offer's web page. The
 * offer state in Constants is static and drives the counter and badge, so it is cleared before
 * each test. The refresh test adds rides on the server through CommunityFragmentTest.settle.
 */
package com.quareto.orahi.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.quareto.orahi.AppController;
import com.quareto.orahi.AppRun;
import com.quareto.orahi.R;
import com.quareto.orahi.activity.HomeActivity;
import com.quareto.orahi.models.user.UserProfile;
import com.quareto.orahi.utilities.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Offers tab: the referral code and its sharing, the offers the server computes from the
 * user's completed rides, claims, image offers and the offer badge on the tab bar.
 */
@RunWith(RobolectricTestRunner.class)
public class OffersFragmentTest {
    private final AppRun app = new AppRun();
    /**
     * Kept from start so dialogs can be looked up in its support fragment manager.
     */
    private HomeActivity home;

    @BeforeClass
    public static void backends() {
        AppRun.server();
    }

    /** Aarav (101), with the three rides of the server's data, opens the Offers tab. */
    @Before
    public void offers() {
        AppRun.server().reset();
        UserProfile profile = AppRun.signIn("101");
        profile.setReferralCode("RIDE101");
        profile.save();
        AppController.deleteProfileCache();
        // Both statics outlive a test, so they are reset before the tab loads.
        Constants.offersResponse = null;
        Constants.offerCounter = 0;
        home = (HomeActivity) app.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        ((ViewPager) app.view("viewpager")).setCurrentItem(2);
        app.settle(3000);
    }

    @After
    public void leave() {
        app.closeAll();
        AppRun.server().reset();
    }

    /** The shown offer with this code. */
    private View offer(String code) {
        ViewGroup list = (ViewGroup) app.view("offers_list");
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = (TextView) list.getChildAt(i).findViewById(R.id.offer_code);
            // Rows without an offer_code view are skipped. When no row shows the code the result
            // is null, and action then throws.
            if (shown != null && code.equals(shown.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private String action(String code) {
        return ((TextView) offer(code).findViewById(R.id.action_text)).getText().toString();
    }

    /** The badge on the Offers tab, null when hidden. */
    private String badge() {
        Object model = HomeActivity.tabSections.get(2);
        // Reads the tab model's private fields. badgeTitle is returned only while badgeShown is
        // true.
        return ReflectionHelpers.<Boolean>getField(model, "badgeShown") ? ReflectionHelpers.getField(model, "badgeTitle") : null;
    }

    /** Claims the offer and returns the message bar it brings. */
    private String claim(String code) {
        offer(code).findViewById(R.id.claim_offer).performClick();
        // Polls up to 60 times at 50 ms, about 3000 ms in all, and returns the first message bar's
        // text, or null if none appears.
        for (int i = 0; i < 60; i++) {
            app.settle(50);
            TextView bar = (TextView) app.current().findViewById(R.id.snackbar_text);
            if (bar != null) {
                return bar.getText().toString();
            }
        }
        return null;
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void offers_claimChangesTheCounterAndBadge() {
        assertEquals("RIDE101", ((TextView) app.view("ref_code")).getText().toString());
        // the sign-up ride is earned; the five-ride offer needs two rides more
        assertEquals("Redeem Now", action("WELCOME1"));
        assertEquals("Redeemed", action("RIDE5"));
        // One redeemable offer gives a counter of 1 and a badge of "1".
        assertEquals(1, (int) Constants.offerCounter);
        assertEquals("1", badge());

        assertEquals("Welcome ride redeemed", claim("WELCOME1"));
        app.settle(3000);
        assertEquals("Redeemed", action("WELCOME1"));
        // After the claim the counter drops to 0, the badge is hidden and the rate-app dialog is
        // shown.
        assertEquals(0, (int) Constants.offerCounter);
        assertEquals(null, badge());
        assertNotNull(dialog("rateApp"));

        // A second claim of the same offer gets the nothing-to-redeem message.
        assertEquals("Nothing to redeem yet. Keep riding!", claim("WELCOME1"));
    }

    @Test
    public void offers_shareTheReferralLinkAndOpenAnImageOffer() {
        // The share link arrives in the background, so the test waits for it before tapping share.
        app.settleUntil(() -> AppController.getSharingUrl() != null);
        app.click("mShare");
        // The last intent sent outside the app is the chooser, which wraps the share intent in
        // EXTRA_INTENT.
        Intent chooser = app.outside.get(app.outside.size() - 1);
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Sign up via this link " + AppController.getSharingUrl() + " to get your first ride FREE."));

        ViewGroup list = (ViewGroup) app.view("offers_list");
        // The last row is the image offer, and its click opens the dialog tagged webView.
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.offer_image).performClick();
        app.settle(1000);
        DialogFragment page = dialog("webView");
        assertEquals("10% off shared rides", shadowOf(page.getDialog()).getTitle());
        assertEquals(AppRun.server().url() + "/promo/passenger", shadowOf((WebView) page.getView()).getLastLoadedUrl());
    }

    @Test
    public void offers_pullToRefreshFetchesTheOffersAgain() {
        // Two more rides with 103 today give 101 three plus two rides, five in all, which makes
        // the five-ride offer redeemable.
        CommunityFragmentTest.settle("101", "103", CommunityFragmentTest.TODAY, 2);
        View v = app.view("offers_list");
        // Climbs the parents to the enclosing SwipeRefreshLayout.
        while (!(v instanceof SwipeRefreshLayout)) {
            v = (View) v.getParent();
        }
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) v;
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        app.settle(3000);
        assertFalse(swipe.isRefreshing());
        assertEquals("Redeem Now", action("RIDE5"));
        // One more redeemable offer raises the badge from 1 to 2.
        assertEquals("2", badge());
    }
}
