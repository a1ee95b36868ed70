/*
 * Shows a leaderboard with a monthly tab and an overall tab: a header with the user's own rank,
 * rides and level, and a RecyclerView listing other users. Both rankings are fetched from the
 * ranking endpoint through AppVolley with task codes 32 (monthly) and 49 (overall) and cached in
 * separate lists. Whenever the tab changes, the visible list displayedRanks is refilled from the
 * cache. Fetching starts on the first toolbar setup for a logged-in user, on swipe-to-refresh and
 * on a login event. The collaborators live in static fields set by getInstance, so an overload
 * that sets homeActivity and toolbar must run before the view is created, and setToolbarTitle
 * needs the three-argument one.
 */
package com.quareto.orahi.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quareto.orahi.AppController;
import com.quareto.orahi.CustomLogger.Log;
import com.quareto.orahi.R;
import com.quareto.orahi.activity.HomeActivity;
import com.quareto.orahi.adapters.RankingCustomAdapter;
import com.quareto.orahi.bugpatches.WrapContentLinearLayoutManager;
import com.quareto.orahi.enums.RequestMethod;
import com.quareto.orahi.listeners.LogoutObserver;
import com.quareto.orahi.listeners.ProfileObserver;
import com.quareto.orahi.listeners.VolleyListener;
import com.quareto.orahi.models.ParamObject;
import com.quareto.orahi.models.directional.RankingData;
import com.quareto.orahi.models.directional.RankingResponse;
import com.quareto.orahi.models.directional.RanksModel;
import com.quareto.orahi.models.settings.UserPrefResponse;
import com.quareto.orahi.models.user.UserProfile;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.uiHelpers.RoundedImageView;
import com.quareto.orahi.uiHelpers.view.FontText;
import com.quareto.orahi.utilities.ActivityUtils;
import com.quareto.orahi.utilities.Constants;
import com.quareto.orahi.utilities.OrahiApi;
import com.quareto.orahi.utilities.Util;
import com.quareto.orahi.utilities.Utility;
import com.quareto.orahi.volley.AppVolley;
import com.quareto.orahi.volley.SMResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This fragment shows the monthly and overall user rankings
 */
public class CommunityFragment extends OrahiBaseFragment implements LogoutObserver.LogoutCheckObserver, ProfileObserver.LoginSuccess, VolleyListener {

    /**
     * These fields are static, so they are shared by every instance and outlive any one fragment.
     * homeActivity, toolbar, context and carpoolHomeFragment are set only by the two getInstance
     * overloads that take an activity, never by the Bundle overload.
     */
    private static HomeActivity homeActivity;
    private static Toolbar toolbar;
    private static View rootView;
    private static Context context;
    private static ProgressDialog progressDialog;
    private static CarpoolHomeFragment carpoolHomeFragment;

    private RelativeLayout emptyView;

    /**
     * declare class variables
     */
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    final public String TAG = "CommunityFragment";
    private WrapContentLinearLayoutManager layoutManager;
    private RankingCustomAdapter rankingAdapter;
    private RecyclerView rankingRecyclerView;

    private RoundedImageView userImage;
    private FontText userRankText;
    private FontText userRidesText;
    private FontText userLevelText;

    private FontText monthlyRankTab;
    private FontText overallRankTab;

    /**
     * True while the monthly tab is shown. switchRankingTab flips it, and each tab's click handler
     * calls switchRankingTab only when the tapped tab is not already selected.
     */
    private boolean monthlySelected = true;
    /**
     * Becomes true after the first ranking response that is handled without an exception.
     * inflateToolbar checks it so that the automatic fetch is only repeated until data has
     * arrived.
     */
    private boolean dataLoaded = false;

    /**
     * This is the list the adapter shows. It is cleared and refilled from monthlyRanks or
     * overallRanks, never replaced by another list object.
     */
    private List<RanksModel> displayedRanks = new ArrayList<>();

    // cache for monthly rankings
    private RanksModel monthlySelf = new RanksModel();
    /**
     * Each cache starts empty, with a blank RanksModel for the user's own entry, and is replaced
     * only when the matching response arrives.
     */
    private List<RanksModel> monthlyRanks = new ArrayList<>();

    // cache for overall rankings
    private RanksModel overallSelf = new RanksModel();
    private List<RanksModel> overallRanks = new ArrayList<>();

    /**
     * @param bundle instance of bundle for any argument to this fragment
     * @return CommunityFragment instance
     */
    public static CommunityFragment getInstance(Bundle bundle) {
        CommunityFragment fragment = new CommunityFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores the toolbar and the activity in the static fields and uses the activity as context.
     * carpoolHomeFragment is left as it was, so setToolbarTitle depends on an earlier call to the
     * three-argument overload.
     */
    public static Fragment getInstance(Toolbar toolbar1, HomeActivity homeActivity1) {
        toolbar = toolbar1;
        homeActivity = homeActivity1;
        context = homeActivity;
        return new CommunityFragment();
    }

    public static Fragment getInstance(HomeActivity homeActivity1, Toolbar toolbar1, CarpoolHomeFragment carpoolHomeFragment1) {
        homeActivity = homeActivity1;
        toolbar = toolbar1;
        context = homeActivity1;
        carpoolHomeFragment = carpoolHomeFragment1;
        return new CommunityFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = (RelativeLayout) inflater.inflate(
                R.layout.community_fragment, container,
                false);
        initViews();
        return rootView;
    }

    private void initViews() {

        emptyView = (RelativeLayout) rootView.findViewById(R.id.noData);

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Posts the reload 5 ms later on a Handler bound to the thread that ran onRefresh,
                // which for a swipe callback is the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "swipe refreshed");
                        refreshRankings();
                    }
                }, 5); // Delay in millis
            }
        });

        //Setting the color of the refresh view
        mSwipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        userImage = (RoundedImageView) rootView.findViewById(R.id.u_image);
        userRankText = (FontText) rootView.findViewById(R.id.u_rank);
        userRidesText = (FontText) rootView.findViewById(R.id.u_rides);
        userLevelText = (FontText) rootView.findViewById(R.id.u_level);

        // initializing ranking tabs
        monthlyRankTab = (FontText) rootView.findViewById(R.id.monthly_rank);
        overallRankTab = (FontText) rootView.findViewById(R.id.overall_rank);

        monthlyRankTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!monthlySelected)
                    switchRankingTab();
            }
        });
        overallRankTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (monthlySelected)
                    switchRankingTab();
            }
        });

        //instantiating ranking recycler view
        rankingRecyclerView = (RecyclerView) rootView.findViewById(R.id.rankingRecyclerView);
        //Getting Recycler default animator
        RecyclerView.ItemAnimator itemAnimator = rankingRecyclerView.getItemAnimator();
        //Check if it is SimpleItemAnimator Instance
        if (itemAnimator instanceof SimpleItemAnimator) {
            //Stopping changeAnimation - Item Blink While Change
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        rankingRecyclerView.setNestedScrollingEnabled(true);
        rankingRecyclerView.setHasFixedSize(true);
        // Uses the static homeActivity as the context, so homeActivity must already be set when
        // onCreateView runs.
        layoutManager = new WrapContentLinearLayoutManager(homeActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rankingRecyclerView.setLayoutManager(layoutManager);

        refreshAdapter();
    }

    /**
     * Builds a new adapter over displayedRanks each time and attaches it, so the list is redrawn
     * from whatever displayedRanks holds at that moment.
     */
    private void refreshAdapter() {
        rankingAdapter = new RankingCustomAdapter(displayedRanks, homeActivity);
        rankingRecyclerView.setAdapter(rankingAdapter);
        rankingAdapter.notifyDataSetChanged();
    }

    /**
     * Flips to the other tab. It updates the header from that tab's own entry, logs the screen,
     * swaps the text colors and the left and right backgrounds of both tabs, and refills
     * displayedRanks from that tab's cache. For example, with monthlySelected true, it shows
     * overallSelf and overallRanks and leaves monthlySelected false.
     */
    private void switchRankingTab() {
        if (monthlySelected) {
            showUserStats(overallSelf);
            Analytics.trackScreen("OVERALL_RANKING");
            monthlySelected = false;
            monthlyRankTab.setTextColor(homeActivity.getResources().getColor(R.color.appColor87));
            monthlyRankTab.setBackgroundDrawable(homeActivity.getResources().getDrawable(R.drawable.ranking_tab_bg_un_select_left));
            overallRankTab.setTextColor(homeActivity.getResources().getColor(R.color.white));
            overallRankTab.setBackgroundDrawable(homeActivity.getResources().getDrawable(R.drawable.ranking_tab_bg_select_right));
            displayedRanks.clear();
            displayedRanks.addAll(overallRanks);
            refreshAdapter();
        } else {
            showUserStats(monthlySelf);
            Analytics.trackScreen("MONTHLY_RANKING");
            monthlySelected = true;
            overallRankTab.setTextColor(homeActivity.getResources().getColor(R.color.appColor87));
            overallRankTab.setBackgroundDrawable(homeActivity.getResources().getDrawable(R.drawable.ranking_tab_bg_un_select_right));
            monthlyRankTab.setTextColor(homeActivity.getResources().getColor(R.color.white));
            monthlyRankTab.setBackgroundDrawable(homeActivity.getResources().getDrawable(R.drawable.ranking_tab_bg_select_left));
            displayedRanks.clear();
            displayedRanks.addAll(monthlyRanks);
            refreshAdapter();
        }
    }

    private void setToolbarTitle(String title) {
        // only when the community slide is the one shown
        if (getParent().homeSlider == 1) {
            toolbar.setTitle(title);
        }
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected int getViewId() {
        return 0;
    }

    /**
     * requests both the monthly and the overall rankings
     */
    private void refreshRankings() {
        // The two requests go out back to back and are answered independently. Whichever answer
        // arrives first also stops the refresh spinner.
        requestRanking(true);
        requestRanking(false);
    }

    /**
     * Each ranking type has its own queue tag, so cancelAll drops only an earlier pending request
     * of the same type before the new one is queued. This leaves at most one monthly call and one
     * overall call from here in flight. The task code set here is what onSuccessResponse uses to
     * route the reply, and the "type" parameter carries the same monthly or overall choice.
     */
    private void requestRanking(boolean monthly) {
        showRefreshing();
        ParamObject paramObject = new ParamObject();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", AppController.getUserProfile().getUserID());
        paramObject.setClassType(RankingResponse.class);
        paramObject.setRequestMethod(RequestMethod.GET);
        paramObject.setUrl(OrahiApi.URL_GET_RANKING);
        if (monthly) {
            AppController.getInstance().getRequestQueue().cancelAll("monthly");
            paramObject.setTag("monthly");
            paramObject.setTaskCode(32);
            params.put("type","monthly");
        } else {
            AppController.getInstance().getRequestQueue().cancelAll("overall");
            paramObject.setTag("overall");
            paramObject.setTaskCode(49);
            params.put("type","overall");
        }
        paramObject.setParams(Utility.getInitialParams(params));
        AppVolley.processRequest(paramObject, this);
    }

    /**
     * Stores the response in the monthly cache, then forces monthlySelected to false so that
     * switchRankingTab flips it back to true. As a result, every time monthly data arrives the
     * monthly tab is brought to the front with monthlySelf in the header, even if the overall tab
     * was open.
     */
    private void applyMonthlyData(RankingData data) {
        monthlySelf = data.getSelf_info();
        monthlyRanks.clear();
        monthlyRanks.addAll(data.getOthers_info());
        displayedRanks.clear();
        displayedRanks.addAll(monthlyRanks);
        monthlySelected = false;
        switchRankingTab();
    }

    private void showUserStats(RanksModel ranksModel) {
        // The photo comes from the logged-in profile, not from ranksModel, so it is the same on
        // both tabs. For example, a photo name of p.jpg loads IMAGE_HOST +
        // "/uploads/profile/thumb_big_p.jpg".
        ActivityUtils.loadImage(OrahiApi.IMAGE_HOST + "/uploads/profile/thumb_big_" + AppController.getUserProfile().getPhoto(), userImage, homeActivity);
        userRidesText.setText(ranksModel.getRides_shared());
        userRankText.setText(ranksModel.getRank());
        userLevelText.setText(ranksModel.getLevel());
    }

    /**
     * Only fills the overall cache; the screen does not change until the user switches to the
     * overall tab.
     */
    private void applyOverallData(RankingData data) {
        overallSelf = data.getSelf_info();
        overallRanks.clear();
        overallRanks.addAll(data.getOthers_info());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public String getTAG() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, and that callback is where inflateToolbar
        // runs.
        setHasOptionsMenu(true);
    }

    @Override
    public void onSuccessResponse(SMResponse smResponse, int taskCode) {

        // A response that is not a RankingResponse, or one with null data, throws inside this
        // block and is only printed, leaving dataLoaded unchanged. Any other task code skips the
        // switch but still sets dataLoaded.
        try {
            hideRefreshing();
            RankingResponse response = (RankingResponse) smResponse.getResponse();
            switch (taskCode) {
                case 32:
                    applyMonthlyData(response.getData());
                    break;
                case 49:
                    applyOverallData(response.getData());
                    break;
            }
            dataLoaded = true;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onFailureResponse(SMResponse smResponse, int taskCode) {
        try {
            hideRefreshing();
            // Shows the server message from the failed call as a toast. A failure response that
            // cannot be cast to RankingResponse is caught and only printed.
            RankingResponse response = (RankingResponse) smResponse.getResponse();
            homeActivity.showToast(response.getMsg(), true, false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showRefreshing() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    private void hideRefreshing() {
        mSwipeRefreshLayout.setRefreshing(false);
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                Utility.dismissProgress(progressDialog);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from both observers that onResume registered with, so they no longer call
        // back into this destroyed fragment.
        LogoutObserver.getInstance().remove(this);
        ProfileObserver.getInstance().remove(this);
    }


    @Override
    public void onLogout() {
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            LogoutObserver.getInstance().addListener(this);
            ProfileObserver.getInstance().addListener(this);
        } catch (InflateException e) {
        }
    }

    @Override
    public void onUserLogin() {
        refreshRankings();
    }

    @Override
    public void userAddedToFav() {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflateToolbar();
    }

    /**
     * When offline, this stops the spinner and warns the user, but it still rebuilds the menu,
     * sets the title and sends the preferences request; when online, it logs which tab is shown.
     * The ranking fetch at the end runs only for a logged-in profile and only until dataLoaded is
     * set, so reopening the menu does not reload data already on screen.
     */
    public void inflateToolbar() {

        if (!Util.haveNetworkConnection(AppController.getInstance())) {
            hideRefreshing();
            homeActivity.showToast("Please check your internet connection", true, false);
        }else {
            if (monthlySelected) {
                Analytics.trackScreen("MONTHLY_RANKING");
            } else {
                Analytics.trackScreen("OVERALL_RANKING");
            }
        }
        // Clearing first keeps items from another screen's menu out of the shared toolbar before
        // this screen's menu is inflated.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_community);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_notif:
                        homeActivity.redirectToNotification();
                        break;
                }
                // Returns true for every item, so taps on items other than notifications are
                // consumed with no action.
                return true;
            }
        });
        setToolbarTitle("Ranking");

        fetchUserPrefs();

        UserProfile userProfile = AppController.getInstance().getUserProfile();
        if (!dataLoaded && userProfile != null && userProfile.isLoginStatus())
            refreshRankings();
    }

    /**
     * method to get the user preferences
     */
    void fetchUserPrefs() {
        ParamObject paramObject = new ParamObject();
        // The anonymous listener handles only this request, so it does not branch on task code 54.
        // A successful reply replaces the global Constants.userPrefData, and a failure is ignored.
        paramObject.setTaskCode(54);
        paramObject.setClassType(UserPrefResponse.class);
        paramObject.setRequestMethod(RequestMethod.GET);
        paramObject.setUrl(OrahiApi.URL_GET_USER_PREF);
        HashMap<String, String> param = new HashMap<>();
        param.put("id", AppController.getUserProfile().getUserID());
        paramObject.setParams(Utility.getInitialParams(param));
        AppVolley.processRequest(paramObject, new VolleyListener() {
            @Override
            public void onSuccessResponse(SMResponse smResponse, int taskCode) {
                UserPrefResponse response = (UserPrefResponse) smResponse.getResponse();
                Constants.userPrefData = response.getData();
            }

            @Override
            public void onFailureResponse(SMResponse smResponse, int taskCode) {

            }
        });
    }

    /**
     * Returns the static carpoolHomeFragment, which is set only by the three-argument getInstance.
     */
    public CarpoolHomeFragment getParent() {
        return carpoolHomeFragment;

    }
}
