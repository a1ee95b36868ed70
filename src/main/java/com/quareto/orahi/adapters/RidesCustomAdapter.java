/*
 * Lists travellers in a RecyclerView, one rides_card_layout card per Travellers entry showing name
 * and age. Each card's activated state is read by position from selectedItems, and tapping any
 * card starts the RideDetails screen.
 */
package com.quareto.orahi.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quareto.orahi.R;
import com.quareto.orahi.activity.RideDetails;
import com.quareto.orahi.models.Travellers;

import java.util.List;

public class RidesCustomAdapter extends RecyclerView.Adapter<RidesCustomAdapter.ListItemViewHolder> {
  private List<Travellers> travellers;
  private SparseBooleanArray selectedItems;
  private Activity activity;

  /**
   * A null list is rejected here so getItemCount and onBindViewHolder can read it without checks;
   * the list is used by reference, not copied.
   */
  public RidesCustomAdapter(List<Travellers> modelData, Activity act) {
    if (modelData == null) {
      throw new IllegalArgumentException("modelData must not be null");
    }
    travellers = modelData;
    selectedItems = new SparseBooleanArray();
    activity = act;
  }

  @Override public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.rides_card_layout, parent, false);
    return new ListItemViewHolder(itemView);
  }

  @Override public void onBindViewHolder(ListItemViewHolder holder, int position) {
    final Travellers traveller = travellers.get(position);
    holder.nameView.setText(String.valueOf(traveller.getName()));
    holder.ageView.setText(String.valueOf(traveller.getAge()));

    // Positions not stored in selectedItems read as false, so a recycled card is reset instead of
    // keeping the activated look of the row it showed before.
    holder.itemView.setActivated(selectedItems.get(position, false));

    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

        // The Intent carries no data about the tapped traveller, so every card opens RideDetails
        // the same way, started with FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(activity, RideDetails.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        activity.startActivity(intent);
      }
    });
  }

  @Override public int getItemCount() {
    return travellers.size();
  }

  public static final class ListItemViewHolder extends RecyclerView.ViewHolder {
    TextView nameView;
    TextView ageView;

    public ListItemViewHolder(View view) {
      super(view);
      nameView = (TextView) view.findViewById(R.id.name);
      ageView = (TextView) view.findViewById(R.id.age);
    }
  }
}
