/*
 * Walks through the help screens reached from the drawer, and the support screen started directly
 * or by an app link. In-app pages are checked through page(), which reads the web view's title and
 * last loaded address and then goes back. Anything sent out of the app, such as the feedback mail
 * or the store link, is read from the last intent in app.outside.
 */
package com.quareto.orahi.activity.carpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.RatingBar;

import com.quareto.orahi.AppController;
import com.quareto.orahi.utilities.OPref;
import com.quareto.orahi.utilities.OrahiApi;

import java.util.Arrays;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Help and support: help, terms, about, licences, support (rate, FAQ, feedback mail, contact, link). */
public class OrahiHelpTest extends SignedIn {

    /** The address and subject of the mail the app hands to a mail app last. */
    private String mail() {
        // The mail intent is carried under EXTRA_INTENT, as in a chooser intent, so its mailto
        // data and subject are read from the wrapped intent.
        Intent mail = app.outside.get(app.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        return mail.getData() + " " + mail.getStringExtra(Intent.EXTRA_SUBJECT);
    }

    @Test
    public void help_fromTheDrawerOpensTermsAboutLicencesAndSupport() throws Exception {
        fromDrawer("Need help?");
        assertEquals(OrahiHelp.class, app.current().getClass());
        app.tap("Terms and Conditions");
        assertEquals("Terms and Conditions " + OrahiApi.host + "/?page_id=2554", page());
        app.tap("About us");
        PackageInfo info = AppController.getInstance().getPackageInfo();
        // The version line is built from the installed package info, so it follows the build
        // instead of a fixed string.
        assertEquals("Version " + info.versionName + " (" + info.versionCode + ")", text("tv_version"));
        // About us is a screen of its own; back returns to the help list for the next item.
        app.back();
        app.tap("Acknowledgements");
        AlertDialog licences = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Acknowledgements", shadowOf(licences).getTitle());
        WebView shown = (WebView) shadowOf(licences).getView();
        assertEquals("file:///android_asset/licenses.html", shadowOf(shown).getLastLoadedUrl());
        // Reading the whole asset as one token with the \A delimiter checks that the bundled file
        // exists and is HTML, not just that its address was loaded.
        assertTrue(new Scanner(app.current().getAssets().open("licenses.html")).useDelimiter("\\A").next().contains("<html"));
        // Closing the dialog puts the help list back in front for the Support tap.
        licences.dismiss();
        app.tap("Support");
        assertEquals(SupportActivity.class, app.current().getClass());
    }

    @Test
    public void support_showsTheFaqMailsFeedbackAndShowsTheContact() {
        app.start(new Intent(RuntimeEnvironment.getApplication(), SupportActivity.class));
        app.tap("FAQ");
        assertEquals("FAQs " + OrahiApi.host + "/?page_id=2566", page());
        app.tap("Share feedback");
        assertEquals("mailto:support@company.example Feedback", mail());
        app.tap("Contact us");
        assertEquals("Contact Us " + OrahiApi.host + "/#contact-us", page());
    }

    @Test
    public void support_rateDialogSendsFourStarsToTheStoreAndFewerToFeedback() {
        app.start(new Intent(RuntimeEnvironment.getApplication(), SupportActivity.class));
        app.tap("Rate us");
        ((RatingBar) app.view("ratingBar1")).setRating(3);
        // Three stars lead to the feedback mail, and the app is still marked as rated.
        app.click("feedback");
        assertEquals("mailto:support@mail.example Feedback", mail());
        assertTrue(OPref.getData("app_rated", false));
        // Clearing the flag lets the four-star pass show on its own that the store path sets it
        // too.
        OPref.saveData("app_rated", false);
        app.tap("Rate us");
        ((RatingBar) app.view("ratingBar1")).setRating(4);
        // Four stars send the user to the store page for the app's package.
        app.click("rate");
        assertEquals("market://details?id=com.quareto.orahi", app.outside.get(app.outside.size() - 1).getDataString());
        assertTrue(OPref.getData("app_rated", false));
    }

    @Test
    public void support_shareFeedbackLinkOpensTheMailOnce() {
        app.start(new Intent(Intent.ACTION_VIEW, Uri.parse("orahi://support?page=share_feedback"))
                .setClass(RuntimeEnvironment.getApplication(), SupportActivity.class));
        assertEquals("mailto:support@company.example Feedback", mail());
        // Pausing and resuming the screen does not open the mail a second time, so the count of
        // outside intents stays at one.
        app.stack.get(0).pause().resume();
        app.settle(1000);
        assertEquals(1, app.outside.size());
        app.start(new Intent(Intent.ACTION_VIEW, Uri.parse("orahi://support?page=faq"))
                .setClass(RuntimeEnvironment.getApplication(), SupportActivity.class));
        // A FAQ link afterwards sends nothing further out and leaves the support screen on top.
        assertEquals(Arrays.asList(1, SupportActivity.class), Arrays.asList(app.outside.size(), app.current().getClass()));
    }
}
