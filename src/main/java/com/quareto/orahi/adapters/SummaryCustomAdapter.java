/*
 * Shows transaction summary rows in a RecyclerView, each row being a list of strings read by fixed
 * index: 0 date, 2 and 3 traveller text, 4 signed amount with a "[" marker, 5 bracketed amount, 6
 * description. The text of entry 4 picks the debit or credit background, icon, sign and colour.
 * Any exception while binding is caught and printed, so a bad row is left partly filled rather
 * than failing the list.
 */
package com.quareto.orahi.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quareto.orahi.R;
import com.quareto.orahi.utilities.Util;

import java.util.List;

public class SummaryCustomAdapter
    extends RecyclerView.Adapter<SummaryCustomAdapter.SummaryItemViewHolder> {
  private Activity activity;
  /**
   * Each inner list needs at least seven entries, and entry 4 must contain "[", since binding
   * reads up to index 6 and cuts entry 4 at that marker.
   */
  private List<List<String>> rows;
  private SparseBooleanArray selectedItems;

  public SummaryCustomAdapter(List<List<String>> modelData, Activity act) {
    if (modelData == null) {
      throw new IllegalArgumentException("modelData must not be null");
    }
    rows = modelData;
    selectedItems = new SparseBooleanArray();
    activity = act;
  }

  @Override public SummaryItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.summary_layout, parent, false);
    return new SummaryItemViewHolder(itemView);
  }

  /**
   * The typeface and both colours are loaded again on every bind. Any failure from here on, such
   * as a short row or a missing "[", is caught below; views set before it keep their new text and
   * the others keep what the recycled holder last showed.
   */
  @Override public void onBindViewHolder(SummaryItemViewHolder holder, int position) {

    try {
      Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "Fonts/Rupee_Foradian.ttf");
      int redColor = activity.getResources().getColor(R.color.debit);
      int greenColor = activity.getResources().getColor(R.color.credit);

      final List<String> row = rows.get(position);
      holder.dateView.setText(Util.getDisplayFormatThreeDate(row.get(0)));
      holder.descView.setText(row.get(6));
      // the amount text before the "[" marker
      String strInitial = row.get(4).substring(0, row.get(4).indexOf("["));
      // Entry 5 is wrapped in brackets with a backtick in front and shown in the font loaded from
      // Fonts/Rupee_Foradian.ttf; "40" gives the text "[ ` 40 ]".
      holder.amountView.setText("[ " + "` " + row.get(5) + " ]");
      holder.amountView.setTypeface(typeface);
      // A "-" anywhere in entry 4 selects the debit style: "-120 [a]" cuts to "-120 " and shows
      // "-120 [-]" in the debit colour, while "120 [a]" shows "120 [+]" in the credit colour.
      if (row.get(4).contains("-")) {
        holder.imageLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.image_mask_circle_debit));
        holder.crDrImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_debit_icon));
        holder.crDrAmountView.setText(strInitial.trim() + " [-]");
        holder.crDrAmountView.setTextColor(redColor);
      } else {
        holder.imageLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.image_mask_circle_credit));
        holder.crDrImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_credit_icon));
        holder.crDrAmountView.setText(strInitial.trim() + " [+]");
        holder.crDrAmountView.setTextColor(greenColor);
      }

      // Entries 2 and 3 are joined with " - " between them.
      holder.travellerView.setText(row.get(2) + " - " + row.get(3));

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public int getItemCount() {
    return rows.size();
  }

  public static final class SummaryItemViewHolder extends RecyclerView.ViewHolder {
    TextView dateView;
    TextView descView;
    TextView amountView;
    TextView travellerView;
    RelativeLayout imageLayout;
    ImageView crDrImage;
    TextView crDrAmountView;

    /**
     * The holder finds every view once, at creation; later binds only set text, drawables and
     * colours on these references.
     */
    public SummaryItemViewHolder(View view) {

      super(view);
      dateView = (TextView) view.findViewById(R.id.date);
      descView = (TextView) view.findViewById(R.id.desc);
      amountView = (TextView) view.findViewById(R.id.amount);
      crDrImage = (ImageView) view.findViewById(R.id.cr_dr_img);
      crDrAmountView = (TextView) view.findViewById(R.id.cr_dr_amount);
      travellerView = (TextView) view.findViewById(R.id.traveller);
      imageLayout = (RelativeLayout) view.findViewById(R.id.img_rl);
    }
  }
}
