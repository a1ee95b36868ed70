/*
 * Shows locally stored notifications newest-first and marks every notification read once the list
 * has rows. getInstance stores the toolbar, HomeActivity, context and fragment manager in static
 * fields, so it must run before the fragment is created. onCreateView reinflates into a static
 * container, and initViews sets up a vertical RecyclerView. It also sets up a pull-to-refresh that
 * reloads from the ActiveAndroid database. onActivityCreated makes the static toolbar the action
 * bar and inflates a blank menu into it. A response from the adapter's child listener navigates
 * back and dispatches a ride event.
 */
package com.quareto.orahi.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.activeandroid.query.Select;
import com.quareto.orahi.R;
import com.quareto.orahi.activity.HomeActivity;
import com.quareto.orahi.adapters.NotificationsCustomAdapter;
import com.quareto.orahi.listeners.OnChildListener;
import com.quareto.orahi.listeners.RideObserver;
import com.quareto.orahi.models.notifications.Notifications;
import com.quareto.orahi.models.notifications.POMNotifications;
import com.quareto.orahi.others.Analytics;

import java.util.Collections;
import java.util.List;

public class NotificationsFragment extends MarshMallowFragments {

    /**
     * Static fields are shared by every instance and filled by getInstance; a fragment built
     * without it finds them null.
     */
    private static Toolbar toolbar;
    private static HomeActivity homeActivity;
    private static FragmentManager fragmentManager;
    private static RelativeLayout containerLayout;
    private RelativeLayout noDataLayout;
    private static List<POMNotifications> notificationList;
    private static Context context;
    private RecyclerView recyclerView;
    private NotificationsCustomAdapter adapter;
    protected SwipeRefreshLayout notif_mSwipeRefreshLayout;

    /**
     * Given to the adapter; the boolean passed in is ignored, and any response triggers a back
     * navigation followed by RideObserver.dispatchEvent.
     */
    OnChildListener childListener = new OnChildListener() {
        @Override
        public void onResponse(Boolean aBoolean) {
            homeActivity.OnBackPressed();
            RideObserver.dispatchEvent();
        }
    };

    public NotificationsFragment() {
    }

    public static Fragment getInstance(Toolbar toolBar, HomeActivity homeActivity, FragmentManager mFragmentManager) {

        toolbar = toolBar;
        NotificationsFragment.homeActivity = homeActivity;
        context = homeActivity;
        // The manager is read from homeActivity; the mFragmentManager argument is not stored.
        fragmentManager = homeActivity.getSupportFragmentManager();

        return new NotificationsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replaces the homeActivity set by getInstance with the actual host before the toolbar is
        // installed on it.
        homeActivity = (HomeActivity) getActivity();
        homeActivity.setSupportActionBar(toolbar);
        inflateToolbar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is static, so a layout left attached by an earlier instance is removed
        // from its parent before being replaced.
        if (containerLayout != null) {
            ViewGroup parent = (ViewGroup) containerLayout.getParent();
            if (parent != null)
                parent.removeView(containerLayout);
        }
        // An InflateException is swallowed, leaving the previous detached container (or null) as
        // the return value, and initViews is skipped.
        try {
            containerLayout = (RelativeLayout) inflater.inflate(R.layout.notifications_fragment, container, false);
            initViews();

        } catch (InflateException e) {
        }
        return containerLayout;
    }

    private void initViews() {
        noDataLayout = (RelativeLayout)containerLayout.findViewById(R.id.noData);
        recyclerView = (RecyclerView) containerLayout.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        notif_mSwipeRefreshLayout = (SwipeRefreshLayout) containerLayout.findViewById(R.id.swipe_container);
        // The reload is posted to the UI thread 5 ms later rather than run directly inside the
        // refresh callback.
        notif_mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                           loadNotifications();
                        }
                    }, 5L);

            }
        });
        notif_mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // The first load runs synchronously on the UI thread while the view is being created.
        loadNotifications();
    }

    private void loadNotifications() {

                // Reads every POMNotifications row into the static list.
                notificationList = new Select()
                        .from(POMNotifications.class)
                        .execute();

       // Reversed in place, so the last row returned by the query is shown first.
       Collections.reverse(notificationList);

        // When the list is empty, only the noData layout is shown and any adapter already set on
        // the RecyclerView stays as it was.
        if(notificationList.size() > 0){

            adapter = new NotificationsCustomAdapter(notificationList, getActivity(), childListener);
            recyclerView.setAdapter(adapter);
            noDataLayout.setVisibility(View.GONE);
            // Marks every row of the separate Notifications table as read, saving each row
            // individually. This happens only when there is something to display.
            List<Notifications> allNotifications = new Select()
                    .from(Notifications.class)
                    .execute();

            for(Notifications n :allNotifications){
                n.setRead(true);
                n.save();
            }
        }else{
            noDataLayout.setVisibility(View.VISIBLE);
        }

      // Clears the refresh indicator in both branches, including the first load when no refresh
      // was in progress.
      notif_mSwipeRefreshLayout.setRefreshing(false);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    public void inflateToolbar() {
        // Each call records the screen view and inflates menu_blank into the toolbar again; it
        // runs from both onActivityCreated and onCreateOptionsMenu.
        Analytics.trackScreen("NOTIFICATIONS_LIST");
        toolbar.inflateMenu(R.menu.menu_blank);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Every item click is consumed by returning true; the id is read but not used.
                int id = item.getItemId();
                return true;
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items contributed by other fragments or the activity before the toolbar is set
        // up again.
        menu.clear();

        inflateToolbar();
    }


}
