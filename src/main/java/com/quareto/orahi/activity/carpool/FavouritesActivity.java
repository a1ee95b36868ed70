/*
 * Shows the user's ranked favourite ridemates and lets them reorder, add and remove them. Every
 * onResume rebuilds the screen and requests the list (task 25). The reply refills favourites,
 * numbers their priorities from 1 and hands them to a drag-enabled adapter. The update bar posts
 * the current order as JSON (task 26) and reloads on success. The toolbar search asks for users by
 * name (task 30) and lists them with a toggle that adds or deletes a favourite (task 31), and the
 * adapter's removal callback sends the same delete. Every request replies to this activity's two
 * VolleyListener methods, which branch on task code.
 */
package com.quareto.orahi.activity.carpool;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.quareto.orahi.AppController;
import com.quareto.orahi.CustomLogger.Log;
import com.quareto.orahi.PersistenceSearch.SearchBoxCustom;
import com.quareto.orahi.R;
import com.quareto.orahi.activity.MarshMallowActivity;
import com.quareto.orahi.activity.UserProfileActivity;
import com.quareto.orahi.adapters.FavouriteCustomAdapter;
import com.quareto.orahi.enums.RequestMethod;
import com.quareto.orahi.listeners.OnRemoveListener;
import com.quareto.orahi.listeners.ProfileObserver;
import com.quareto.orahi.listeners.VolleyListener;
import com.quareto.orahi.models.ParamObject;
import com.quareto.orahi.models.ServerResponse;
import com.quareto.orahi.models.favourite.FavouriteResponse;
import com.quareto.orahi.models.favourite.Favourites;
import com.quareto.orahi.models.user.SearchUserModel;
import com.quareto.orahi.models.user.SearchUserResponse;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.uiHelpers.RoundedImageView;
import com.quareto.orahi.uiHelpers.dragHelper.OnStartDragListener;
import com.quareto.orahi.uiHelpers.dragHelper.SimpleItemTouchHelperCallback;
import com.quareto.orahi.uiHelpers.view.FontText;
import com.quareto.orahi.utilities.ActivityUtils;
import com.quareto.orahi.utilities.OPref;
import com.quareto.orahi.utilities.OrahiApi;
import com.quareto.orahi.utilities.Utility;
import com.quareto.orahi.volley.AppVolley;
import com.quareto.orahi.volley.SMResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FavouritesActivity extends MarshMallowActivity implements VolleyListener, OnStartDragListener {

    private RecyclerView favRecyclerView;
    private FavouriteCustomAdapter adapter;
    private RelativeLayout noDataLayout;
    /**
     * Static, so it is shared across instances, and setupSearchBox reassigns it on every resume.
     */
    private static SearchBoxCustom searchBox;
    private ScrollView searchScroll;
    private RelativeLayout updateLayout;
    protected Toolbar mToolbar;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout pendingRow;
    /**
     * Replaced by each populateFavourites call; onStartDrag always uses the latest one.
     */
    private ItemTouchHelper touchHelper;
    /**
     * Guards saveFavourites against a second save while one is pending. A task 26 reply or a
     * failed request clears it.
     */
    private boolean isUpdating;

    /**
     * Cleared and refilled in place on each task 25 reply and passed to the adapter.
     * buildFavouritesJson sends whatever order this list holds when update is tapped.
     */
    private List<Favourites> favourites = new ArrayList<>();

    /**
     * Only the layout is set here; views are looked up and wired in onResume through setupScreen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourites);
        Analytics.trackScreen("FAVOURITE");
    }

    /**
     * Order matters: setupUpdateView also assigns mSwipeRefreshLayout and noDataLayout, which the
     * response handlers dereference, so it runs before loadFavourites sends the request.
     */
    private void setupScreen() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_favourites);
        setSupportActionBar(mToolbar);
        inflateToolbar();

        setupUpdateView();
        loadFavourites();
    }

    private void setupUpdateView() {
        updateLayout = (RelativeLayout) findViewById(R.id.update);
        updateLayout.setVisibility(View.GONE);
        updateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFavourites();
            }
        });
        setupSearchBox();

        searchScroll = (ScrollView) findViewById(R.id.sv_search_items);

    }


    /**
     * The menu is cleared first because this runs from onCreateOptionsMenu and again on each
     * resume, and inflating without clearing would stack duplicate items.
     */
    public void inflateToolbar() {
        mToolbar.getMenu().clear();
        mToolbar.setSubtitleTextColor(getResources().getColor(R.color.colorPrimary));
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_search:
                        openSearch();
                        break;
                    default:
                        break;
                }
                // Returns true for every item, so each toolbar menu click counts as handled here.
                return true;
            }
        });

        mToolbar.setTitle("Favourites");
        mToolbar.inflateMenu(R.menu.menu_fav);
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_navigation_arrow_back));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateToolbar();
        return true;
    }

    @Override
    protected void onResume() {
        // Running setupScreen on every resume resets the update bar to hidden and reloads the
        // list, so returning from a profile shows fresh data.
        setupScreen();
        super.onResume();
    }

    private void setupSearchBox() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setVisibility(View.GONE);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        noDataLayout = (RelativeLayout) findViewById(R.id.noData);
        searchBox = (SearchBoxCustom) findViewById(R.id.searchbox);
        searchBox.setLogoText("search ridemate...");

    }

    /**
     * Task 25 as a GET keyed by the user id; whichever callback answers hides the progress dialog.
     */
    private void loadFavourites() {
        showProgressDialog(this);
        ParamObject paramObject = new ParamObject();
        paramObject.setTaskCode(25);
        paramObject.setClassType(FavouriteResponse.class);
        paramObject.setRequestMethod(RequestMethod.GET);
        paramObject.setUrl(OrahiApi.URL_GET_FAVOURITES);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", AppController.getUserProfile().getUserID());
        paramObject.setParams(Utility.getInitialParams(params));
        AppVolley.processRequest(paramObject, this);

    }


    /**
     * Clears the previous searchable and registers fresh listeners each time the search opens.
     */
    public void openSearch() {
        searchBox.clearSearchable();
        searchBox.revealFromMenuItem(R.id.action_search, this);
        searchBox.setMenuListener(new SearchBoxCustom.MenuListener() {

            @Override
            public void onMenuClick() {
                if (searchBox.isShown()) {
                    searchBox.hideCircularly(FavouritesActivity.this);
                }
            }
        });
        searchBox.setSearchListener(new SearchBoxCustom.SearchListener() {
            @Override
            public void onSearchOpened() {
                Analytics.trackScreen("SEARCH_ORAHI_USER_SCREEN");
                // The update bar is hidden while searching; the reload on close shows it again
                // once the list is non-empty.
                updateLayout.setVisibility(View.GONE);

            }

            @Override
            public void onSearchClosed() {
                // Closing search resets the adapter filter, removes result rows, hides the results
                // and reloads. Adds and removes made from search then appear in the list.
                LinearLayout ll = (LinearLayout) searchScroll.findViewById(R.id.ll_search_items);
                if (adapter != null) {
                    adapter.filter("");
                }
                if (ll.getChildCount() > 0) {
                    ll.removeAllViews();
                }
                searchScroll.setVisibility(View.GONE);
                loadFavourites();
            }

            @Override
            public void onSearchTermChanged(String anim) {

            }

            // Only a submitted search queries the server; term changes and clears do nothing.
            @Override
            public void onSearch(String text) {
                searchUsers(text);
            }

            @Override
            public void onSearchCleared() {

            }


        });
    }

    /**
     * Task 30 as a GET, searching by name; the analytics event records the keyword.
     */
    private void searchUsers(String keyword) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("search_string", keyword);
        Analytics.trackEventWithProperties("VIEW", "SEARCH_FAV", properties);
        showProgressDialog(this);
        ParamObject paramObject = new ParamObject();
        paramObject.setTaskCode(30);
        paramObject.setClassType(SearchUserResponse.class);
        paramObject.setRequestMethod(RequestMethod.GET);
        paramObject.setUrl(OrahiApi.URL_SEARCH_USER);

        HashMap<String, String> params = new HashMap<>();
        params.put("id", AppController.getUserProfile().getUserID());
        params.put("name", keyword);

        paramObject.setParams(Utility.getInitialParams(params));

        AppVolley.processRequest(paramObject, this);
    }

    /**
     * Skipped while a save is pending. The class type is null, and the task 26 success branch
     * never reads the reply body.
     */
    private void saveFavourites() {
        if (!isUpdating) {
            showProgressDialog(this);
            isUpdating = true;
            String favData = buildFavouritesJson();
            Log.v("FavouritesActivity", "FAV DATA " + favData);
            ParamObject paramObject = new ParamObject();
            paramObject.setTaskCode(26);
            paramObject.setClassType(null);
            paramObject.setRequestMethod(RequestMethod.POST);
            paramObject.setUrl(OrahiApi.URL_SET_FAVOURITES);

            HashMap<String, String> params = new HashMap<>();
            params.put("id", AppController.getUserProfile().getUserID());
            params.put("users", favData);

            paramObject.setParams(Utility.getInitialParams(params));

            AppVolley.processRequest(paramObject, this);
        }
    }

    private void updateFavourite(String userID, boolean isAddFav) {
        // Set before the request goes out, so the task 31 reply knows whether this was an add or a
        // delete.
        favRemoved = !isAddFav;
        OPref.saveData("lastcontactsupdatedtimestamp", 0L);
        showProgressDialog(this);
        ParamObject paramObject = new ParamObject();
        paramObject.setTaskCode(31);
        paramObject.setClassType(ServerResponse.class);
        paramObject.setRequestMethod(RequestMethod.POST);
        paramObject.setUrl(OrahiApi.URL_ADD_DEL_FAVOURITES);

        HashMap<String, String> params = new HashMap<>();
        params.put("id", AppController.getUserProfile().getUserID());
        // The server gets the action as "add" or "del", with the target user under "foruser".
        if (isAddFav) {
            params.put("action", "add");
        } else {
            params.put("action", "del");
        }

        params.put("foruser", userID);

        paramObject.setParams(Utility.getInitialParams(params));

        AppVolley.processRequest(paramObject, this);
    }


    /**
     * Two favourites with user ids u7 then u3 become {"1":"u7","2":"u3"}. An entry that throws
     * JSONException is printed and left out.
     */
    private String buildFavouritesJson() {
        JSONObject obj = new JSONObject();

        // keys are the 1-based priorities in list order
        for (int i = 0; i < favourites.size(); i++) {
            try {
                obj.put((i + 1) + "", favourites.get(i).getUser_id());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return obj.toString();
    }

    /**
     * Builds a new adapter on every load. An empty list shows the no-data view and a toast and
     * hides the update bar; otherwise the list and the update bar are shown.
     */
    private void populateFavourites() {

        adapter = new FavouriteCustomAdapter(favourites, removeListener, this, this);

        favRecyclerView = (RecyclerView) findViewById(R.id.favRecyclerView);

        if (favourites.size() < 1) {
            updateLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            favRecyclerView.setVisibility(View.GONE);
            showToast("No favourites found. Please search and add", true, true);
        } else {
            noDataLayout.setVisibility(View.GONE);
            updateLayout.setVisibility(View.VISIBLE);
            favRecyclerView.setVisibility(View.VISIBLE);
        }

        // Priorities are rewritten from list position, so three items get "1", "2" and "3"
        // whatever the server sent. These are the same objects the adapter was given.
        for (int i = 0; i < favourites.size(); i++) {
            favourites.get(i).setPriority("" + (i + 1));
        }
        // populate list view with data

        favRecyclerView.setHasFixedSize(true);

        favRecyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        favRecyclerView.setLayoutManager(layoutManager);
        // Drag and swipe come from a helper callback wrapping this adapter; the helper is kept so
        // onStartDrag can reach it.
        ItemTouchHelper.Callback callback =
                new SimpleItemTouchHelperCallback(adapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(favRecyclerView);


    }

    /**
     * Set by updateFavourite, true for a removal. It decides which icon a task 31 success paints on
     * pendingRow.
     */
    boolean favRemoved;

    @Override
    public void onSuccessResponse(SMResponse response, int taskCode) {
        hideProgressDialog();
        // mSwipeRefreshLayout is assigned in setupScreen, which has to have run before any reply
        // arrives.
        mSwipeRefreshLayout.setRefreshing(false);

        switch (taskCode) {
            case 25:
                FavouriteResponse favResponse = (FavouriteResponse) response.getResponse();
                // When status is false, favourites is left unchanged, so the list already on
                // screen stays behind the no-data view.
                if (favResponse.isStatus()) {
                    noDataLayout.setVisibility(View.GONE);
                    favourites.clear();
                    List<Favourites> favs = new ArrayList<>();

                    // The reply's items are copied into the existing favourites list rather than
                    // replacing the field, since that list is the one buildFavouritesJson reads.
                    favs = favResponse.getData().getLIST();
                    for (int i = 0; i < favs.size(); i++) {
                        favourites.add(favs.get(i));
                    }
                    populateFavourites();
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    updateLayout.setVisibility(View.GONE);
                    showToast("No favourites found", true, true);
                }
                break;
            case 26:
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("settings_saved", "yes");
                Analytics.trackEventWithProperties("VIEW", "UPDATE_FAV", properties);
                // Cleared before the reload so the next tap on update can save again.
                isUpdating = false;
                loadFavourites();
                break;
            case 30:
                SearchUserResponse searchResponse = (SearchUserResponse) response.getResponse();
                showSearchResults(searchResponse.getSEARCH_RESULT());
                break;
            case 31:
                // pendingRow is the add/remove button last tapped in search results. With favRemoved
                // false it gets the blue check; with favRemoved true, the white one.
                if (pendingRow != null) {
                    // The new state is stored on the row under the submit_iv id, and the next tap
                    // toggles from it instead of from the search result's is_fav. For example, a
                    // non-favourite row's first tap sends add. The reply then tags it true, so the
                    // second tap sends del.
                    pendingRow.setTag(R.id.submit_iv, !favRemoved);
                    if (!favRemoved) {
                        pendingRow.findViewById(R.id.submit_iv).setBackgroundDrawable(getResources().getDrawable(R.drawable.image_mask_circle_blue));
                        ((ImageView) pendingRow.findViewById(R.id.submit_iv)).setImageResource(R.drawable.ic_check_white);
                    } else {
                        pendingRow.findViewById(R.id.submit_iv).setBackgroundDrawable(getResources().getDrawable(R.drawable.image_mask_circle_white));
                        ((ImageView) pendingRow.findViewById(R.id.submit_iv)).setImageResource(R.drawable.ic_check);
                    }
                }
                ServerResponse serverResponse = (ServerResponse) response.getResponse();
                showToast(serverResponse.getMsg(), false, true);
                // Called after both successful adds and successful deletes.
                ProfileObserver.userAdded();
                break;
            default:
                break;
        }
    }

    /**
     * Replaces any earlier result rows. An empty result hides the results and shows a toast.
     */
    private void showSearchResults(List<SearchUserModel> data) {
        LinearLayout ll = (LinearLayout) searchScroll.findViewById(R.id.ll_search_items);
        if (ll.getChildCount() > 0) {
            ll.removeAllViews();
        }

        if (data.size() > 0) {

            for (int i = 0; i < data.size(); i++) {
                View view = getLayoutInflater().inflate(R.layout.search_user_item, null);

                RoundedImageView sr_image = (RoundedImageView) view.findViewById(R.id.sr_image);

                // Tagged after the load: the image loader refuses a view that already has a tag.
                ActivityUtils.loadImage(OrahiApi.IMAGE_HOST + "/uploads/profile/thumb_small_"
                        + data.get(i).getUser_photo(), sr_image, this);

                sr_image.setTag(data.get(i));

                FontText name = (FontText) view.findViewById(R.id.sr_name);
                name.setText(data.get(i).getUser_name());

                ((RelativeLayout) view.findViewById(R.id.sr_add)).setTag(data.get(i));
                // A non-null is_fav paints the blue circle and otherwise the white one; only the
                // background is set here.
                if (data.get(i).getIs_fav() != null) {
                    view.findViewById(R.id.submit_iv).setBackgroundDrawable(getResources().getDrawable(R.drawable.image_mask_circle_blue));
                } else {
                    view.findViewById(R.id.submit_iv).setBackgroundDrawable(getResources().getDrawable(R.drawable.image_mask_circle_white));
                }


                ((RelativeLayout) view.findViewById(R.id.sr_add)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SearchUserModel smm = (SearchUserModel) v.getTag();
                        // This becomes the row the next task 31 reply repaints.
                        pendingRow = (RelativeLayout) v;
                        Object favState = v.getTag(R.id.submit_iv);
                        // A state left by an earlier reply on this row takes precedence over the
                        // is_fav value from the search.
                        boolean isFav = favState != null ? (Boolean) favState : smm.getIs_fav() != null;
                        if (isFav) {
                            updateFavourite(smm.getUser_id(), false);
                        } else {
                            updateFavourite(smm.getUser_id(), true);
                        }
                    }
                });

                sr_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        SearchUserModel smm = (SearchUserModel) v.getTag();
                        // A user with no id gets a toast. Otherwise their profile opens with a
                        // bundle that marks the source as favourites search and sets show_phone to
                        // "false".
                        if (smm.getUser_id() == null || TextUtils.isEmpty(smm.getUser_id())) {
                            showToast("No profile available", true, true);
                        } else {
                            Bundle params = new Bundle();
                            params.putString("type", "other");
                            params.putString("id", smm.getUser_id());
                            params.putString("rsStatus", "");
                            params.putString("lastActive", "");
                            params.putString("status", "");
                            params.putString("show_phone", "false");
                            params.putString("from", "favourites_search");
                            UserProfileActivity.start(FavouritesActivity.this, params);
                        }
                    }
                });


                ll.addView(view);
            }
            searchScroll.setVisibility(View.VISIBLE);

        } else {
            searchScroll.setVisibility(View.GONE);
            showToast("No user found", true, true);
        }
    }


    @Override
    public void onFailureResponse(SMResponse response, int taskCode) {
        // Any exception in this handler, such as from casting or reading the reply in case 31, is
        // printed instead of thrown.
        try {
            mSwipeRefreshLayout.setRefreshing(false);
            hideProgressDialog();
            mSwipeRefreshLayout.setRefreshing(false);
            // Offline failures arrive with task code 0, so any failure ends a pending save.
            isUpdating = false;
            switch (taskCode) {
                case 25:
                    // A failed load shows the no-data view but leaves the current list as it is.
                    noDataLayout.setVisibility(View.VISIBLE);
                    break;
                case 26:
                    HashMap<String, Object> properties = new HashMap<>();
                    properties.put("settings_saved", "no");
                    Analytics.trackEventWithProperties("VIEW", "UPDATE_FAV", properties);
                    break;
                case 31:
                    ServerResponse serverResponse = (ServerResponse) response.getResponse();
                    showToast(serverResponse.getMsg(), true, true);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This activity is given to the adapter as its OnStartDragListener; the call goes to the
     * helper built by the latest populateFavourites.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);
    }


    /**
     * Back closes the search box first, then hides visible results, and only then leaves the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (searchBox.isShown()) {
            searchBox.hideCircularly(this);
        } else if (searchScroll.getVisibility() == View.VISIBLE) {
            searchScroll.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
            this.finish();
        }

    }

    /**
     * Called with a user id when a favourite is removed from the list. It sends a delete, with no
     * search row for the task 31 response to repaint.
     */
    OnRemoveListener removeListener = new OnRemoveListener() {
        @Override
        public void onResponse(String userID) {
            pendingRow = null;
            updateFavourite(userID, false);
        }
    };
}
