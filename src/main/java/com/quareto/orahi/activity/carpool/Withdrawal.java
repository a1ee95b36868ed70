/*
 * Opens the withdrawal form inside a toolbar screen. start copies the caller's bundle into the
 * intent, and findViewById hands those same extras to one WithdrawalFragment in the frame
 * container.
 */
package com.quareto.orahi.activity.carpool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.quareto.orahi.R;
import com.quareto.orahi.activity.OrahiBaseActivity;
import com.quareto.orahi.fragments.WithdrawalFragment;
import com.quareto.orahi.others.Analytics;

/**
 * Withdrawal screen. It hosts the withdrawal form, which gets the requested amount and the balance
 * (extras "amount" and "bal") as its arguments.
 */
public class Withdrawal extends OrahiBaseActivity {

    public final String TAG = "Withdrawal";

    /**
     * The bundle becomes the fragment's arguments, so it should carry "amount" and "bal".
     */
    public static void start(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, Withdrawal.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected int getResourceId() {
        return R.layout.activity_withdrawal;
    }

    @Override
    public void findViewById() {
        Analytics.trackScreen("WITHDRAWAL");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Withdrawal");
        toolbar.setNavigationIcon(R.drawable.ic_navigation_arrow_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // After a recreation, the fragment manager restores the fragment already in the container.
        // Adding only when the container is empty therefore keeps one form instead of two stacked
        // copies.
        if (getSupportFragmentManager().findFragmentById(R.id.frame_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_container, WithdrawalFragment.getInstance(getIntent().getExtras())).commit();
        }
    }

    @Override
    public void reloadRequest() {

    }
}
