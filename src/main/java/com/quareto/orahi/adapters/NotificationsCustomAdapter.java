/*
 * Binds notifications into rows that show title, message and a formatted time. The list is used as
 * given and this adapter never changes it. Every row reports the same value when tapped, so the
 * listener does not learn which notification was chosen.
 */
package com.quareto.orahi.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quareto.orahi.R;
import com.quareto.orahi.listeners.OnChildListener;
import com.quareto.orahi.models.notifications.POMNotifications;
import com.quareto.orahi.uiHelpers.view.FontText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Notification rows: title, message and time. Tapping a row tells the listener true (the screen
 * then goes home).
 */
public class NotificationsCustomAdapter extends RecyclerView.Adapter<NotificationsCustomAdapter.ViewHolder> {
    private final List<POMNotifications> notifications;
    private final Context context;
    private final OnChildListener listener;

    /**
     * Rows are inflated from this context rather than from the parent's context.
     */
    public NotificationsCustomAdapter(List<POMNotifications> notifications, Context context, OnChildListener listener) {
        this.notifications = notifications;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.notification_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        POMNotifications notification = notifications.get(position);
        holder.title.setText(notification.getTitle());
        holder.message.setText(notification.getMessage());
        holder.time.setText(formatTime(notification.getTimestamp()));
        // Only true is passed, never the row or its notification.
        holder.itemView.setOnClickListener(v -> listener.onResponse(true));
    }

    /**
     * The app stores seconds (its own rows) or milliseconds; values below 10^11 are taken as
     * seconds. A missing or unreadable timestamp shows no time.
     */
    private static String formatTime(String timestamp) {
        try {
            long time = Long.parseLong(timestamp);
            // Example: 1500000000 is below the bound, so it becomes 1500000000000 ms. A value
            // already in milliseconds, such as 1500000000000, is left as it is.
            if (time < 100000000000L) {
                time *= 1000;
            }
            // A new formatter is made per call. The month names and the am/pm marker follow the
            // device locale.
            return new SimpleDateFormat("dd MMM, hh:mm a", Locale.getDefault()).format(new Date(time));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final FontText title;
        final FontText message;
        final FontText time;

        ViewHolder(View view) {
            super(view);
            title = (FontText) view.findViewById(R.id.notification_title);
            message = (FontText) view.findViewById(R.id.notification_message);
            time = (FontText) view.findViewById(R.id.notification_time);
        }
    }
}
