/*
 * Lists local database tables as buttons. Each handler starts TableDetails and passes the chosen
 * table's name in the "name" extra, so one detail screen serves every table. The handlers take a
 * View, which is the signature that layout onClick attributes require.
 */
package com.quareto.orahi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.quareto.orahi.R;

public class DBTables extends MarshMallowActivity {
    private static String logTag = "DBTables";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_db_tables);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the options menu show, but nothing is inflated into it, so it stays
        // empty.
        return true;
    }

    public void UserLocationDetails(View view) {
        // The handlers differ only in the string put under "name", which is the value TableDetails
        // receives.
        Intent intent = new Intent(this, TableDetails.class);
        intent.putExtra("name", "UserLocationDetails");
        startActivity(intent);
    }

    public void GeoPlace(View view) {
        Intent intent = new Intent(this, TableDetails.class);
        intent.putExtra("name", "GeoPlace");
        startActivity(intent);
    }

    public void GroupMappedPlaces(View view) {
        Intent intent = new Intent(this, TableDetails.class);
        intent.putExtra("name", "GroupMappedPlaces");
        startActivity(intent);
    }

    public void GeoFenceDetails(View view) {
        Intent intent = new Intent(this, TableDetails.class);
        intent.putExtra("name", "GeoFenceDetails");
        startActivity(intent);
    }

    public void GeoFenceDetailsDump(View view) {
        Intent intent = new Intent(this, TableDetails.class);
        intent.putExtra("name", "GeoFenceDetailsDump");
        startActivity(intent);
    }

    public void UserLocationDumpDetails(View view) {
        Intent intent = new Intent(this, TableDetails.class);
        intent.putExtra("name", "UserLocationDumpDetails");
        startActivity(intent);
    }
}
