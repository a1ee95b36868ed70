/*
 * Inflates the helper_two layout into a fragment, keeping the view in a static field that all
 * HelperTwo instances share. onCreateView first pulls any earlier view out of its parent, then
 * inflates and returns a new one. A HelpersScreen passed to getInstance is also kept statically.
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

public class HelperTwo extends OrahiBaseFragment{
    /**
     * Shared across instances; overwritten on each successful inflation.
     */
    private static View inflatedView;
    private static HelpersScreen helpersScreen;
    public static HelperTwo getInstance(Bundle bundle) {
        HelperTwo fragment = new HelperTwo();
        fragment.setArguments(bundle);
        return fragment;
    }
    public static Fragment getInstance(HelpersScreen helpersScreen) {
        // Last caller wins for every instance, since the field is static.
        HelperTwo.helpersScreen = helpersScreen;
        return new HelperTwo();
    }
    @Override
    public String getTAG() {
        return "Helper";
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Detaches a view left attached by a previous instance before a new one replaces the
        // static reference.
        if (inflatedView != null) {
            ViewGroup parent = (ViewGroup) inflatedView.getParent();
            if (parent != null)
                parent.removeView(inflatedView);
        }
        // On InflateException nothing is logged, and the older detached view (or null) is returned
        // instead.
        try {
            inflatedView = (RelativeLayout) inflater.inflate(R.layout.helper_two, container, false);
            findViewById();

        } catch (InflateException e) {
        }
        return inflatedView;
    }
}
