/*
 * Fills one text view from the travel plan returned by TravelPlan.getRealPlanner, under a toolbar
 * whose arrow acts as back.
 */
package com.quareto.orahi.activity;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.quareto.orahi.R;
import com.quareto.orahi.models.user.TravelPlan;

/**
 * Details of the planned ride: its day, leaving time, route and whether the user drives or rides.
 */
public class RideDetails extends OrahiBaseActivity {

    public final String TAG = "RideDetails";

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected int getResourceId() {
        return R.layout.activity_ride_details;
    }

    @Override
    public void findViewById() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Ride Details");
        toolbar.setNavigationIcon(R.drawable.ic_navigation_arrow_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // The string resource takes five values in this order: day title, date without year, time,
        // travel type and role. A travel mode of "carowner" in any letter case shows Car Owner,
        // and every other value, null included, shows Passenger.
        TravelPlan plan = TravelPlan.getRealPlanner();
        ((TextView) findViewById(R.id.ride_details)).setText(getString(R.string.ride_details,
                plan.getTravelDateTitle(), plan.getTravelDateWithoutYear(), plan.getTravelTime(), plan.getTravelType(),
                "carowner".equalsIgnoreCase(plan.getTravelMode()) ? "Car Owner" : "Passenger"));
    }

    @Override
    public void reloadRequest() {

    }
}
