/*
 * Shows a ranked list of users in a RecyclerView, one ranking_layout row per RanksModel, with
 * name, rank, level, shared-ride count and a profile thumbnail. The list passed in by the caller
 * is the one the adapter reads, so remove changes that same list and then tells the view which row
 * left. Each row carries its model as a view tag, and tapping it opens UserProfileActivity for
 * that user's id.
 */
package com.quareto.orahi.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quareto.orahi.R;
import com.quareto.orahi.activity.UserProfileActivity;
import com.quareto.orahi.models.directional.RanksModel;
import com.quareto.orahi.uiHelpers.RoundedImageView;
import com.quareto.orahi.uiHelpers.view.FontText;
import com.quareto.orahi.utilities.ActivityUtils;
import com.quareto.orahi.utilities.OrahiApi;

import java.util.List;

public class RankingCustomAdapter
    extends RecyclerView.Adapter<RankingCustomAdapter.ListItemViewHolder> {
  public final String TAG = "RankingCustomAdapter";

  /**
   * The caller's list, held by reference; getItemCount and onBindViewHolder read it and remove
   * deletes from it.
   */
  private List<RanksModel> models;
  private ListItemViewHolder currentHolder = null;
  private SparseBooleanArray selectedItems;
  private Activity activity;

  /**
   * A null list is rejected here so getItemCount never has to check for it; act is stored as given
   * and is later used to load images and start the profile screen.
   */
  public RankingCustomAdapter(List<RanksModel> modelData, Activity act) {
    if (modelData == null) {
      throw new IllegalArgumentException("modelData must not be null");
    }

    models = modelData;
    selectedItems = new SparseBooleanArray();
    activity = act;
  }

  @Override public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_layout, parent, false);
    return new ListItemViewHolder(itemView);
  }

  /**
   * The entry leaves the shared list before the view is notified, so the item count the
   * RecyclerView reads after the notice already reflects the removal; an out-of-range position
   * throws from List.remove before any notice is sent.
   */
  public void remove(int position) {
    models.remove(position);
    notifyItemRemoved(position);
  }

  @Override public void onBindViewHolder(final ListItemViewHolder holder, int position) {
    this.currentHolder = holder;
    final RanksModel row = models.get(position);

    currentHolder.name.setText(row.getUser_name());
    currentHolder.rank.setText(row.getRank());
    currentHolder.name.setText(row.getUser_name());
    currentHolder.level.setText(row.getLevel());
    currentHolder.rides.setText(row.getRides_shared());

    // The URL joins the image host, the thumb_big_ path prefix and the stored file name; a photo
    // named "a.jpg" gives IMAGE_HOST + "/uploads/profile/thumb_big_a.jpg".
    String imgUrl = OrahiApi.IMAGE_HOST + "/uploads/profile/thumb_big_" + row.getUser_photo();
    ActivityUtils.loadImage(imgUrl, currentHolder.profileImage, activity);

    // Holders are recycled, so the tag is reset on every bind and the click listener reads the
    // model bound at click time rather than one captured earlier.
    currentHolder.rootLayout.setTag(row);

    currentHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        RanksModel row = (RanksModel) v.getTag();
        // The profile screen gets the tapped user's id plus fixed values marking it as another
        // user's profile opened from the ranking list, with the phone hidden and the ride fields
        // empty.
        Bundle data = new Bundle();
        data.putString("type", "other");
        data.putString("id", row.getUser_id());
        data.putString("rsStatus", "");
        data.putString("lastActive", "");
        data.putString("status", "");
        data.putString("ride_id", "");
        data.putString("show_phone", "false");
        data.putString("from", "ranking");
        UserProfileActivity.start(activity, data);
      }
    });
  }

  @Override public int getItemCount() {
    return models.size();
  }

  public static final class ListItemViewHolder extends RecyclerView.ViewHolder {
    RelativeLayout rootLayout;
    RoundedImageView profileImage;
    FontText name;
    FontText rank;
    FontText level;
    FontText rides;

    public ListItemViewHolder(View view) {
      super(view);
      // The inflated root is itself the view that takes the tag and click listener, so the root of
      // ranking_layout must be a RelativeLayout or this cast throws.
      rootLayout = (RelativeLayout) view;
      profileImage = (RoundedImageView) view.findViewById(R.id.iv_profileImage);
      name = (FontText) view.findViewById(R.id.name);
      rank = (FontText) view.findViewById(R.id.rank);
      rides = (FontText) view.findViewById(R.id.rides);
      level = (FontText) view.findViewById(R.id.level);
    }
  }
}
