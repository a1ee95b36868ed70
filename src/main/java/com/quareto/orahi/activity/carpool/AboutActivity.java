/*
 * Shows a toolbar titled About, whose back arrow acts as the back key, and the installed app's
 * version name and code, read from the package info that AppController holds.
 */
package com.quareto.orahi.activity.carpool;

import android.content.pm.PackageInfo;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.quareto.orahi.AppController;
import com.quareto.orahi.R;
import com.quareto.orahi.activity.OrahiBaseActivity;
import com.quareto.orahi.others.Analytics;

/**
 * About screen: what the app is, and its version.
 */
public class AboutActivity extends OrahiBaseActivity {

    public final String TAG = "AboutActivity";

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected int getResourceId() {
        return R.layout.activity_about;
    }

    @Override
    public void findViewById() {
        Analytics.trackScreen("ABOUT");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_about);
        toolbar.setTitle("About");
        toolbar.setNavigationIcon(R.drawable.ic_navigation_arrow_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // The version line is built as "Version <versionName> (<versionCode>)" from the package
        // info AppController keeps.
        PackageInfo info = AppController.getInstance().getPackageInfo();
        ((TextView) findViewById(R.id.tv_version)).setText("Version " + info.versionName + " (" + info.versionCode + ")");
    }

    /**
     * Nothing to reload: this screen sends no requests.
     */
    @Override
    public void reloadRequest() {

    }
}
