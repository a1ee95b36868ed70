/*
 * Shows a help screen whose entries open the terms page in WebViewActivity, the support and about
 * screens, and a licenses dialog. onCreate only sets the layout, starts the enter reveal animation
 * and records the screen view. The toolbar and click handlers are bound in onResume through
 * setupScreen, so they are set again each time the screen returns to the front. Back, from the
 * device or the toolbar arrow, runs the exit reveal before the default back handling.
 */
package com.quareto.orahi.activity.carpool;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.marcoscg.easylicensesdialog.EasyLicensesDialog;
import com.quareto.orahi.R;
import com.quareto.orahi.activity.MarshMallowActivity;
import com.quareto.orahi.activity.WebViewActivity;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.uiHelpers.view.FontText;
import com.quareto.orahi.utilities.OrahiApi;

public class OrahiHelp extends MarshMallowActivity {

    protected Toolbar mToolbar;
    private FontText supportText, aboutText, termsText, ackText;
    private String helpText = "";


    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orahi_help);
        // No views are bound here. setupScreen does that in onResume, after this reveal has
        // started.
        enterReveal(findViewById(R.id.rootLayout), "B_CENTER", getResources().getColor(R.color.transparent));
        Analytics.trackScreen("ORAHI_HELP");

    }

    /**
     * Called on every resume, so each call replaces the toolbar menu and the click listeners
     * rather than adding to them.
     */
    private void setupScreen() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_about);
        setSupportActionBar(mToolbar);
        inflateToolbar();
        bindHelpEntries();
    }

    private void bindHelpEntries() {
        termsText = (FontText) findViewById(R.id.tnc);
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("name", "Terms and Conditions");
                // The page title and address are passed to WebViewActivity under the keys "name"
                // and "url". The address is the API host followed by a page query.
                bundle.putString("url", OrahiApi.host + "/?page_id=2554");
                WebViewActivity.start(OrahiHelp.this, bundle);
            }
        });
        supportText = (FontText) findViewById(R.id.support);
        supportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OrahiHelp.this, SupportActivity.class);
                startActivity(intent);
            }
        });
        aboutText = (FontText) findViewById(R.id.about_us);
        aboutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OrahiHelp.this, AboutActivity.class);
                startActivity(intent);
            }
        });
        ackText = (FontText) findViewById(R.id.ack);
        ackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new cancelable dialog is built on each tap, so back or a tap outside closes
                // it.
                EasyLicensesDialog dialog = new EasyLicensesDialog(OrahiHelp.this);
                dialog.setTitle("Acknowledgements");
                dialog.setCancelable(true);
                dialog.show();
            }
        });
    }

    public void inflateToolbar() {
        // The menu is cleared first because this runs from both onResume and onCreateOptionsMenu.
        // Without clearing, each run would inflate the menu again.
        mToolbar.getMenu().clear();
        mToolbar.setSubtitleTextColor(getResources().getColor(R.color.colorPrimary));
        mToolbar.setOnMenuItemClickListener(
                new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Every menu click is reported as handled by returning true, with no
                        // action for any item.
                        item.getItemId();
                        return true;
                    }
                });

        mToolbar.inflateMenu(R.menu.menu_blank);
        mToolbar.setTitle("Help");
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_navigation_arrow_back));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Rebuilds the toolbar's own menu instead of filling the Menu passed in, and returning
        // true keeps the options menu enabled.
        inflateToolbar();
        return true;
    }

    @Override
    protected void onResume() {
        // The toolbar and entries are bound before super.onResume. This runs on first start and
        // after returning from any of the opened screens.
        setupScreen();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The exit reveal starts on rootLayout before the default back handling finishes the
        // activity.
        exitReveal(findViewById(R.id.rootLayout));
        super.onBackPressed();
    }
}
