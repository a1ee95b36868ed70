/*
 * Runs the Ride tab. loadTravellers asks the server for the co-travellers of the real planner's
 * ride, and showTravellers copies the reply into three lists: allResults as the source,
 * deckResults for the swipe deck, and listResults, which the list adapter refills by filtering
 * allResults with the search term. Card decisions reach the deck adapter whether made by swiping
 * or by a card's button. Per-user status events patch both adapters in place, while other ride,
 * mode and resume events search again. getInstance must run first, because the view setup and
 * callbacks read the static fields it sets.
 */
package com.quareto.orahi.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.daprlabs.cardstack.SwipeDeck;
import com.quareto.orahi.AppController;
import com.quareto.orahi.PersistenceSearch.SearchBoxCustom;
import com.quareto.orahi.R;
import com.quareto.orahi.activity.HomeActivity;
import com.quareto.orahi.adapters.TravellersCustomAdapter;
import com.quareto.orahi.adapters.TravellersSwipeAdapter;
import com.quareto.orahi.enums.RequestMethod;
import com.quareto.orahi.listeners.OnCardSwipeListener;
import com.quareto.orahi.listeners.OnPermissionListener;
import com.quareto.orahi.listeners.RideObserver;
import com.quareto.orahi.listeners.RideScreenObserver;
import com.quareto.orahi.listeners.RideScreenResumeObserver;
import com.quareto.orahi.listeners.VolleyListener;
import com.quareto.orahi.listeners.WeeklyListener;
import com.quareto.orahi.models.ParamObject;
import com.quareto.orahi.models.travellers.SearchResult;
import com.quareto.orahi.models.travellers.TravellersResponse;
import com.quareto.orahi.models.user.TravelPlan;
import com.quareto.orahi.uiHelpers.dialogs.SettleRideDialog;
import com.quareto.orahi.uiHelpers.dialogs.WeeklyViewDialog;
import com.quareto.orahi.uiHelpers.view.FontText;
import com.quareto.orahi.utilities.Constants;
import com.quareto.orahi.utilities.OPref;
import com.quareto.orahi.utilities.OrahiApi;
import com.quareto.orahi.utilities.Utility;
import com.quareto.orahi.volley.AppVolley;
import com.quareto.orahi.volley.SMResponse;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The Ride tab: the co-travellers found for the planned ride, as a deck of swipe cards and, in the
 * panel below it, as a list the travellers search box filters. Card actions come back through
 * RideObserver; ride, mode and resume events reload the search.
 */
public class RideFragment extends OrahiBaseFragment implements VolleyListener, WeeklyListener,
        RideObserver.OrahiObserver, RideScreenObserver.UserRideScreenObserver,
        RideScreenResumeObserver.RideScreenObserver {

    /**
     * These are static and set only by getInstance, so every RideFragment sees the values from the
     * latest call.
     */
    private static HomeActivity homeActivity;
    private static Toolbar toolbar;
    private static RelativeLayout inviteTooltip;
    private static CarpoolHomeFragment carpoolHomeFragment;

    /**
     * The list adapter filters listResults out of allResults, so the deck keeps its own copy and
     * its positions do not move while searching.
     */
    private final List<SearchResult> allResults = new ArrayList<>();
    private final List<SearchResult> listResults = new ArrayList<>();
    private final List<SearchResult> deckResults = new ArrayList<>();
    private TravellersCustomAdapter listAdapter;
    private TravellersSwipeAdapter deckAdapter;
    private SwipeDeck swipeDeck;
    private FontText planText, countText;
    private View noTravellersView;
    /**
     * Set when a card's own button asks for the swipe: the adapter has already acted on it.
     */
    private boolean buttonSwipe;
    /**
     * settleShown limits the settle dialog to once per fragment instance. loaded makes the first
     * onResume search.
     */
    private boolean settleShown, loaded;

    /**
     * The collaborators are stored statically before the fragment is created, since the fragment
     * itself is made with no arguments.
     */
    public static Fragment getInstance(HomeActivity activity, Toolbar toolbar1, RelativeLayout inviteTooltip1,
                                       CarpoolHomeFragment carpoolHomeFragment1) {
        homeActivity = activity;
        toolbar = toolbar1;
        inviteTooltip = inviteTooltip1;
        carpoolHomeFragment = carpoolHomeFragment1;
        return new RideFragment();
    }

    public CarpoolHomeFragment getParent() {
        return carpoolHomeFragment;
    }

    @Override
    public String getTAG() {
        return "RideFragment";
    }

    @Override
    protected int getViewId() {
        return R.layout.ride_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Paired with the removals in onDestroy, so the observer singletons drop this fragment
        // once it is destroyed.
        RideObserver.getInstance().addListener(this);
        RideScreenObserver.getInstance().addListener(this);
        RideScreenResumeObserver.getInstance().addListener(this);
    }

    @Override
    protected void findViewById() {
        planText = (FontText) findView(R.id.ride_plan);
        planText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWeeklyPlanner();
            }
        });
        countText = (FontText) findView(R.id.travellers_count);
        noTravellersView = findView(R.id.no_travellers);

        swipeDeck = (SwipeDeck) findView(R.id.swipe_deck);
        // Both adapters share the parent's cardUpdateListener and the count label. The deck also
        // gets cardSwipeListener, so that its buttons can trigger swipes.
        deckAdapter = new TravellersSwipeAdapter(deckResults, homeActivity, getParent().cardUpdateListener, countText,
                swipeDeck, cardSwipeListener);
        swipeDeck.setAdapter(deckAdapter);
        swipeDeck.setEventCallback(new SwipeDeck.SwipeEventCallback() {
            @Override
            public void cardSwipedLeft(int position) {
                // Deck positions index deckResults, which searching never reorders.
                onCardSwiped(position, false);
            }

            @Override
            public void cardSwipedRight(int position) {
                onCardSwiped(position, true);
            }

            @Override
            public void cardsDepleted() {
                // Shown when the last card leaves; showTravellers sets it again from whether the
                // new results are empty.
                noTravellersView.setVisibility(View.VISIBLE);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findView(R.id.travellers_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(homeActivity));
        listAdapter = new TravellersCustomAdapter(listResults, homeActivity, getParent().cardUpdateListener, countText,
                recyclerView, (SlidingUpPanelLayout) findView(R.id.sliding_layout),
                homeActivity.getSupportFragmentManager(), permissionListener, false, false);
        recyclerView.setAdapter(listAdapter);

        // Every close, clear, term change or submit refilters from allResults, and an empty term
        // shows everyone.
        CarpoolHomeFragment.getTravellersSearchbox().setSearchListener(new SearchBoxCustom.SearchListener() {
            @Override
            public void onSearchOpened() {
            }

            @Override
            public void onSearchClosed() {
                listAdapter.filter("", allResults);
            }

            @Override
            public void onSearchTermChanged(String term) {
                listAdapter.filter(term, allResults);
            }

            @Override
            public void onSearch(String text) {
                listAdapter.filter(text, allResults);
            }

            @Override
            public void onSearchCleared() {
                listAdapter.filter("", allResults);
            }
        });
    }

    /**
     * The card buttons report "pos", "neg" or "" (skip) here; the top card leaves to the right for
     * "pos" and to the left otherwise.
     */
    private final OnCardSwipeListener cardSwipeListener = new OnCardSwipeListener() {
        @Override
        public void onResponse(String response) {
            // Set before the swipe starts, so that onCardSwiped, reached through the deck
            // callback, skips the action the adapter has already taken.
            buttonSwipe = true;
            // Only "pos", in any case, goes right; "neg", "" and anything else go left.
            if ("pos".equalsIgnoreCase(response))
                swipeDeck.swipeTopCardRight(1000);
            else
                swipeDeck.swipeTopCardLeft(1000);
        }
    };

    /**
     * Calling and texting ask for their permission; the adapter goes on with the action itself.
     */
    private final OnPermissionListener permissionListener = new OnPermissionListener() {
        @Override
        public void onResponse(String pId) {
            // Request code 11 and the message go to the base fragment's permission check.
            hasPermission(pId, 11, "Orahi needs this permission to reach your co-traveller.");
        }
    };

    /**
     * A card swiped by hand takes the positive (right) or negative (left) action of its status.
     */
    private void onCardSwiped(int position, boolean right) {
        if (right) {
            // The fade plays on every right swipe, whether by hand or by button.
            getParent().posSwipe.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(homeActivity, R.anim.fade_out);
            animation.setAnimationListener(new SwipeHideAnimationListener(this));
            getParent().posSwipe.startAnimation(animation);
        }
        // Cleared on the first swipe after a button press, so the next swipe by hand acts again.
        if (buttonSwipe) {
            buttonSwipe = false;
        } else if (right) {
            deckAdapter.posActionSelect(deckResults.get(position));
        } else {
            deckAdapter.negActionSelect(deckResults.get(position));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first because inflateMenu adds to the existing items; without this, each call
        // would stack another copy of them.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_community);
        toolbar.getMenu().add(Menu.NONE, R.id.action_search, Menu.NONE, "Search")
                .setIcon(android.R.drawable.ic_menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Every item other than the notification one, including those from menu_community,
                // opens the search box.
                if (item.getItemId() == R.id.action_notif)
                    homeActivity.redirectToNotification();
                else
                    CarpoolHomeFragment.getTravellersSearchbox().revealFromMenuItem(R.id.action_search, homeActivity);
                return true;
            }
        });
    }

    /**
     * Searches when first shown, again after an action elsewhere, after a ride push reset the
     * refresh time, or when the app comes back from the background.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The flags are cleared before the request, so each trigger causes one reload. A
        // lastTravellersRefTime of 0 counts as due, and loadTravellers then sets it to now.
        if (!loaded || Constants.isReloadList || Constants.fromResumeForTravellers || Constants.lastTravellersRefTime == 0) {
            Constants.isReloadList = false;
            Constants.fromResumeForTravellers = false;
            loadTravellers();
        }
    }

    /**
     * Asks for the co-travellers of the real planner's ride: its date, its mode (the profile's when
     * the plan has none) and whether it is the morning ride (riding mode "0", or a trip from home).
     */
    private void loadTravellers() {
        TravelPlan plan = TravelPlan.getRealPlanner();
        planText.setText(plan.getTravelDateTitle() + "  " + plan.getTravelTime() + "  " + plan.getTravelType());
        // Example: a plan with an empty travel mode, for a profile in "carowner" mode, searches as
        // "carowner".
        String mode = TextUtils.isEmpty(plan.getTravelMode())
                ? AppController.getUserProfile().getUserTravelMode() : plan.getTravelMode();
        // Example: riding mode "" with travel type "Home to Office" counts as morning. Riding mode
        // "1" does not, whatever the travel type.
        boolean morning = "0".equals(plan.getRidingMode())
                || (TextUtils.isEmpty(plan.getRidingMode()) && plan.getTravelType().startsWith("Home"));
        ParamObject paramObject = new ParamObject();
        paramObject.setTaskCode(17);
        paramObject.setClassType(TravellersResponse.class);
        paramObject.setRequestMethod(RequestMethod.GET);
        paramObject.setUrl(OrahiApi.URL_SEARCH_TRAVELLERS);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", AppController.getUserProfile().getUserID());
        params.put("date", plan.getTravelDate());
        params.put("mode", mode);
        // Sent as the text "true" or "false".
        params.put("is_morning", String.valueOf(morning));
        paramObject.setParams(Utility.getInitialParams(params));
        // Stamped when the request is sent, not when the reply arrives, so a failed search still
        // counts as a refresh.
        Constants.lastTravellersRefTime = System.currentTimeMillis();
        // Set here as well, so a search started by an event also counts as the first load.
        loaded = true;
        AppVolley.processRequest(paramObject, this);
    }

    @Override
    public void onSuccessResponse(SMResponse smResponse, int taskCode) {
        // Only task 17 is sent from this fragment, so the task code is not checked.
        showTravellers(((TravellersResponse) smResponse.getResponse()).getData().getSEARCH_RESULT());
    }

    @Override
    public void onFailureResponse(SMResponse smResponse, int taskCode) {
        // A failure empties the lists and shows the no-travellers view, so old travellers do not
        // stay on screen.
        showTravellers(null);
        if (smResponse.getResponse() instanceof TravellersResponse)
            homeActivity.showToast(((TravellersResponse) smResponse.getResponse()).getMsg(), true, false);
    }

    private void showTravellers(List<SearchResult> results) {
        // A reply that comes after the home screen was closed has no screen to fill.
        if (!isAdded())
            return;
        // A null list, as in the failure case, leaves allResults empty.
        allResults.clear();
        if (results != null)
            allResults.addAll(results);
        deckResults.clear();
        deckResults.addAll(allResults);
        // The adapter is set again after deckResults is refilled, so the deck is built from the
        // new list.
        swipeDeck.setAdapter(deckAdapter);
        // The empty term refills listResults with every result, which drops any search that was
        // active.
        listAdapter.filter("", allResults);
        countText.setText(allResults.size() + " co-travellers");
        noTravellersView.setVisibility(allResults.isEmpty() ? View.VISIBLE : View.GONE);
        // The tooltip appears only when there is at least one traveller, and only until "got it"
        // is tapped once. That tap stores the flag so later searches skip the tooltip.
        if (!allResults.isEmpty() && !OPref.getData("invite_tooltip_shown", false)) {
            inviteTooltip.setVisibility(View.VISIBLE);
            getParent().invite_got_it.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OPref.saveData("invite_tooltip_shown", true);
                    inviteTooltip.setVisibility(View.GONE);
                }
            });
        }
        // Checked after every search, successful or not, but the dialog is shown at most once per
        // fragment.
        showSettleDialog();
    }

    /**
     * Confirmed rides whose leaving time has passed are offered for settling, once per screen.
     */
    private void showSettleDialog() {
        // Both sides use the same fixed-width "yyyy-MM-dd HH:mm" form, so string order matches
        // time order. Example: with plan date D and etd "08:30", the string "D 08:30" sorts before
        // "D 09:15", so at 09:15 that ride is due. This holds only if etd is also a zero-padded
        // HH:mm.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
        String date = TravelPlan.getRealPlanner().getTravelDate();
        List<SearchResult> due = new ArrayList<>();
        for (SearchResult result : allResults) {
            // Only results with status "3" are considered.
            if ("3".equals(result.getRs_status()) && (date + " " + result.getEtd()).compareTo(now) < 0)
                due.add(result);
        }
        if (!due.isEmpty() && !settleShown) {
            settleShown = true;
            SettleRideDialog.newInstance(homeActivity, due).show(homeActivity.getSupportFragmentManager(), "settle");
        }
    }

    private void showWeeklyPlanner() {
        // The flag stops a second tap from opening another planner; this class never clears it.
        if (!Constants.isShowingWeeklyPlanner) {
            Constants.isShowingWeeklyPlanner = true;
            WeeklyViewDialog.newInstance(homeActivity, homeActivity, this)
                    .show(homeActivity.getSupportFragmentManager(), "weekly");
        }
    }

    @Override
    public void onViewDetailsClicked(boolean viewDetails) {
        loadTravellers();
    }

    @Override
    public void onRideUpdate() {
        loadTravellers();
    }

    /**
     * "updated" carries the card's new status (a null payload means it is unknown: search again);
     * "settled" names the user whose ride is now settled.
     */
    @Override
    public void onRideUpdateGen(String evt, HashMap<String, String> payload) {
        if (payload == null) {
            loadTravellers();
            return;
        }
        boolean settled = "settled".equals(evt);
        // Example: evt "settled" with userId "42" marks user 42 as status "6". Any other event
        // reads userTo and rsStatus from the payload.
        String user = settled ? payload.get("userId") : payload.get("userTo");
        String status = settled ? "6" : payload.get("rsStatus");
        // Both adapters update their own rows by user, but only the deck is told here to redraw.
        listAdapter.update(user, status);
        deckAdapter.update(user, status);
        deckAdapter.notifyDataSetChanged();
    }

    @Override
    public void onModeChanged(String event, boolean starred) {
        // Any event other than TOOLTIP_HIDE searches again.
        if (RideScreenObserver.EVENT.TOOLTIP_HIDE.equals(event))
            inviteTooltip.setVisibility(View.GONE);
        else
            loadTravellers();
    }

    @Override
    public void onRideScreenResumed() {
        loadTravellers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registrations made in onCreate.
        RideObserver.getInstance().remove(this);
        RideScreenObserver.getInstance().remove(this);
        RideScreenResumeObserver.getInstance().remove(this);
    }
}
