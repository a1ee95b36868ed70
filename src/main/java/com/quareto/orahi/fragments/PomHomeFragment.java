/*
 * Hosts a home screen that, on each resume, binds its views to a toolbar-based action bar on the
 * host activity and then runs a location permission chain. It asks for fine location first
 * (request 9) and then coarse location (request 7); once both are granted, it builds and connects
 * a Google Play services location client. When that client connects, checkLocationSettings may
 * prompt the user to turn on device location or offer a battery-saving change, each at most once
 * while the flags in Constants stay set. A refusal shows a rationale dialog whose agree button
 * restarts the chain, and the receiver, sync observer and client are each released in a paired
 * lifecycle callback.
 */
package com.quareto.orahi.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.balysv.materialripple.MaterialRippleLayout;
import com.facebook.FacebookSdk;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.quareto.orahi.AppController;
import com.quareto.orahi.CustomLogger.Log;
import com.quareto.orahi.R;
import com.quareto.orahi.activity.HomeActivity;
import com.quareto.orahi.listeners.OnPOMGroupClickListener;
import com.quareto.orahi.listeners.POMSyncObserver;
import com.quareto.orahi.models.pom.groups.POMGroupParent;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.receivers.MarshMallowReceiver;
import com.quareto.orahi.uiHelpers.view.ExpandableHeightGridView;
import com.quareto.orahi.utilities.ActivityUtils;
import com.quareto.orahi.utilities.Constants;
import com.quareto.orahi.utilities.OPref;

import java.util.ArrayList;
import java.util.List;

public class PomHomeFragment extends MarshMallowFragments implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, POMSyncObserver.POMObserver{

    public final String TAG = "PomHomeFragment";
    /**
     * These fields are static, so every instance shares them and the last instance to set them
     * wins. homeActivity must be set through getInstance(HomeActivity, FragmentManager) before
     * onResume runs.
     */
    private static HomeActivity homeActivity;
    private static FragmentManager fragmentManager;
    private static View rootView;
    private static Toolbar toolbar;
    private ActionBar actionBar;
    private RelativeLayout helpLayout;
    private MaterialRippleLayout createGroupLayout;
    private ExpandableHeightGridView groupGridView;
    private List<POMGroupParent> pomGroups = new ArrayList<>();
    private TextView installAppText;
    private ScrollView scrollView;

    /**
     * Brings the permission answers the activity broadcasts ("mmAction") to this fragment.
     */
    private final MarshMallowReceiver permissionReceiver = new MarshMallowReceiver(this);
    /**
     * Set to true only when the fine-location grant (request 9) arrives; nothing in this class
     * sets it back to false.
     */
    private boolean locationPermissionGranted;
    private boolean coarseLocationGranted;
    /**
     * Provides the entry point to Google Play services.
     */
    protected GoogleApiClient mGoogleApiClient;

    /**
     * Only attaches the bundle and leaves the static homeActivity as it was, so setUpViews relies
     * on the other factory having run earlier.
     */
    public static Fragment getInstance(Bundle bundle) {
        PomHomeFragment fragment = new PomHomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only this factory sets homeActivity. setUpViews, the permission flow and the location checks
     * all use homeActivity.
     */
    public static Fragment getInstance(HomeActivity activity, FragmentManager fragmentManager) {
        PomHomeFragment.homeActivity = activity;
        PomHomeFragment.fragmentManager = fragmentManager;
        return new PomHomeFragment();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so no view is created and the fragment
        // is not added to the sync observer either.
        if(container == null){
            return null;
        }

        POMSyncObserver.getInstance().addListener(this);
        Analytics.trackScreen("POM_HOME");
        // The cast requires the layout root to be a RelativeLayout; setUpViews reads the view from
        // this static field.
        rootView = (RelativeLayout)inflater.inflate(R.layout.pom_home_fragment, container, false);
        return rootView;
    }

    /**
     * Runs on every onResume, so views are looked up again, listeners reattached and loadGroups
     * called on each resume; setHasOptionsMenu(true) is what makes onCreateOptionsMenu, and
     * through it inflateToolbar, get called.
     */
    private void setUpViews() {
        setHasOptionsMenu(true);
        toolbar = rootView.findViewById(R.id.toolbarPOM);
        // The toolbar must become the support action bar first, so that getSupportActionBar
        // returns the bar the next lines configure.
        homeActivity.setSupportActionBar(toolbar);
        actionBar = homeActivity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_action_menu));

        helpLayout = rootView.findViewById(R.id.rl_help);
        installAppText = rootView.findViewById(R.id.install_new_app);
        installAppText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If starting the view intent throws, for example when no activity can handle it,
                // the exception is caught and a toast is shown instead.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.orahi.pom&hl=en"));
                    startActivity(intent);
                }catch (Exception ex){
                    Toast.makeText(FacebookSdk.getApplicationContext(), "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
                    ex.printStackTrace();
                }
            }
        });

        createGroupLayout = rootView.findViewById(R.id.mv_create_group);
        createGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createGroup("","");
            }
        });
        scrollView = rootView.findViewById(R.id.sv_pom_home);
        groupGridView = rootView.findViewById(R.id.gridView);
        loadGroups();
    }

    /**
     * Starts the chain at fine location with request code 9; any exception thrown while checking
     * is printed and the chain stops.
     */
    public void checkPhonePermissions(){
        try {
            hasPermission(Manifest.permission.ACCESS_FINE_LOCATION, 9, "");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void grantPermission(int requestCode) {
        switch (requestCode) {
            case 7:
                hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION, 7, "");
                break;
            case 9:
                hasPermission(Manifest.permission.ACCESS_FINE_LOCATION, 9, "");
                break;
        }
    }

    @Override
    public void onMMPermisssoinResult(int requestCode, boolean result, String tag) {
        super.onMMPermisssoinResult(requestCode, result, tag);
        switch (requestCode){
            case 9:
                if(result){
                    // The controller's flag keeps the database from being initialized twice when
                    // fine location is granted again on a later resume.
                    if(!AppController.getInstance().isDatabaseInitialized)
                        AppController.getInstance().initDB();
                    locationPermissionGranted = true;
                    grantPermission(7);

                }else {
                    showPermissionRationale("To provide you genuine Co-Travellers we need to access your fine location. " +
                            "Please allow us to get the permission for your smooth experience ");
                }
                break;
            case 7:
                if(result){
                    // Build must come first, because connectGoogleApi does nothing while
                    // mGoogleApiClient is null.
                    buildGoogleApiClient();
                    connectGoogleApi();
                    coarseLocationGranted = true;
                }else {
                    showPermissionRationale("To provide you genuine Co-Travellers we need to access your fine location. " +
                            "Please allow us to get the permission for your smooth experience ");
                }
                break;
        }
    }

    /**
     * Acts only when a profile exists and is logged in. An existing client is reused, and
     * checkLocationSettings runs in both branches; it does nothing until the client is connected,
     * so the first real check comes from onConnected.
     */
    protected synchronized void buildGoogleApiClient() {
        if(AppController.getUserProfile()!=null) {
            if ((AppController.getUserProfile()).isLoginStatus()) {
                try {
                    if (mGoogleApiClient == null) {
                        // The auto-manage id is the numeric user id plus 9, e.g. user id "41"
                        // gives 50; a non-numeric id makes parseInt throw, which is caught below,
                        // and then no client is built.
                        int requestCode = AppController.getUserProfile() != null ? Integer.parseInt(
                                AppController.getUserProfile().getUserID()) + 9 : 0;
                        // enableAutoManage ties the connection to the host activity's lifecycle,
                        // and stopAutoManage in disconnectGoogleApi releases that tie.
                        mGoogleApiClient = new GoogleApiClient.Builder(homeActivity)
                                .enableAutoManage(homeActivity, requestCode, this)
                                .addConnectionCallbacks(this)
                                .addOnConnectionFailedListener(this)
                                .addApi(LocationServices.API)
                                .build();
                        checkLocationSettings();
                    } else {
                        checkLocationSettings();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Any letter case of "high" counts as accurate, e.g. "High". A missing profile or accuracy
     * throws, is caught, and leaves isAccurate false. Both prompts sit inside the askedOnce check
     * and run only while the client is connected.
     */
    private void checkLocationSettings() {
        boolean isAccurate = false;
        try {
            isAccurate = AppController.getUserProfile().getAccuracy().equalsIgnoreCase("high");
        } catch (Exception e){
            e.printStackTrace();
        }
        boolean isEnabled = homeActivity.isDeviceLocationEnabled(homeActivity, isAccurate);
        int currLocMode = homeActivity.getLocationMode(homeActivity);
        if(!Constants.askedOnce && mGoogleApiClient!=null && mGoogleApiClient.isConnected()) {
            if (!isEnabled) {
                // Set before prompting, so later resumes or reconnects do not ask again while this
                // static flag stays true.
                Constants.askedOnce = true;
                // A high-accuracy profile passes 100 to locationChecker; any other profile passes
                // 102.
                if (isAccurate){
                    ActivityUtils.locationChecker(mGoogleApiClient, homeActivity, 100);
                }else {
                    ActivityUtils.locationChecker(mGoogleApiClient, homeActivity, 102);
                }
            }
            // The battery dialog is offered at most once while askedOnceLocDown stays true. It
            // only appears when location is on, the profile is not "high", and the device mode is
            // high accuracy.
            if(isEnabled && !isAccurate && !Constants.askedOnceLocDown && currLocMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY){
                Constants.askedOnceLocDown = true;
                new MaterialDialog.Builder(homeActivity)
                        .title("Save Battery")
                        .content("Your location is in High Accuracy mode whereas Orahi settings is in Balanced Power. " +
                                "Do you want to switch location to save battery?")
                        .positiveText("Okay")
                        .negativeText("Cancel")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                // Okay opens the system location settings so the user can change
                                // the mode; Cancel only closes the dialog.
                                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            }
                        })
                        .show();
            }
        }
    }

    private void createGroup(String name, String password) {
    }

    public void loadGroups(){
    }

   public void itemClicked(int position){
       pomGroups.get(position);
    }


    OnPOMGroupClickListener groupClickListener = new OnPOMGroupClickListener() {
        @Override
        public void onResponse(int position) {
            pomGroups.get(position).getPomGroup();
            pomGroups.get(position).getDummyGroup();
        }
    };


    /**
     * Clears the menu before inflating, so repeated options-menu creation does not stack duplicate
     * items; the listener returns true, so every click counts as handled.
     */
    public void inflateToolbar() {
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_pom);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                switch (id){
                    default:
                        break;
                }
                return true;
            }
        });

        toolbar.setTitle("Peace of mind");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflateToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once per fragment instance, so the receiver stays active across view
        // recreation until onDestroy.
        getActivity().registerReceiver(permissionReceiver, new IntentFilter("mmAction"));
    }

    @Override
    public void onDestroy() {
        // Must stay paired with the registration in onCreate, because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(permissionReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Views are set up before the permission check because the permission flow can reach
        // dialogs and the action bar through homeActivity.
        setUpViews();
        checkPhonePermissions();
        OPref.saveData("last_home_page", homeActivity.getlastindex()+"");
    }
    public Toolbar getToolbar(){
        return toolbar;
    }

    @Override
    public void onSyncCompleted(boolean run) {
        loadGroups();
    }

    @Override
    public void onDestroyView() {
        // Undoes what onCreateView and the permission chain set up, so the next view and resume
        // start with a newly built client.
        super.onDestroyView();
        POMSyncObserver.getInstance().remove(this);
        disconnectGoogleApi();
    }

    /**
     * Agree restarts the chain from fine location; Disagree only closes the dialog, and the next
     * onResume asks again.
     */
    private void showPermissionRationale(String text){
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(homeActivity)
                .title("Permission Required")
                .content(text)
                .positiveText(R.string.agree)
                .negativeText(R.string.disagree)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        checkPhonePermissions();
                    }
                });
        dialogBuilder.show();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if(mGoogleApiClient!=null && !mGoogleApiClient.isConnected()){
            connectGoogleApi();
        }else {
            Log.i(TAG, "GEO:Connected to GoogleApiClient");
            checkLocationSettings();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Disconnects, releases auto-management from the activity, then drops the reference so that
     * buildGoogleApiClient creates a new client; does nothing when no client exists.
     */
    private void disconnectGoogleApi(){
        Log.v(TAG, "GEO: disabling google API client");
        if (mGoogleApiClient!=null) {
            mGoogleApiClient.disconnect();
            mGoogleApiClient.stopAutoManage(homeActivity);
            mGoogleApiClient = null;
        }
    }
    private void connectGoogleApi(){
        if(mGoogleApiClient!=null && !mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // The connection to Google Play services was lost; only logged here.
        Log.i(TAG, "GEO:Connection suspended");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Refer to the javadoc for ConnectionResult to see what error codes might be returned in
        // onConnectionFailed.
        Log.i(TAG, "GEO:Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
    }
}
