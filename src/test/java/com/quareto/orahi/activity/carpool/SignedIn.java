package com.quareto.orahi.activity.carpool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quareto.orahi.AppRun;
import com.quareto.orahi.activity.SplashScreen;
import com.quareto.orahi.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The money and help tests' start: user 101 of a fresh server signed in on this device. */
@RunWith(RobolectricTestRunner.class)
public abstract class SignedIn {
    /**
     * One driver per test instance; every screen and outside intent goes through it.
     */
    protected final AppRun app = new AppRun();

    @BeforeClass
    public static void backends() {
        // Starts the backends once per class; each test resets their state.
        AppRun.server();
    }

    /** A fresh server, and its user 101 (balance 561.00 in four rows) signed in on this device. */
    @Before
    public void signIn() {
        // Reset before signing in, so each test starts from the same ledger, favourites and
        // settings.
        AppRun.server().reset();
        AppRun.signIn("101");
    }

    @After
    public void leave() {
        // Every screen is closed, so none carries into the next test.
        app.closeAll();
    }

    /** The app launched as Android would, then the drawer section with the title. */
    void fromDrawer(String section) {
        app.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashScreen.class));
        // 3000 ms lets the splash hand over to the home screen before the drawer is used.
        app.settle(3000);
        ((DrawerLayout) app.view("drawer_layout")).openDrawer(GravityCompat.START, false);
        app.tap(section);
    }

    /** The payments screen, opened with the link when one is given. */
    Activity payments(String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentsActivity.class);
        // With a link the intent is ACTION_VIEW with data, the way an opened link arrives.
        return app.start(link == null ? intent : intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link)));
    }

    String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    /** The web page on screen, as its title and address; then back to the screen before. */
    String page() {
        assertEquals(WebViewActivity.class, app.current().getClass());
        String shown = ((Toolbar) app.view("toolbar")).getTitle() + " " + shadowOf((WebView) app.view("webView")).getLastLoadedUrl();
        // Back after reading, so callers carry on from the screen before.
        app.back();
        return shown;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
