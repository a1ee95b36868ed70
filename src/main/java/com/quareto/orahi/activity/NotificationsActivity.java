/*
 * Shows stored notifications for one member, one group or everyone, newest first, on a screen that
 * opens and closes with a reveal animation. onCreate reads the member and group ids from the
 * launching intent and looks up the group row. onResume then rebuilds the toolbar and list on
 * every resume, so the query, the sort and the read-marking all rerun each time. loadNotifications
 * fills the static list, updateContent sorts it or shows the empty view, and setupAdapter binds it
 * and marks every Notifications row as read. Tapping a child item returns to HomeActivity and
 * dispatches a ride event.
 */
package com.quareto.orahi.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.activeandroid.query.Select;
import com.quareto.orahi.R;
import com.quareto.orahi.adapters.NotificationsCustomAdapter;
import com.quareto.orahi.listeners.OnChildListener;
import com.quareto.orahi.listeners.RideObserver;
import com.quareto.orahi.models.notifications.Notifications;
import com.quareto.orahi.models.notifications.POMNotifications;
import com.quareto.orahi.models.pom.groups.GroupMappedPlaces;
import com.quareto.orahi.models.pom.groups.POMGroup;
import com.quareto.orahi.models.pom.members.Member;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NotificationsActivity extends MarshMallowActivity {
    public RelativeLayout notification_drawer;
    public static RelativeLayout notif_view;
    public RecyclerView notif_recyclerView;
    public NotificationsCustomAdapter notif_adapter;
    public boolean notificationVisible;
    public static FragmentManager notif_mFragmentManager;

    private Toolbar toolbar;

    private String groupId, memberId;
    private RelativeLayout noDataView;
    private POMGroup group;
    /**
     * Static, so the list from the latest load outlives the activity and is shared by every
     * instance. Each load assigns a new list rather than clearing this one.
     */
    public static List<POMNotifications> pomNotifcations = new ArrayList<>();


    /**
     * {@inheritDoc}
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        // The reveal started here is reversed by exitReveal in onBackPressed.
        enterReveal(findViewById(R.id.rootLayout), "B_CENTER", getResources().getColor(R.color.transparent));

        try {
            memberId = getIntent().getStringExtra("member_id");
            groupId = getIntent().getStringExtra("group_id");
            // group stays null when there is no matching row or the lookup throws. inflateToolbar
            // checks for null, and the group filter catches the resulting exception.
            group = new Select().from(POMGroup.class).where("group_id = ?", groupId).executeSingle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupToolbarAndList() {
        toolbar = findViewById(R.id.toolbar_notifications);
        setSupportActionBar(toolbar);
        inflateToolbar();

        setupList();
    }

    private void setupList() {
        noDataView = findViewById(R.id.noDataNotif);
        notif_recyclerView = findViewById(R.id.recyclerViewNotification);
        notif_recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        notif_recyclerView.setLayoutManager(mLayoutManager);

        // loadNotifications must run before updateContent, which reads the list it fills.
        loadNotifications();
        updateContent();
    }

    private void loadNotifications() {
        // Three modes: a member id selects that user's rows, a group id alone applies the group
        // filter, and neither keeps every row with a non-empty message. TextUtils.isEmpty already
        // treats null as empty.
        if (TextUtils.isEmpty(memberId) || memberId == null) {
            if (TextUtils.isEmpty(groupId) || groupId == null) {
                pomNotifcations = new ArrayList<>();
                List<POMNotifications> allNotifications = new Select().from(POMNotifications.class).execute();
                for (POMNotifications notifications : allNotifications) {
                    if (notifications.getMessage() != null && !TextUtils.isEmpty(notifications.getMessage()))
                        pomNotifcations.add(notifications);
                }
            } else {
                pomNotifcations = new ArrayList<>();

                List<Member> members = new Select().from(Member.class).where("group_id = ?", groupId).execute();
                List<String> userIds = new ArrayList<>();
                for (Member mm : members) {
                    userIds.add(mm.getUser_id());
                }

                List<GroupMappedPlaces> places = new Select().from(GroupMappedPlaces.class).where("group_id = ?", groupId).execute();
                List<String> placeIds = new ArrayList<>();
                for (GroupMappedPlaces gmp : places) {
                    placeIds.add(gmp.getPlace_id());
                }

                List<POMNotifications> allNotifications = new Select().from(POMNotifications.class).execute();
                for (POMNotifications notif : allNotifications) {
                    boolean addNotif = false;
                    // The starting verdict is membership: a notification from any user in the
                    // group is kept.
                    addNotif = userIds.contains(notif.getUser_id());
                    String place_id = notif.getPlace_id();

                    try {
                        // For a group_type above 0, a notification at one of the group's mapped
                        // places is kept even when its user is not a member. A null group throws
                        // here and is caught, leaving the membership verdict unchanged.
                        if (group.getGroup_type() > 0 && placeIds.contains(place_id)) {
                            addNotif = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A place outside the group's mapped places always drops the notification,
                    // overriding both checks above. For example, a member's notification at place
                    // "p9" is dropped when "p9" is not mapped to this group.
                    if (place_id != null && !TextUtils.isEmpty(place_id) && !placeIds.contains(place_id)) {
                        addNotif = false;
                    }

                    // Only types other than place_entry, place_exit and carpool (case-insensitive)
                    // are checked against the group id, and only when the notification carries
                    // one. A null or empty type skips this check.
                    if (notif.getNotif_type() != null && !TextUtils.isEmpty(notif.getNotif_type())) {
                        if (!notif.getNotif_type().equalsIgnoreCase("place_entry") && !notif.getNotif_type().equalsIgnoreCase("place_exit") && !notif.getNotif_type().equalsIgnoreCase("carpool")) {
                            if (notif.getGroup_id() != null && !groupId.equalsIgnoreCase(notif.getGroup_id()))
                                addNotif = false;
                        }
                    }

                    if (addNotif)
                        pomNotifcations.add(notif);
                }
            }
        } else {
            pomNotifcations = new ArrayList<>();
            // Member mode keeps rows even when their message is empty, unlike the
            // all-notifications mode.
            pomNotifcations = new Select().from(POMNotifications.class).where("user_id = ?", memberId).execute();
        }
    }

    private void updateContent() {
        // Hidden first, so only the empty branch shows it again.
        noDataView.setVisibility(View.GONE);
        if (pomNotifcations.size() > 0) {
            // Sorts newest first by numeric timestamp, using MyComparator.
            Collections.sort(pomNotifcations, new MyComparator() {
            });
            setupAdapter();
        } else {
            noDataView.setVisibility(View.VISIBLE);
            notif_recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Ignores the result. CLEAR_TOP pops any activities above an existing HomeActivity before
     * showing it.
     */
    OnChildListener childListener = new OnChildListener() {
        @Override
        public void onResponse(Boolean result) {
            Intent mainActivity = new Intent(getApplicationContext(), HomeActivity.class);
            mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainActivity);
            RideObserver.dispatchEvent();
        }
    };

    private void setupAdapter() {
        notif_adapter = new NotificationsCustomAdapter(pomNotifcations, this, childListener);
        notif_recyclerView.setAdapter(notif_adapter);

        noDataView.setVisibility(View.GONE);
        notif_recyclerView.setVisibility(View.VISIBLE);

        notif_adapter.notifyDataSetChanged();
        // Marks every Notifications row as read, not only the ones shown, and saves each one
        // individually.
        List<Notifications> notif = new Select().from(Notifications.class).execute();
        for (Notifications notifications : notif) {
            notifications.setRead(true);
            notifications.save();
        }
    }

    public void inflateToolbar() {
        // Clearing first keeps items from piling up, because this runs from both onResume and
        // onCreateOptionsMenu.
        toolbar.getMenu().clear();

        toolbar.setSubtitleTextColor(getResources().getColor(R.color.colorPrimary));
        toolbar.setTitle("Notifications");
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                return true;
            }
        });

        // Inflate a menu to be displayed in the toolbar
        toolbar.inflateMenu(R.menu.menu_blank);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_navigation_arrow_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        if (group != null) {
            // Color.parseColor needs a value such as "#RRGGBB" or a known color name. Any other
            // value throws IllegalArgumentException.
            int color = Color.parseColor(group.getTheme_color());
            updateStatusColor(color, color, toolbar);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @param menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateToolbar();
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        // Runs before super.onResume and reloads the data on every return to this screen.
        setupToolbarAndList();
        super.onResume();
    }

    /**
     * Orders notifications by timestamp parsed as a long, largest first. Any failure yields 0,
     * meaning equal.
     */
    public static class MyComparator implements Comparator<POMNotifications> {

        @Override
        public int compare(POMNotifications m1, POMNotifications m2) {

            int result = 0;
            try {
                // Null entries, zero timestamps and unparseable timestamps are all keyed as 0,
                // so those items sort after every positive timestamp.
                result = compareTimestamps(sortKey(m1), sortKey(m2));
            } catch (Exception e) {
            }

            return result;
        }

        /**
         * Turns a timestamp into a key, using 0 for a null entry or an unparseable value. For
         * example, "1500" gives 1500 and "abc" gives 0.
         */
        private static long sortKey(POMNotifications m) {
            try {
                return m == null ? 0 : Long.parseLong(m.getTimestamp());
            } catch (Exception e) {
                return 0;
            }
        }

        // decreasing order
        private int compareTimestamps(long firstObjTimestamp, long secondObjTimestamp) {
            // Returns 1 when the first is smaller, so larger timestamps come first. For example,
            // compare(1500, 0) gives -1, which places 1500 ahead of 0.
            return firstObjTimestamp < secondObjTimestamp ? 1 : (firstObjTimestamp > secondObjTimestamp ? -1 : 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Starts the closing reveal before the default back handling finishes the activity.
        exitReveal(findViewById(R.id.rootLayout));
        super.onBackPressed();
    }
}
