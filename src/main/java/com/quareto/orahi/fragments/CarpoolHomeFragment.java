/*
 * Hosts the carpool home screen: a three-page pager with a matching tab bar, a toolbar that
 * becomes the activity's action bar, and a spinner that switches the user between car-owner and
 * passenger mode. onCreateView builds the views and starts a weekly reference-data sync. It also
 * schedules one unread-notification check and, for logged-in users, sets up a Google Play services
 * location client. onResume refreshes the ride planner, restarts the fine-then-coarse location
 * permission chain and reloads offers. Most views and the host activity live in static fields that
 * getInstance(HomeActivity, FragmentManager) and onCreateView fill in, so that call must come
 * first and the static helpers only work once a view exists.
 */
package com.quareto.orahi.fragments;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.astuetz.PagerSlidingTabStrip;
import com.daprlabs.cardstack.SwipeDeck;
import com.eftimoff.viewpagertransformers.ZoomOutSlideTransformer;
import com.gigamole.navigationtabbar.ntb.NavigationTabBar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.quareto.orahi.AppController;
import com.quareto.orahi.CustomLogger.Log;
import com.quareto.orahi.PersistenceSearch.SearchBoxCustom;
import com.quareto.orahi.R;
import com.quareto.orahi.activity.HomeActivity;
import com.quareto.orahi.adapters.SampleFragmentPagerAdapter;
import com.quareto.orahi.drawer.MaterialSection;
import com.quareto.orahi.enums.RequestMethod;
import com.quareto.orahi.listeners.DrawerClosedObserver;
import com.quareto.orahi.listeners.HomeDeepLinkObserver;
import com.quareto.orahi.listeners.OnCardSwipeListener;
import com.quareto.orahi.listeners.OnCardUpdateListener;
import com.quareto.orahi.listeners.RideScreenObserver;
import com.quareto.orahi.listeners.VolleyListener;
import com.quareto.orahi.models.ParamObject;
import com.quareto.orahi.models.gendata.Companylist;
import com.quareto.orahi.models.gendata.GenDataResponse;
import com.quareto.orahi.models.gendata.Makelist;
import com.quareto.orahi.models.gendata.Modellist;
import com.quareto.orahi.models.notifications.Notifications;
import com.quareto.orahi.models.travellers.SearchResult;
import com.quareto.orahi.models.user.TravelPlan;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.uiHelpers.dialogs.TimePickerFragment;
import com.quareto.orahi.uiHelpers.view.FontText;
import com.quareto.orahi.utilities.ActivityUtils;
import com.quareto.orahi.utilities.Constants;
import com.quareto.orahi.utilities.OPref;
import com.quareto.orahi.utilities.Util;
import com.quareto.orahi.utilities.Utility;
import com.quareto.orahi.volley.AppVolley;
import com.quareto.orahi.volley.SMResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements the Play services connection and result callbacks for its own client, plus the
 * drawer-close and deep-link observer interfaces; the observer registrations are made in initViews
 * and undone in onDestroy.
 */
public class CarpoolHomeFragment extends OrahiBaseFragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ResultCallback<Status>, DrawerClosedObserver.DrawerCheckObserver,
        HomeDeepLinkObserver.HomeDeepLinkCheckObserver {

    /**
     * Static, so these are shared by every instance: the latest onCreateView overwrites the views,
     * and the static accessors return whatever the last created view holds, or null before any
     * view exists.
     */
    private static HomeActivity homeActivity;
    private static FragmentManager fragmentManager;
    private static SampleFragmentPagerAdapter pagerAdapter;
    private static View rootView, headerView;
    private static ViewPager viewPager;
    private static Toolbar toolbar;
    private static NavigationTabBar tabBar;
    private static ScrollView searchItemLayout;
    private static SearchBoxCustom chatSearchbox, travellersSearchbox;
    private static ActionBar actionBar;
    /**
     * Index of the pager page last reported to togglePanel; setupModeSpinner shows the spinner
     * only while this is 0.
     */
    public int homeSlider = 0;
    public int manageRIderCounter = 0;
    public int manageDialogCounter = 0;
    public RelativeLayout mParentTooltip;
    public TextView mTooltipTitle;
    List<SearchResult> searchResults = new ArrayList<>();
    List<SearchResult> travellerResults = new ArrayList<>();
    public Spinner modeSpinner;
    private PagerSlidingTabStrip tabStrip;
    private SwipeDeck cardDeck;
    private boolean finePermissionGranted, coarsePermissionGranted;
    private int lastSlider = 0;
    private static RelativeLayout addGroupLayout;
    public Button invite_got_it;
    public ImageView posSwipe, negSwipe;
    /**
     * Used to keep track of whether geofences were added.
     */
    private boolean geofencesAdded;
    private PendingIntent geofencePendingIntent;
    /**
     * Number of stored company rows above which clearOversizedGenData wipes all three reference
     * tables before a sync saves new rows.
     */
    private int recordLimit = 2000;
    private boolean dialogShown = false;
    private boolean geoInitialized = false;

    /**
     * Provides the entry point to Google Play services.
     */
    protected GoogleApiClient mGoogleApiClient;
    /**
     * The list of geofences.
     */
    protected ArrayList<Geofence> mGeofenceList = new ArrayList<Geofence>();

    public static final long GEOFENCE_EXPIRATION_IN_HOURS = 8;
    public static final HashMap<String, LatLng> GEOFENCE_MAP = new HashMap<>();
    public static final float GEOFENCE_RADIUS_IN_METERS = 300.0f;
    public static final float GEOFENCE_RADIUS_IN_METERS_DESTINATION = 50.0f;
    /**
     * 8 hours becomes 8 * 60 * 60 * 1000 = 28,800,000 ms, computed in long because the hour
     * constant is long.
     */
    public static final long GEOFENCE_EXPIRATION_IN_MILLISECONDS = GEOFENCE_EXPIRATION_IN_HOURS * 60 * 60 * 1000;
    private long lastCheckTime = 0;

    /**
     * Listener with empty handlers, installed while the spinner's selection is set in code, so
     * that selection neither saves the travel mode nor fires a mode-change event.
     */
    AdapterView.OnItemSelectedListener modeSelectionListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Real mode listener: position 0 means car-owner and any other position means passenger. The
     * mode is written to both the real travel planner and the user profile, both are saved, and
     * then MODE_CHANGED is dispatched through RideScreenObserver.
     */
    AdapterView.OnItemSelectedListener modeChangeListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Constants.lastModePosition = position;
            TravelPlan fPlan = TravelPlan.getRealPlanner();
            if (position == 0) {
                fPlan.setTravelMode("carowner");
                AppController.getUserProfile().setUserTravelMode("carowner");
            } else {
                fPlan.setTravelMode("passenger");
                AppController.getUserProfile().setUserTravelMode("passenger");
            }
            Log.v("OrahiBaseFragment", "Item selected at pos " + position);

            // Both saves happen before the dispatch below, so the new mode is already persisted
            // when any MODE_CHANGED listener runs.
            AppController.getUserProfile().save();
            fPlan.save();
            Log.v("OrahiBaseFragment", "PLANNER 8");
            RideScreenObserver.dispatchEvent("MODE_CHANGED", true);


        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * Maps a text response to a swipe of the top card, compared case-insensitively: "neg" swipes
     * left and "pos" swipes right, each passing 1000. Any other text is ignored.
     */
    OnCardSwipeListener cardSwipeListener = new OnCardSwipeListener() {
        @Override
        public void onResponse(String response) {
            if (response.equalsIgnoreCase("neg"))
                cardDeck.swipeTopCardLeft(1000);
            else if (response.equalsIgnoreCase("pos"))
                cardDeck.swipeTopCardRight(1000);
        }
    };
    OnCardUpdateListener cardUpdateListener = new OnCardUpdateListener() {
        @Override
        public void onResponse(SearchResult searchResult) {
        }
    };

    /**
     * Only sets the arguments; it leaves the static activity and fragment manager as they were, so
     * it relies on the other factory having run earlier in the process.
     */
    public static Fragment getInstance(Bundle args) {
        CarpoolHomeFragment homeFragment = new CarpoolHomeFragment();
        homeFragment.setArguments(args);
        return homeFragment;
    }

    /**
     * Stores the host activity and fragment manager in static fields read by initViews,
     * setupModeSpinner, the permission and location code, and showTimePickerDialog. Call this
     * before the fragment's view is created.
     */
    public static Fragment getInstance(HomeActivity activity, FragmentManager manager) {
        homeActivity = activity;
        fragmentManager = manager;
        return new CarpoolHomeFragment();
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected int getViewId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without a container nothing is inflated and none of the setup below runs: no views, no
        // reference-data sync, no notification check and no location client.
        if (container == null) {
            Log.v("OrahiBaseFragment", "Container nullllll");
            return null;
        }
        // The root is kept in a static field so setUpNavigationIcon and the static getters can
        // find views without a fragment instance.
        rootView = (RelativeLayout) inflater.inflate(R.layout.carpool_home_fragment, container, false);
        // Order matters: initViews fills in the views that the notification check and the location
        // code use afterwards.
        initViews();
        getGenDataFromServer();
        updateNotificationRegularly();
        initLocationClient();
        return rootView;
    }

    /**
     * initialised different views
     *
     * @return void
     */
    private void initViews() {
        searchItemLayout = (ScrollView) rootView.findViewById(R.id.sv_search_items);
        chatSearchbox = (SearchBoxCustom) rootView.findViewById(R.id.searchbox);
        travellersSearchbox = (SearchBoxCustom) rootView.findViewById(R.id.searchbox_travellers);
        chatSearchbox.setLogoText("search orahi...");
        travellersSearchbox.setLogoText("enter name");

        addGroupLayout = (RelativeLayout) rootView.findViewById(R.id.rl_add_group);

        mParentTooltip = (RelativeLayout) rootView.findViewById(R.id.invite_tooltip);
        mTooltipTitle = (FontText) rootView.findViewById(R.id.invite_text);
        posSwipe = (ImageView) rootView.findViewById(R.id.pos_swipe);
        negSwipe = (ImageView) rootView.findViewById(R.id.neg_swipe);
        invite_got_it = (Button) rootView.findViewById(R.id.invite_got_it);
        // A click listener, even an empty one, makes the tooltip clickable, so taps on it are
        // consumed instead of reaching the views underneath.
        mParentTooltip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        modeSpinner = (Spinner) rootView.findViewById(R.id.spinner_mode);
        setupModeSpinner();
        headerView = rootView.findViewById(R.id.header);
        // Must run before the pager adapter is built below, since it assigns the static toolbar
        // that the adapter receives.
        setUpNavigationIcon();
        // Registers for deep-link redirects and drawer-close events; onDestroy removes both
        // registrations.
        HomeDeepLinkObserver.getInstance().addListener(this);
        DrawerClosedObserver.getInstance().addListener(this);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        tabBar = (NavigationTabBar) rootView.findViewById(R.id.ntb_horizontal);
        // The adapter gets the toolbar and the tooltip looked up above, which is why those views
        // are found before this line.
        pagerAdapter = new SampleFragmentPagerAdapter(homeActivity, fragmentManager, toolbar, mParentTooltip, this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageTransformer(true, new ZoomOutSlideTransformer());
        // Keeps up to three pages on each side alive, so with three pages none is destroyed while
        // the user swipes between them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page change updates homeSlider, the spinner's visibility, the chat search
                // box and the notification badge.
                togglePanel(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Tabs are built after the adapter is set, because setupTabs binds the tab bar to this
        // pager starting at page 0.
        setupTabs();

    }

    /**
     * Static, and reads the static rootView and homeActivity, so it only works once
     * getInstance(HomeActivity, FragmentManager) and onCreateView have run. onResume and
     * onDrawerClosed call it again to reclaim the action bar for this fragment's toolbar.
     */
    public static void setUpNavigationIcon() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbarCarpool);
        homeActivity.setSupportActionBar(toolbar);
        actionBar = homeActivity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        // The navigation button enabled above shows the menu icon rather than the default arrow.
        toolbar.setNavigationIcon(homeActivity.getResources().getDrawable(R.drawable.ic_action_menu));
    }

    public RelativeLayout getmParentTooltip() {
        return mParentTooltip;
    }

    /**
     * Called from the pager's page listener. Page 0 shows the mode spinner, pages 1 and 2 hide it,
     * and any other index leaves it unchanged; every call also hides the chat search box and
     * refreshes the badge.
     */
    public void togglePanel(int pos) {
        setHomeSlider(pos);
        toolbar.setTitle("");
        switch (pos) {
            case 0:
                modeSpinner.setVisibility(View.VISIBLE);
                break;
            case 1:
                modeSpinner.setVisibility(View.GONE);
                break;
            case 2:
                modeSpinner.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        CarpoolHomeFragment.getChatSearchbox().hideCircularly(homeActivity);

        checkForNotifications();
    }

    public static ScrollView getSearchItemLayout() {
        return searchItemLayout;
    }

    public static SearchBoxCustom getChatSearchbox() {
        return chatSearchbox;
    }

    public static SearchBoxCustom getTravellersSearchbox() {
        return travellersSearchbox;
    }

    public static RelativeLayout getAddGroupLayout() {
        return addGroupLayout;
    }

    /**
     * The order of the two entries fixes the positions modeChangeListener expects: 0 for car-owner
     * and 1 for passenger.
     */
    public void setupModeSpinner() {
        try {
            List<String> modes = new ArrayList<String>();
            modes.add("Car-Owner");
            modes.add("Passenger");
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(homeActivity,
                    R.layout.layout_drop_title, modes);

            dataAdapter.setDropDownViewResource(R.layout.layout_drop_list);
            modeSpinner.setAdapter(dataAdapter);
            // The no-op listener goes in first so the selection set below, which the spinner
            // reports to its listener after layout, does not count as a user mode change.
            modeSpinner.setOnItemSelectedListener(modeSelectionListener);
            // A mode matching neither string leaves the spinner on its first entry. A null mode
            // throws here, and the catch then skips the delayed listener swap.
            if (AppController.getUserProfile().getUserTravelMode().equalsIgnoreCase("carowner")) {
                modeSpinner.setSelection(0, false);
                Log.v("OrahiBaseFragment", "PLANNER 9");
            }
            if (AppController.getUserProfile().getUserTravelMode().equalsIgnoreCase("passenger")) {
                modeSpinner.setSelection(1, false);
                Log.v("OrahiBaseFragment", "PLANNER 10");
            }
            // Shown only when the activity's last index and this fragment's page are both 0;
            // otherwise the visibility from the layout is kept.
            if (homeActivity.getlastindex() == 0 && getHomeSlider() == 0) {
                modeSpinner.setVisibility(View.VISIBLE);
            }
            // After 1000 ms the real listener replaces the no-op one, so only selections made
            // after that change the mode.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    modeSpinner.setOnItemSelectedListener(modeChangeListener);
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pair this with setModeListener around a selection set in code: clear the listener, set the
     * selection, then restore it, which again takes effect after 1000 ms.
     */
    public void clearModeListener() {
        modeSpinner.setOnItemSelectedListener(modeSelectionListener);
    }

    public void setModeListener() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                modeSpinner.setOnItemSelectedListener(modeChangeListener);
            }
        }, 1000);
    }

    @Override
    public String getTAG() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * sets up icons for the tabs listing and matched rides
     *
     * @return void
     */
    private void setupTabs() {
        try {
            // Cleared first so that rebuilding the view does not add a second set of tabs to the
            // activity's shared list.
            homeActivity.tabSections.clear();

            // Uses the colors at indexes 0, 2 and 3, so the array needs at least four entries. A
            // shorter array or a bad color string throws, and the empty catch leaves the tab bar
            // partly set up.
            String[] colors = homeActivity.getResources().getStringArray(R.array.tabColors);

            homeActivity.tabSections.add(
                    new NavigationTabBar.Model.Builder(
                            getResources().getDrawable(R.drawable.ride_tab),
                            Color.parseColor(colors[0])
                    ).title("Ride").build());

            homeActivity.tabSections.add(
                    new NavigationTabBar.Model.Builder(
                            getResources().getDrawable(R.drawable.rank_tab),
                            Color.parseColor(colors[2])
                    ).title("Ranking").build());
            homeActivity.tabSections.add(
                    new NavigationTabBar.Model.Builder(
                            getResources().getDrawable(R.drawable.offer_tab),
                            Color.parseColor(colors[3])
                    ).title("Offers").build());

            tabBar.setModels(homeActivity.tabSections);
            // Binds the tab bar to the pager at page 0, so tab taps and page swipes stay in step.
            tabBar.setViewPager(viewPager, 0);
            tabBar.setBehaviorEnabled(true);
            tabBar.setOnTabBarSelectedIndexListener(new NavigationTabBar.OnTabBarSelectedIndexListener() {
                @Override
                public void onStartTabSelected(NavigationTabBar.Model model, int index) {
                }

                @Override
                public void onEndTabSelected(NavigationTabBar.Model model, int index) {
                }
            });
            tabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Constants.fromResumeForPager) {
            // One-shot flag: it is cleared before use, so the saved page is restored only on the
            // first resume after the flag was set.
            Constants.fromResumeForPager = false;
            swipePager(getHomeSlider());
        }
        /**
         * When resumed from background, the ride planner is moved to the next ride after one minute
         * of idling; otherwise after two minutes.
         */
        if (AppController.activityResumedFromBackground) {
            AppController.activityResumedFromBackground = false;
            checkAndSwitchToNextRideListing(60000);

            /**
             * We check if we need to update user's profile or not
             */
            ActivityUtils.checkAndGetFreshProfile(homeActivity);
        } else {
            checkAndSwitchToNextRideListing(120000);
        }

        // Restarts the fine-then-coarse location permission chain on every resume.
        checkPhonePermissions();
        homeActivity.getOffersInBackground();
        // Reclaims the action bar for this fragment's toolbar on each resume.
        setUpNavigationIcon();
    }

    /**
     * Limits how often the planner is refreshed: it acts only when more than time ms have passed
     * since Constants.userIdleTimeStamp, then moves that stamp to now. With time 60000 and a stamp
     * at 10:00:00, a call at 10:00:45 does nothing, while one at 10:01:30 resets the stamp and
     * tries savePlannerIfStale. A stamp of 0 always passes.
     */
    public void checkAndSwitchToNextRideListing(int time) {
        long currentTimeStamp = System.currentTimeMillis();
        long lastIdleStamp = 0;
        try {
            lastIdleStamp = Constants.userIdleTimeStamp;
        } catch (Exception ignored) {
        }
        if (currentTimeStamp - time > lastIdleStamp) {
            Constants.userIdleTimeStamp = currentTimeStamp;
            savePlannerIfStale();
        }
    }

    /**
     * Acts only for a logged-in user whose ride plan last changed more than 30 * 60 * 1000 =
     * 1,800,000 ms ago, so a recent change keeps the plan the user picked.
     */
    private void savePlannerIfStale() {
        if (null != AppController.getUserProfile() && AppController.getUserProfile().isLoginStatus()) {
            if (System.currentTimeMillis() - Constants.ridePlanChangedTime > (30 * 60 * 1000)) {
                savePlannerForNextRide();
            }
        }
    }

    /**
     * Rebuilds the real planner for today's next ride and saves it. Before noon it plans the trip
     * from home, using the profile's home ETD and riding mode "0"; from noon it plans the return,
     * using the office ETD and riding mode "1". At 08:30 the hour is 8 and the home branch runs;
     * at 14:00 the hour is 14 and the office branch runs.
     */
    public void savePlannerForNextRide() {

        if (null != AppController.getUserProfile() && AppController.getUserProfile().isLoginStatus()) {
            String date;
            String time;

            TravelPlan fPlan = TravelPlan.getRealPlanner();
            date = Util.getCurrentDateServer(null);
            // A null or empty travel mode falls back to the profile's (passenger when it has none)
            // before the plan is rebuilt.
            if (null == fPlan.getTravelMode() || fPlan.getTravelMode().equalsIgnoreCase("")) {
                String mode = AppController.getUserProfile().getUserTravelMode();
                fPlan.setTravelMode(TextUtils.isEmpty(mode) ? "passenger" : mode);
            }
            // Replaces the shared weekly plan map with an empty one whenever the plan is rebuilt
            // here.
            Constants.travelPlanWeekly = new HashMap<>();

            // The date and its cached copy both get today's server-format date. The title and the
            // label without year below come from the same Calendar, so all four stay in step.
            fPlan.setTravelDateCache(date);
            fPlan.setTravelDate(date);

            Calendar dateDate = Util.getDateToCal(date);
            String dateTitle = Util.getDateTitle(dateDate);
            String dateSub = Util.getDateWithoutYear(dateDate);
            fPlan.setTravelDateTitle(dateTitle);
            fPlan.setTravelDateWithoutYear(dateSub);

            Calendar time24 = Calendar.getInstance();
            int hours24hrs = time24.get(Calendar.HOUR_OF_DAY);
            // HOUR_OF_DAY runs from 0 to 23, so hours 0 to 11 take the morning branch and 12
            // onwards the afternoon one.
            if (hours24hrs < 12) {
                if (null != AppController.getUserProfile()) {
                    time = AppController.getUserProfile().getHome_etd();
                    fPlan.setTravelTime24HrServer(time);
                } else {
                    time = "09:00:00";
                    fPlan.setTravelTime24HrServer(time);
                }
                // The label comes from the user's type in camel case, giving "Home-<label>" here
                // and "<label>-Home" in the afternoon branch.
                fPlan.setTravelType("Home-" + ActivityUtils.getDestinationLabel(AppController.getUserProfile().getUserType(), "camel"));
                fPlan.setRidingMode("0");
            } else {
                if (null != AppController.getUserProfile()) {
                    time = AppController.getUserProfile().getOfc_etd();
                    fPlan.setTravelTime24HrServer(time);
                } else {
                    time = "18:00:00";
                    fPlan.setTravelTime24HrServer(time);
                }
                fPlan.setTravelType(ActivityUtils.getDestinationLabel(AppController.getUserProfile().getUserType(), "camel") + "-Home");
                fPlan.setRidingMode("1");
            }
            /**
             * Default selection as per user's set ETD
             */
            if (!TextUtils.isEmpty(time)) {
                // An empty ETD leaves the plan's display time as it was, though the server-format
                // time above has already been overwritten.
                fPlan.setTravelTime(Util.getTimeFromETD(time));
            }
            fPlan.save();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public static void updateData() {
        // Reaches whichever adapter the last onCreateView created, because the field is static.
        pagerAdapter.updateData();
    }

    public void swipePager(int position) {
        Log.v("OrahiBaseFragment", "DEEP : 2");
        // getChildCount counts the page views currently attached to the pager, not the adapter's
        // pages; a position at or beyond that count is dropped without a message.
        if (position < viewPager.getChildCount()) {
            Log.v("OrahiBaseFragment", "DEEP : 3");
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the registrations made in initViews and releases the location client, so the
        // observers stop calling this destroyed fragment.
        HomeDeepLinkObserver.getInstance().remove(this);
        DrawerClosedObserver.getInstance().remove(this);
        disconnectGoogleApiClient();
        Log.v("OrahiBaseFragment", "GEO: geo listener destroyed, no more listening to geo");

    }

    @Override
    public void onRedirect(int index) {
        Log.v("OrahiBaseFragment", "DEEP : 1");
        // Deep links arrive as a page index; the pager moves to that page and the activity's
        // intent data is cleared afterwards.
        swipePager(index);
        homeActivity.resetIntentData();
    }

    @Override
    public void onRedirect(JSONObject jsonObject) {

    }

    public View getHeaderView() {
        return headerView;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public int getHomeSlider() {
        return homeSlider;
    }

    public void setHomeSlider(int homeSlider) {
        this.homeSlider = homeSlider;
    }

    public void checkForNotifications() {
        try {
            /**
             * If the user is registered/logged in
             */
            if (AppController.getUserProfile().isLoginStatus()) {
                // Counts unread rows in the local Notifications table. The badge is updated only
                // when the count is above zero, so this method never clears an existing badge; any
                // exception, such as a null profile, is printed and ignored.
                List<Notifications> notifications = new Select().from(Notifications.class)
                        .where("isRead = ?", false).execute();
                if (notifications.size() > 0) {
                    setNotifBadge(toolbar.getMenu(), R.id.action_notif, notifications.size(),
                            R.id.ic_notification_badge);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setNotifBadge(Menu p_oMenu, int p_iResId, int count, int layoutId) {

        // Only runs on API 21 and above. The menu item's icon must be a LayerDrawable, and a
        // missing menu or item is logged and skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MenuItem notifItem = null;
            try {
                if (null != p_oMenu) {
                    notifItem = p_oMenu.findItem(p_iResId);
                } else {
                    Log.d("OrahiBaseFragment", "Menu is null");
                }
                if (null != notifItem) {
                    LayerDrawable icon = (LayerDrawable) notifItem.getIcon();
                    // The count is drawn into the icon's layer list using the given layout id.
                    ActivityUtils.setBadgeCount(homeActivity, icon, count, layoutId);
                } else {
                    Log.d("OrahiBaseFragment", "Item is null");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the make, model and company lists at most once a week. The threshold is 7 * 24 * 60
     * * 60 * 1000 = 604,800,000 ms, which still fits in an int, and a first run reads 0 and always
     * fetches.
     */
    public void getGenDataFromServer() {
        long timestamp = System.currentTimeMillis();
        long lastUpdate = 0;
        try {
            lastUpdate = OPref.getData("last_gen_data_updated_timestamp", 0L);
        } catch (Exception ignored) {
        }
        long threshold = 7 * 24 * 60 * 60 * 1000;
        if ((timestamp - threshold) > lastUpdate) {
            ParamObject params = new ParamObject();
            params.setTaskCode(45);
            params.setClassType(GenDataResponse.class);
            params.setRequestMethod(RequestMethod.GET);
            params.setUrl("");
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap = Utility.getInitialParams(hashMap);
            hashMap.put("lastSyncDate", System.currentTimeMillis() + "");
            params.setParams(hashMap);
            AppVolley.processRequest(params, new VolleyListener() {
                @Override
                public void onSuccessResponse(SMResponse response, int taskCode) {
                    GenDataResponse genResponse = (GenDataResponse) response.getResponse();

                    saveGenData(genResponse);

                    /**
                     * Log event to analytics
                     */
                    Analytics.trackEventWithProperties("ACTION_USER", "GEN_DATA", null);
                    // The timestamp is written only on success, so a failed request is retried the
                    // next time the view is created.
                    OPref.saveData("last_gen_data_updated_timestamp", System.currentTimeMillis());
                }

                @Override
                public void onFailureResponse(SMResponse response, int taskCode) {

                }
            });
        }

    }

    private void saveGenData(final GenDataResponse genResponse) {
        final AsyncTask<Void, Void, String> async = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return saveInBackground(params);
            }

            protected String saveInBackground(Void... params) {
                String error = "";

                try {
                    // Oversized tables are cleared before saving, so a sync that starts above the
                    // limit replaces the reference data instead of adding to it.
                    clearOversizedGenData();
                    // Lists are saved in order: makes, then models, then companies. An exception
                    // stops the loop, keeping the rows saved so far and skipping the rest.
                    for (Makelist m : genResponse.getMakelist()) {
                        m.save();
                    }
                    for (Modellist m : genResponse.getModellist()) {
                        m.save();
                    }
                    for (Companylist c : genResponse.getCompanylist()) {
                        c.save();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    error = null;
                }
                return error;
            }

            @Override
            protected void onPostExecute(String message) {
                onSaveComplete(message);
            }

            protected void onSaveComplete(String errorMsg) {

            }
        };

        // THREAD_POOL_EXECUTOR runs this save on a pool thread alongside other AsyncTasks instead
        // of queuing it behind them on the serial default executor, keeping the database writes
        // off the main thread.
        async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void clearOversizedGenData() {
        // Counts every stored company row. Above recordLimit all three tables are deleted, so 2001
        // rows trigger the wipe and 2000 do not.
        List<Companylist> oList = new Select().from(Companylist.class).execute();
        boolean hasPatchedCompanyList = OPref.getData("companylistpatchflag", true);
        if (oList.size() > recordLimit) {
            new Delete().from(Companylist.class).execute();
            new Delete().from(Makelist.class).execute();
            new Delete().from(Modellist.class).execute();
            OPref.saveData("companylistpatchflag", true);
        }
    }

    public void showTimePickerDialog() {
        // Shows the picker through the static fragment manager set by getInstance.
        new TimePickerFragment().show(fragmentManager, "timePicker");
    }

    public void setTabStrip(PagerSlidingTabStrip tabStrip) {
        this.tabStrip = tabStrip;
    }

    public void updateNotificationRegularly() {
        // Posts a single notification check 20,000 ms after the view is created; it does not
        // reschedule itself.
        Handler handle = new Handler();
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkForNotifications();
            }
        }, 20000);
    }

    // Permission request codes: 9 for fine location, 7 for coarse location
    public void checkPhonePermissions() {
        try {
            // Starts the chain with the fine permission; its result comes back to
            // onMMPermisssoinResult under the same code.
            hasPermission(Manifest.permission.ACCESS_FINE_LOCATION, 9, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void grantPermission(int requestCode) {
        // Requests a permission again by its code: 7 for coarse and 9 for fine; any other code
        // does nothing.
        switch (requestCode) {
            case 7: {
                hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION, 7, "");
                break;
            }
            case 9: {
                hasPermission(Manifest.permission.ACCESS_FINE_LOCATION, 9, "");
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onMMPermisssoinResult(int requestCode, boolean granted, String showRationale) {
        super.onMMPermisssoinResult(requestCode, granted, showRationale);
        // A granted fine request (9) initialises the database if needed and then asks for coarse
        // (7). A granted coarse request builds the location client, checks location settings, and
        // starts again from fine if fine is not yet recorded as granted. A denial of either goes
        // to showPermissionRationale.
        switch (requestCode) {
            case 9: {
                if (granted) {
                    // Database setup waits for the fine location grant and is skipped once the
                    // controller reports it already initialised.
                    if (!AppController.getInstance().isDatabaseInitialized) {
                        AppController.getInstance().initDB();
                    }
                    finePermissionGranted = true;
                    grantPermission(7);
                } else {
                    showPermissionRationale("To provide you genuine Co-Travellers we need to access your fine location. Please allow us to get the permission for your smooth experience ");
                }
                break;
            }
            case 7: {
                if (granted) {
                    buildGoogleApiClient();
                    checkLocationSettings();
                    coarsePermissionGranted = true;
                    if (!(finePermissionGranted && coarsePermissionGranted)) {
                        checkPhonePermissions();
                    }
                } else {
                    showPermissionRationale("To provide you genuine Co-Travellers we need to access your fine location. Please allow us to get the permission for your smooth experience ");
                }
                break;
            }
            default:
                break;
        }
    }

    private void initLocationClient() {
        // Only logged-in users get a client: the stored geofence flag is read back, then the
        // client is built and connected.
        if (null != AppController.getUserProfile() && AppController.getUserProfile().isLoginStatus()) {
            geofencePendingIntent = null;
            // Whether geofences were added, false by default.
            geofencesAdded = OPref.getData("geofences_added_key", false);
            buildGoogleApiClient();
            connectGoogleApiClient();
        }
    }

    private void connectGoogleApiClient() {
        if (null != mGoogleApiClient) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Builds a GoogleApiClient. Uses the {@code #addApi} method to request the LocationServices API.
     */
    protected synchronized void buildGoogleApiClient() {

        // Builds the client once. Its auto-manage id is the numeric user id plus 5, so user "42"
        // gets 47; a non-numeric id throws, the catch prints it, and the client stays null. Later
        // calls skip the build and only recheck location settings.
        if (null != AppController.getUserProfile() && AppController.getUserProfile().isLoginStatus()) {
            try {
                if (null == mGoogleApiClient) {
                    int uniqueId = 0;
                    uniqueId = null != AppController.getUserProfile() ?
                            Integer.parseInt(AppController.getUserProfile().getUserID()) + 5 : 0;
                    // enableAutoManage ties connecting and disconnecting to the activity's
                    // lifecycle and sends unresolved connection failures to this fragment.
                    mGoogleApiClient = new GoogleApiClient.Builder(homeActivity)
                            .enableAutoManage(homeActivity, uniqueId, this)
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

    /**
     * Compares the user's accuracy preference ("high" or anything else) with the device's location
     * state, and prompts only while the client is connected. Each prompt is guarded by a flag in
     * Constants that this class only ever sets. If location is off, it asks to turn it on, passing
     * 100 for high accuracy and 102 otherwise. If location is on, the preference is balanced and
     * the device is in high-accuracy mode, it shows a dialog offering the system location
     * settings.
     */
    private void checkLocationSettings() {

        boolean highAcc = false;
        try {
            if (AppController.getUserProfile().getAccuracy().equalsIgnoreCase("high")) {
                highAcc = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean enabled = HomeActivity.isDeviceLocationEnabled(homeActivity, highAcc);
        int currentMode = HomeActivity.getLocationMode(homeActivity);
        /**
         * Ask only once, and only while the client is connected
         */
        if (!Constants.askedOnce && null != mGoogleApiClient && mGoogleApiClient.isConnected()) {
            /**
             * Location is off, so ask
             */
            if (!enabled) {
                Constants.askedOnce = true;
                if (highAcc) {
                    ActivityUtils.locationChecker(mGoogleApiClient, homeActivity, 100);
                } else {
                    ActivityUtils.locationChecker(mGoogleApiClient, homeActivity, 102);
                }
            }
            /**
             * Location is on, but it should be balanced, ask for accuracy here
             */
            if (enabled && !highAcc && !Constants.askedOnceLocDown) {
                // The battery dialog appears only when the device runs in the platform's
                // high-accuracy mode while the user's setting asks for balanced.
                if (currentMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                    Constants.askedOnceLocDown = true;
                    new MaterialDialog.Builder(homeActivity)
                            .title("Save Battery")
                            .content("Your location is in High Accuracy mode whereas Orahi settings is in Balanced Power. Do you want to switch location to save battery?")
                            .positiveText("Okay")
                            .negativeText("Cancel")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Okay opens the system location source settings and Cancel
                                    // changes nothing; askedOnceLocDown stays set either way, so
                                    // the dialog does not return.
                                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Do nothing
                                }
                            })
                            .show();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connects on every start; with no client built yet this does nothing.
        connectGoogleApiClient();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Runs when a GoogleApiClient object successfully connects.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        // Logs a confirmed connection; otherwise it asks the client to connect again.
        if (null != mGoogleApiClient && mGoogleApiClient.isConnected()) {
            Log.i("OrahiBaseFragment", "GEO:Connected to GoogleApiClient");
        } else {
            connectGoogleApiClient();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Refer to the reference doc for ConnectionResult to see what error codes might be returned in
        // onConnectionFailed.
        Log.i("OrahiBaseFragment", "GEO:Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
    }

    /**
     * @param cause The reason for disconnection. Defined by constants CAUSE_*.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        Log.i("OrahiBaseFragment", "GEO:Connection suspended");
    }

    public void addGeoFenceList() {
        // Building and then disconnecting leaves mGoogleApiClient null, so the next
        // buildGoogleApiClient call creates a fresh client; the build step also runs the location
        // settings check.
        buildGoogleApiClient();
        disconnectGoogleApiClient();
    }

    private void disconnectGoogleApiClient() {
        // Disconnects, releases the activity's auto-manage registration and drops the reference.
        // stopAutoManage frees the id so a rebuilt client can register with it again, and a null
        // client makes this a no-op.
        Log.v("OrahiBaseFragment", "GEO: disabling google API client");
        if (null != mGoogleApiClient) {
            mGoogleApiClient.disconnect();
            mGoogleApiClient.stopAutoManage(homeActivity);
            mGoogleApiClient = null;
        }
    }


    /**
     * Disconnects the Google API client when the result is not successful.
     *
     * @param status The Status returned for the request.
     */
    @Override
    public void onResult(Status status) {
        try {
            Map<String, Object> values = new HashMap<>();
            // A failed status releases the client; a successful one changes nothing.
            if (!status.isSuccess()) {
                disconnectGoogleApiClient();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPermissionRationale(String permission) {
    }


    @Override
    public void onDrawerClosed(MaterialSection section) {
        try {
            // Only a close on the "Home" section, compared case-insensitively, reclaims the action
            // bar; a null title throws and is ignored.
            if (null != section && section.getTitle().equalsIgnoreCase("Home")) {
                setUpNavigationIcon();
            }
        } catch (Exception ignored) {
        }
    }
}
