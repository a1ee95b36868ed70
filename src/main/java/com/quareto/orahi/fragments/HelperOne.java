/*
 * Displays one static page of the helper screens by inflating helper_one, with no data loading and
 * no menu items. The inflated view lives in a static field shared by all instances.
 * getInstance(HelpersScreen) records the host screen in another static field and returns a new
 * fragment.
 */
package com.quareto.orahi.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quareto.orahi.R;
import com.quareto.orahi.activity.HelpersScreen;

/**
 * Helper screen page showing the helper_one layout
 */
public class HelperOne extends OrahiBaseFragment {
    /**
     * As static fields, these are shared by every instance, so each getInstance(HelpersScreen)
     * call overwrites the host screen for all of them.
     */
    private static HelpersScreen helpersScreen;
    private static View rootView;

    /**
     * @param bundle instance of bundle for any argument to this fragment
     * @return HelperOne instance
     */
    public static HelperOne getInstance(Bundle bundle) {
        HelperOne fragment = new HelperOne();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static Fragment getInstance(HelpersScreen helpersScreen1) {
        helpersScreen = helpersScreen1;
        return new HelperOne();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Detaches the previously stored view from any parent it still has before a freshly
        // inflated one takes its place.
        if(rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if(parent != null)
                parent.removeView(rootView);
        }
        // An InflateException is silently caught, so the returned value is the old view, or null
        // if no inflation has succeeded before.
        try {
            rootView = (RelativeLayout) inflater.inflate(
                    R.layout.helper_one, container,
                    false);
            findViewById();
        } catch (InflateException e) {

        }

        return rootView;
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected int getViewId() {
        return 0;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public String getTAG() {
        return "Helper";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }
}
