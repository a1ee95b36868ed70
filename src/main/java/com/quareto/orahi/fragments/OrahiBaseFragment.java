/*
 * Common base for the app's fragments. It inflates the layout a subclass names through getViewId
 * and offers lookup, click, text and visibility helpers that work on rootView. It keeps a
 * MarshMallowReceiver registered on the host activity from onCreate until onDestroy. It forwards
 * network requests to AppVolley, tagged with getTAG. The response hooks for internet errors, trial
 * expiry, false status and session expiry are empty for subclasses to override.
 */
package com.quareto.orahi.fragments;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quareto.orahi.CustomLogger.Log;
import com.quareto.orahi.enums.RequestMethod;
import com.quareto.orahi.listeners.VolleyListener;
import com.quareto.orahi.receivers.MarshMallowReceiver;
import com.quareto.orahi.utilities.OrahiApi;
import com.quareto.orahi.volley.AppVolley;
import com.quareto.orahi.volley.SMResponse;

import java.util.Map;

public abstract class OrahiBaseFragment extends MarshMallowFragments implements View.OnClickListener {
    protected View rootView;
    MarshMallowReceiver receiver;
    public final String TAG = "OrahiBaseFragment";

    public void onClick(View view) {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getTAG comes from the subclass and runs during onCreate, before any view exists.
        Log.d("Tracking Screen", "" + getTAG());
        registerMarshMallowReceiver();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = null;
        // A zero id means the subclass supplies no layout; the default Fragment implementation
        // then returns null and rootView stays null, so the findView-based helpers must not be
        // used.
        if (getViewId() != 0) {
            // Inflated with a null parent, so the layout_* attributes on the root element of the
            // layout are not applied.
            rootView = inflater.inflate(getViewId(), null);
            // Runs right after rootView is set, so subclasses can call findView inside their
            // findViewById.
            findViewById();
            mView = rootView;
        } else {
            mView = super.onCreateView(inflater, container, savedInstanceState);
        }
        return mView;
    }

    protected abstract void findViewById();

    protected abstract int getViewId();

    public View findView(int viewId) {
        // Requires rootView; throws NullPointerException when no layout was inflated.
        return rootView.findViewById(viewId);
    }

    public void setClickListeners(int... ids) {
        for (int id : ids) {
            // Each id must exist in rootView, otherwise findView returns null and this line
            // throws.
            findView(id).setOnClickListener(this);
        }
    }

    public void setClickListeners(View... views) {
        for (View v : views)
            v.setOnClickListener(this);
    }

    protected void setText(int id, String text) {
        TextView textView = (TextView) findView(id);
        textView.setText(text);
    }

    protected void setText(int id, String text, View view) {
        TextView textView = (TextView) view.findViewById(id);
        textView.setText(text);
    }

    public void registerMarshMallowReceiver() {
        // Creates and registers the receiver at most once. Repeated calls keep the existing one.
        if (receiver == null) {
            receiver = new MarshMallowReceiver(this);
            // Listens for the "mmAction" broadcast on the host activity, which is available during
            // onCreate.
            getActivity().registerReceiver(receiver, new IntentFilter("mmAction"));
        }
    }

    public void unRegsiterMarshMallowReceiver() {
        if (receiver != null) {
            // Setting the field back to null lets a later register call create a fresh receiver.
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    protected boolean isRunning=true;
    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy while the host activity can still be reached.
        unRegsiterMarshMallowReceiver();
        super.onDestroy();
        // Subclasses can read isRunning to skip work after destruction.
        isRunning=false;
    }
    public void processRequest(int type, Class responseType, String url,
                               String baseUrl, Map<String, String> params,
                               RequestMethod requestMethod, VolleyListener volleyListener) {
        // Only type, responseType, the tag, url, params, method and listener are passed on; the
        // baseUrl argument is not forwarded.
        AppVolley.processRequest(type, responseType, getTAG(), url, params,
                requestMethod, volleyListener);
    }
    public void processRequest(Class responseType, String url,
                               Map<String, String> params,
                               VolleyListener volleyListener) {
        // Shorthand: request type 1 with GET.
        this.processRequest(
                1, responseType, url,
                OrahiApi.getBaseUrl(getActivity()), params, RequestMethod.GET, volleyListener);
    }
    public void processRequest(int type, Class responseType,
                               Map<String, String> params,
                               VolleyListener volleyListner) {
        // Shorthand with a null url and GET, for the given request type.
        this.processRequest(type, responseType, null,
                OrahiApi.getBaseUrl(getActivity()), params, RequestMethod.GET,
                volleyListner);

    }

    public String getToolBarTilte(){
        return "";
    }
    public void onInternetException(SMResponse response, int request_code) {

    }
    public void onTrialVersionExpired(SMResponse response, int request_code) {

    }
    public void onStatusFalse(SMResponse response, int request_code) {

    }
    public void onSessionExpiry(SMResponse response, int request_code) {

    }
    protected void hideViews(View... views) {
        for (View v : views) {
            v.setVisibility(View.GONE);
        }
    }
    protected void showViews(View... views) {
        for (View v : views) {
            v.setVisibility(View.VISIBLE);
        }
    }
    protected void hideViews(int... views) {
        for (int id : views) {
            findView(id).setVisibility(View.GONE);
        }
    }
    protected void showViews(int... views) {
        for (int id : views) {
            findView(id).setVisibility(View.VISIBLE);
        }
    }

    public abstract String getTAG();

    public void startActivity(Bundle extras, Class targetActvity) {
        Intent intent = new Intent(getActivity(), targetActvity);
        intent.putExtras(extras);
        startActivity(intent);
    }
    public void startNextActivity(Class targetActvity) {
        startActivity(new Intent(getActivity(), targetActvity));
    }
    public void startActivityAndFinish(Bundle extras, Class targetActvity) {
        startActivity(extras, targetActvity);
        // Finishes the host right after starting the target, so the new screen replaces it.
        getActivity().finish();
    }

    protected void setTitle(String  tittle){
        AppCompatActivity appCompatActivity= (AppCompatActivity) getActivity();
        // Requires an AppCompatActivity host with a support action bar installed; otherwise the
        // cast fails or getSupportActionBar returns null.
        appCompatActivity.getSupportActionBar().setTitle(tittle);
    }
}
