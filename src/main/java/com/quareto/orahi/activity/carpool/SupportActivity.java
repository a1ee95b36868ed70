/*
 * Shows a support screen whose four entries open the rate-app dialog, an FAQ page, a feedback
 * e-mail and a contact page. The FAQ and contact pages load in WebViewActivity under the API host.
 * The screen opens and closes with reveal animations. onResume rebuilds the toolbar and click
 * listeners, then checks for a deep link whose "page" value "share_feedback" opens the feedback
 * e-mail at once; resetIntentData is called whether or not a link matched.
 */
package com.quareto.orahi.activity.carpool;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.quareto.orahi.R;
import com.quareto.orahi.activity.MarshMallowActivity;
import com.quareto.orahi.activity.WebViewActivity;
import com.quareto.orahi.uiHelpers.dialogs.RateAppDialog;
import com.quareto.orahi.uiHelpers.view.FontText;
import com.quareto.orahi.utilities.ActivityUtils;
import com.quareto.orahi.utilities.OrahiApi;
import com.quareto.orahi.utilities.OrahiSharingManager;

public class SupportActivity extends MarshMallowActivity {


    private Toolbar supportToolbar;



    private FontText rateText, faqText, feedbackText, contactText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        // Starts the reveal on the root layout as soon as the content is set. onBackPressed runs
        // the matching exit.
        enterReveal(findViewById(R.id.rootLayout), "B_CENTER", getResources().getColor(R.color.transparent));

    }

    private void setupScreen() {

        supportToolbar = (Toolbar) findViewById(R.id.toolbar_support);
        setSupportActionBar(supportToolbar);
        // inflateToolbar needs supportToolbar assigned above.
        inflateToolbar();
        bindSupportEntries();

    }

    private void bindSupportEntries() {
        rateText = (FontText) findViewById(R.id.rate);
        rateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRateAppDialog();
            }
        });

        faqText = (FontText) findViewById(R.id.faq);
        feedbackText = (FontText) findViewById(R.id.feedback);
        contactText = (FontText) findViewById(R.id.contact);

        faqText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                faq();
            }
        });
        feedbackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareFeedback();
            }
        });
        contactText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callUs();
            }
        });

    }

    public void inflateToolbar() {
        supportToolbar.getMenu().clear();
        supportToolbar.setSubtitleTextColor(getResources().getColor(R.color.white));
        supportToolbar.setTitle("Support");
        supportToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Every menu click is consumed without action.
                switch (item.getItemId()) {
                }
                return true;
            }
        });
        supportToolbar.inflateMenu(R.menu.menu_blank);
        supportToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_navigation_arrow_back));
        supportToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateToolbar();
        return true;
    }


    @Override
    protected void onResume() {
        // Views and listeners are bound on every resume, before the deep-link check runs.
        setupScreen();
        super.onResume();
        handleDeepLink();
    }

    private void handleDeepLink() {
        // Only a deep-link intent is inspected. A missing "page" value or any other exception is
        // caught and printed.
        if (ActivityUtils.isFromDeepLink(getIntent().getData())) {
            try {
                if (ActivityUtils.getDataFromDeepLink(getIntent().getData()).getString("page").equalsIgnoreCase("share_feedback")) {
                    shareFeedback();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        resetIntentData();
    }

    public void faq() {

        Bundle extras = new Bundle();
        extras.putString("name", "FAQs");
        // The FAQ and contact pages are fixed paths under OrahiApi.host.
        extras.putString("url", OrahiApi.host + "/?page_id=2566");
        WebViewActivity.start(this, extras);

    }

    public void shareFeedback() {
        OrahiSharingManager.sendMail(this, "support@company.example", "Feedback", "", "Feedback");
    }

    public void callUs() {
        Bundle extras = new Bundle();
        extras.putString("name", "Contact Us");
        extras.putString("url", OrahiApi.host + "/#contact-us");
        WebViewActivity.start(this, extras);
    }


    public void showRateAppDialog() {
        try {
            RateAppDialog rateAppDialog = RateAppDialog.newInstance(this);
            // Exceptions from creating or showing the dialog are dropped without a log.
            ActivityUtils.checkAndShowRateDialog(getSupportFragmentManager(), rateAppDialog, "rateApp");
        } catch (Exception e) {
        }
    }


    @Override
    public void onBackPressed() {
        // The exit reveal starts before super.onBackPressed finishes the activity.
        exitReveal(findViewById(R.id.rootLayout));
        super.onBackPressed();
    }

}
