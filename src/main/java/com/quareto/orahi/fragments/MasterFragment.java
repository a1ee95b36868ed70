/*
 * Base for screens that share a set of animations and an options menu. onCreate turns the menu on
 * and loads six animations into static fields, once for all subclasses. It also fetches the
 * AppController instance. onActivityCreated then calls setViewSizes and callScreenDataRequest, in
 * that order. Most remaining members are empty hooks for subclasses to override.
 */
package com.quareto.orahi.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.quareto.orahi.AppController;
import com.quareto.orahi.R;
import com.quareto.orahi.listeners.MaterialDialogListener;
import com.quareto.orahi.volley.SMResponse;

public abstract class MasterFragment extends OrahiBaseFragment implements View.OnClickListener, MaterialDialogListener {

    protected AppController mAppController;
    /**
     * Static, so all MasterFragment subclasses share one set, loaded in onCreate by the first
     * fragment that finds any of them null.
     */
    static Animation leftInAnimation;
    static Animation leftOutAnimation;
    static Animation fadeInAnimation;
    static Animation fadeOutAnimation;
    static Animation topInAnimation;
    static Animation bottomOutAnimation;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // If any single animation is null, all six are reloaded, using the current host activity
        // as context.
        if(leftInAnimation==null||leftOutAnimation==null||fadeInAnimation==null||fadeOutAnimation==null||topInAnimation==null||bottomOutAnimation==null)
        {
            leftInAnimation=AnimationUtils.loadAnimation(getActivity(),R.anim.left_in);
            leftOutAnimation=AnimationUtils.loadAnimation(getActivity(),R.anim.left_out);
            fadeInAnimation=AnimationUtils.loadAnimation(getActivity(),R.anim.fade_in);
            fadeOutAnimation=AnimationUtils.loadAnimation(getActivity(),R.anim.fade_out);
            topInAnimation=AnimationUtils.loadAnimation(getActivity(),R.anim.top_in);
            bottomOutAnimation=AnimationUtils.loadAnimation(getActivity(),R.anim.bottom_out);
        }
        mAppController = AppController.getInstance();
    }
    @Override
    protected void findViewById() {

    }
    protected void setViewSizes()
    {

    }
    protected void callScreenDataRequest()
    {

    }
    protected void reloadRequest()
    {

    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs on every activity creation, including after a configuration change; both hooks are
        // empty here.
        setViewSizes();
        callScreenDataRequest();
    }
    @Override
    public void startActivity(Intent intent) {
        // Routes through the host activity instead of the fragment; getActivity() is null while
        // detached, so calling this then throws NullPointerException.
        getActivity().startActivity(intent);

    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onOkClicked(int requestCode) {

    }

    @Override
    public void onCancelClicked(int requestCode) {

    }

    @Override
    public void onDismissListener(int requestCode) {
    }

    public void getData(boolean swipe_refresh) {

    }

    public void sendScreenName(String screenName) {

        // Both sendScreenName overloads only return early when detached and do nothing otherwise.
        if (getActivity() == null) {
            return;
        }

    }

    public void sendScreenName(int recipe) {
        if (getActivity() == null) {
            return;
        }
    }

    @Override
    public void onInternetException(SMResponse response, int request_code) {
        // Delegates to OrahiBaseFragment, whose version is empty.
        super.onInternetException(response, request_code);

    }
}
