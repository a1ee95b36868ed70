/*
 * Inflates the helper_three layout and keeps the result in a static view slot shared by every
 * HelperThree instance. Each onCreateView detaches the previously stored view from its parent,
 * inflates a fresh one and returns it. Instances come from either getInstance overload. One
 * overload sets an argument bundle; the other stores the given HelpersScreen in a static field.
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

public class HelperThree extends OrahiBaseFragment {
    /**
     * Static, so every instance shares it; it always refers to the most recently inflated view.
     */
    private static View inflatedView;
    private static HelpersScreen helpersScreen;
    public static HelperThree getInstance(Bundle bundle) {
        HelperThree fragment = new HelperThree();
        fragment.setArguments(bundle);
        return fragment;
    }
    public static Fragment getInstance(HelpersScreen helpersScreen) {
        // Static assignment, so the last call applies to all instances; the fragment returned on
        // this path has no arguments.
        HelperThree.helpersScreen = helpersScreen;
        return new HelperThree();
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
        // Zero would make OrahiBaseFragment skip its own inflation, but this class replaces
        // onCreateView entirely, so that path is not reached.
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
        // A view from an earlier instance that is still attached to an old parent is removed
        // first, so the shared reference does not keep it inside that hierarchy.
        if (inflatedView != null) {
            ViewGroup parent = (ViewGroup) inflatedView.getParent();
            if (parent != null)
                parent.removeView(inflatedView);
        }
        // An InflateException is swallowed, and the method returns whatever the static field
        // holds: the already detached older view, or null on the first call.
        try {
            inflatedView = (RelativeLayout) inflater.inflate(R.layout.helper_three, container, false);
            findViewById();

        } catch (InflateException e) {
        }
        return inflatedView;
    }
}
