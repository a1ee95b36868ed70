/*
 * Crash screen shown by CustomActivityOnCrash. restart relaunches the app at SplashScreen through
 * the library and passes on the event listener carried in this activity's launch intent. callUs
 * dials the customer care number. The toolbar gets an empty menu plus a back arrow that just
 * finishes this screen.
 */
package com.quareto.orahi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

import com.quareto.orahi.R;
import com.quareto.orahi.utilities.ActivityUtils;
import com.quareto.orahi.utilities.Constants;

public class Error extends AppCompatActivity {
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        inflateToolbar();
    }

    public void restart(View v) {
        Intent restartIntent = new Intent(this, SplashScreen.class);
        // The listener is read from getIntent(), the intent the library launched this screen with,
        // so the restart keeps reporting to the same listener.
        CustomActivityOnCrash.restartApplicationWithIntent(Error.this, restartIntent, CustomActivityOnCrash.getEventListenerFromIntent(getIntent()));
    }

    public void report(View v) {

    }

    public void callUs(View v) {
        ActivityUtils.callPhone(this, Constants.customerCareNumber);
    }

    public void inflateToolbar() {
        // Clearing first keeps repeated calls from stacking a second copy of menu_blank on the
        // toolbar.
        toolbar.getMenu().clear();

        toolbar.setOnMenuItemClickListener(
                new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        int id = item.getItemId();

                        // Every item click is reported as handled, whatever its id.
                        return true;
                    }
                });

        toolbar.inflateMenu(R.menu.menu_blank);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_navigation_arrow_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_blank, menu);
        return true;
    }
}
