/*
 * Lists the user's favourites over two lists. One is the caller's list, which the caller saves
 * from. The other is shown, which is either that same list or a filtered copy of it. filter
 * switches shown between the two, and drags and removals act on shown and are then repeated in the
 * caller's list. Pressing a row's handle starts the drag through the OnStartDragListener.
 */
package com.quareto.orahi.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quareto.orahi.R;
import com.quareto.orahi.listeners.OnRemoveListener;
import com.quareto.orahi.models.favourite.Favourites;
import com.quareto.orahi.uiHelpers.RoundedImageView;
import com.quareto.orahi.uiHelpers.dragHelper.OnStartDragListener;
import com.quareto.orahi.uiHelpers.dragHelper.SimpleItemTouchHelperCallback;
import com.quareto.orahi.uiHelpers.view.FontText;
import com.quareto.orahi.utilities.ActivityUtils;
import com.quareto.orahi.utilities.OrahiApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The user's favourites in priority order: photo, name, a drag handle and a remove button. Moves
 * reorder the given list itself, so the caller saves the order from it; the remove button drops
 * the row and tells the remove listener the user id.
 */
public class FavouriteCustomAdapter extends RecyclerView.Adapter<FavouriteCustomAdapter.ViewHolder>
        implements SimpleItemTouchHelperCallback.ItemTouchHelperAdapter {
    /**
     * The caller's list. Every move and every removal ends up here, so the caller can save the
     * order from it.
     */
    private final List<Favourites> favourites;
    /**
     * The rows shown: the given list itself, or while a filter is set a copy of its matches.
     */
    private List<Favourites> shown;
    private final OnRemoveListener removeListener;
    private final Activity activity;
    private final OnStartDragListener dragListener;

    public FavouriteCustomAdapter(List<Favourites> favourites, OnRemoveListener removeListener,
                                  Activity activity, OnStartDragListener dragListener) {
        this.favourites = favourites;
        this.shown = favourites;
        this.removeListener = removeListener;
        this.activity = activity;
        this.dragListener = dragListener;
    }

    /**
     * Shows only the favourites whose name contains text (any case); an empty text shows all.
     */
    public void filter(String text) {
        // Both the query and each name are lower-cased with the default locale, so the match
        // ignores case. A null name never matches a non-empty query.
        String query = text.toLowerCase(Locale.getDefault());
        if (query.isEmpty()) {
            shown = favourites;
        } else {
            // A new copy is made each time, so edits to shown reach favourites only when
            // onItemMove or remove repeats them there.
            shown = new ArrayList<>();
            for (Favourites favourite : favourites) {
                if (favourite.getUser_name() != null
                        && favourite.getUser_name().toLowerCase(Locale.getDefault()).contains(query)) {
                    shown.add(favourite);
                }
            }
        }
        // A full refresh, since rows can appear or vanish anywhere in the list.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.favourite_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Favourites favourite = shown.get(position);
        holder.name.setText(favourite.getUser_name());
        // Loads the small thumbnail from IMAGE_HOST + "/uploads/profile/thumb_small_" + the photo
        // name.
        ActivityUtils.loadImage(OrahiApi.IMAGE_HOST + "/uploads/profile/thumb_small_"
                + favourite.getUser_photo(), holder.photo, activity);
        // Only a press on the handle starts a drag. Returning false leaves the touch for other
        // handlers.
        holder.handle.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                dragListener.onStartDrag(holder);
            }
            return false;
        });
        // The position is read at click time, because drags and removals shift rows after binding.
        holder.remove.setOnClickListener(v -> remove(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Negative positions are ignored.
        if (fromPosition < 0 || toPosition < 0) {
            return;
        }
        Favourites target = shown.get(toPosition);
        Favourites moved = shown.remove(fromPosition);
        shown.add(toPosition, moved);
        // When filtered, the move is repeated in the full list relative to the row it landed on:
        // after that row when moving down, before it when moving up. Example: favourites A,B,C,D
        // are filtered to A,C. Moving 0 to 1 gives shown C,A. Removing A from favourites gives
        // B,C,D, C is at index 1, and A goes in at 2, giving B,C,A,D.
        if (shown != favourites && fromPosition != toPosition) {
            favourites.remove(moved);
            int index = favourites.indexOf(target);
            favourites.add(fromPosition < toPosition ? index + 1 : index, moved);
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    private void remove(int position) {
        // getAdapterPosition returns -1 when the row is already gone, and such a click does
        // nothing.
        if (position < 0) {
            return;
        }
        Favourites favourite = shown.remove(position);
        // Keeps the caller's list in step when shown is a filtered copy.
        favourites.remove(favourite);
        notifyItemRemoved(position);
        // The listener gets the user id after the row has been removed from view.
        removeListener.onResponse(favourite.getUser_id());
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final RoundedImageView photo;
        final FontText name;
        final ImageView handle;
        final ImageView remove;

        ViewHolder(View view) {
            super(view);
            photo = (RoundedImageView) view.findViewById(R.id.fav_photo);
            name = (FontText) view.findViewById(R.id.fav_name);
            handle = (ImageView) view.findViewById(R.id.fav_handle);
            remove = (ImageView) view.findViewById(R.id.fav_remove);
        }
    }
}
