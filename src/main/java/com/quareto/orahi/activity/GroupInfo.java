/*
 * Shows the group_info layout and records a GROUP_INFO screen view through Analytics on creation;
 * the base class's view-binding and reload hooks do nothing here.
 */
package com.quareto.orahi.activity;

import android.os.Bundle;

import com.quareto.orahi.R;
import com.quareto.orahi.others.Analytics;

public class GroupInfo extends OrahiBaseActivity {

    public final String TAG = GroupInfo.class.getSimpleName();

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_info);
        Analytics.trackScreen("GROUP_INFO");
    }



    @Override
    public void findViewById() {

    }

    @Override
    public void reloadRequest() {

    }
}
