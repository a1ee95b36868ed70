/*
 * Shows a list of SearchResult traveller cards in a RecyclerView and turns taps and swipes on a
 * card into ride requests: send invite, accept, reject, cancel and settle payment.
 * onBindViewHolder fills each card and wires its listeners, and applyCardStatus styles the card
 * for the item's rs_status code, a string such as "-1", "0", "1" or "3". The adapter is also the
 * VolleyListener for every request it sends. Its success and failure callbacks use the task code
 * to choose the rs_status to publish through RideObserver. The listeners and callbacks share a few
 * fields: selectedResult, settleResult, currentHolder, swipedLeft and the dialog counters.
 */
package com.quareto.orahi.adapters;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daimajia.swipe.SwipeLayout;
import com.quareto.orahi.AppController;
import com.quareto.orahi.CustomLogger.Log;
import com.quareto.orahi.R;
import com.quareto.orahi.activity.HomeActivity;
import com.quareto.orahi.activity.UserProfileActivity;
import com.quareto.orahi.enums.RequestMethod;
import com.quareto.orahi.listeners.OnCardUpdateListener;
import com.quareto.orahi.listeners.OnLocDetailsUpdate;
import com.quareto.orahi.listeners.OnPermissionListener;
import com.quareto.orahi.listeners.OnStatusUpdateListener;
import com.quareto.orahi.listeners.RideObserver;
import com.quareto.orahi.listeners.UserDetailsObserver;
import com.quareto.orahi.listeners.VolleyListener;
import com.quareto.orahi.models.ParamObject;
import com.quareto.orahi.models.travellers.CardActionResponse;
import com.quareto.orahi.models.travellers.SearchResult;
import com.quareto.orahi.models.user.TravelPlan;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.uiHelpers.RoundedImageView;
import com.quareto.orahi.uiHelpers.dialogs.CostInfoDialog;
import com.quareto.orahi.uiHelpers.dialogs.RateAppDialog;
import com.quareto.orahi.uiHelpers.dialogs.SaveFeedbackDialog;
import com.quareto.orahi.uiHelpers.view.FontText;
import com.quareto.orahi.utilities.ActivityUtils;
import com.quareto.orahi.utilities.Constants;
import com.quareto.orahi.utilities.OPref;
import com.quareto.orahi.utilities.OrahiApi;
import com.quareto.orahi.utilities.OrahiSharingManager;
import com.quareto.orahi.utilities.Utility;
import com.quareto.orahi.volley.AppVolley;
import com.quareto.orahi.volley.SMResponse;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Passes itself to AppVolley.processRequest for every card action, so onSuccessResponse and
 * onFailureResponse get responses for all five task codes: 10 invite, 11 cancel, 12 accept, 13
 * reject and 18 settle. They tell the requests apart only by that code.
 */
public class TravellersCustomAdapter extends RecyclerView.Adapter<TravellersCustomAdapter.ListItemViewHolder> implements VolleyListener {
   public final String TAG = TravellersCustomAdapter.class.getSimpleName();
   /**
    * This is the caller's list object and not a copy, so remove() and filter() change the caller's
    * list in place.
    */
   private List<SearchResult> results;
   private SparseBooleanArray selectedStates;
   private Activity activity;
   /**
    * Recomputed for each card in onBindViewHolder and read by applyCardStatus at the end of the
    * same bind. It always describes the card bound most recently.
    */
   private boolean ridingWithOthers;
   private OnCardUpdateListener cardUpdateListener;
   /**
    * Static, so every adapter instance shares one disabler, and each new adapter replaces it.
    */
   private static RecyclerView.OnItemTouchListener recyclerDisabler;
   private ProgressDialog progressDialog;
   private FontText headerText;
   /**
    * Written by the swipe listener's onUpdate from the drag edge, and read by the delayed action
    * in onOpen. True means the left edge and the positive action; false means the right edge,
    * which asks before cancelling.
    */
   private boolean swipedLeft;
   private boolean initialized;
   /**
    * The card whose action ran most recently, from a tap or a swipe. openFeedbackDialog reads it
    * instead of taking a parameter, so it must be set before that call.
    */
   private SearchResult selectedResult;
   /**
    * A snapshot of selectedResult taken when the settle request is sent, so a later tap on another
    * card cannot change which ride the success event reports.
    */
   private SearchResult settleResult;
   /**
    * The holder of the card being bound. applyCardStatus writes through this field and not through
    * a parameter, so onBindViewHolder must set it before calling applyCardStatus.
    */
   private ListItemViewHolder currentHolder = null;
   private View statusIndicator;
   private static RecyclerView recyclerView;
   /**
    * Guards the settle confirmation: 0 means no settle dialog is open. Each attempt increments it,
    * and dismissing the dialog resets it to 0, so repeated taps during one dialog don't stack more
    * dialogs.
    */
   private int settleDialogCount = 0;
   /**
    * Does the same job as settleDialogCount for the two "cancel this ride?" dialogs opened by a
    * right swipe. Both dialogs share this one counter.
    */
   private int cancelDialogCount = 0;
   private SlidingUpPanelLayout slidingPanel;
   private FragmentManager fragmentManager;
   /**
    * Holds the last non-null query passed to filter(), lowercased.
    */
   private String filterText = "";
   private OnPermissionListener permissionListener;
   private boolean featureFlagOne, featureFlagTwo;
   /**
    * Primary constructor for adapter
    *
    * @param modelData array used by the adapter
    */
   public TravellersCustomAdapter(List<SearchResult> modelData, Activity activity, OnCardUpdateListener cardUpdateListener, FontText headerText,
                                  RecyclerView recyclerView, SlidingUpPanelLayout slidingPanel, FragmentManager fragmentManager, OnPermissionListener permissionListener,
                                  boolean featureFlagOne, boolean featureFlagTwo) {
      // Fails at once on a null list, because getItemCount and onBindViewHolder use results
      // without null checks.
      if (modelData == null) {
         throw new IllegalArgumentException("modelData must not be null");
      }
      this.results = modelData;
      this.selectedStates = new SparseBooleanArray();
      this.activity = activity;
      this.cardUpdateListener = cardUpdateListener;
      this.headerText = headerText;
      // Static field, so the last constructed adapter sets the RecyclerView for all instances.
      TravellersCustomAdapter.recyclerView = recyclerView;
      recyclerDisabler = new RecyclerViewDisabler();
      this.slidingPanel = slidingPanel;
      this.fragmentManager = fragmentManager;
      this.permissionListener = permissionListener;
      this.featureFlagOne = featureFlagOne;
      this.featureFlagTwo = featureFlagTwo;
   }



   @Override
   public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // attachToRoot is false because the RecyclerView attaches the item view itself. Attaching it
      // here as well would make the framework throw.
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.traveller_card, parent, false);
      return new ListItemViewHolder(view);
   }

   /**
    * Removes the item, then notifies that single position so the RecyclerView animates the
    * removal. The position must be within 0 to size-1, or the list throws.
    */
   public void remove(int position) {
      results.remove(position);
      notifyItemRemoved(position);
   }

   /**
    * Finds the first item whose user_id equals o's, ignoring case, copies only its rs_status and
    * redraws that row. If either id is null, that item never matches. Example: ids "a", "b", "c"
    * and o's id "B" stop the scan at position 1, so notifyItemChanged(1) runs.
    */
   public void update(SearchResult o) {
      int position = 0;
      for (SearchResult currentD : results) {
         if (currentD.getUser_id() != null && o.getUser_id() != null && currentD.getUser_id().equalsIgnoreCase(o.getUser_id())) {
            currentD.setRs_status(o.getRs_status());
            break;
         }
         position++;
      }

      if (results.size() > position) {
         SearchResult currentD = results.get(position);
      }
      notifyItemChanged(position);
   }

   /**
    * Works the same way as update(SearchResult): the matched item gets the new rs_status and is
    * redrawn in place, and its position in the list does not change.
    */
   public void updatePositinToTop(SearchResult o) {
      int position = 0;
      for (SearchResult currentD : results) {
         if (currentD.getUser_id() != null && o.getUser_id() != null && currentD.getUser_id().equalsIgnoreCase(o.getUser_id())) {
            currentD.setRs_status(o.getRs_status());
            break;
         }
         position++;
      }

      if (results.size() > position) {
         SearchResult currentD = results.get(position);
      }
      notifyItemChanged(position);
   }

   /**
    * Sets the status of the item whose user_id matches userTo, ignoring case, and marks it
    * "processed" so the rebind hides its spinner. When userTo is null or empty, each item the loop
    * passes is marked "processed", and the whole list is redrawn instead of one row. Any exception
    * during the scan or the logging is swallowed, and the changes made up to that point remain.
    */
   public void update(String userTo, String rsStatus) {
      try {
         int position = 0;
         Iterator<SearchResult> iterator = results.iterator();
         SearchResult currentD;
         while (iterator.hasNext()) {
            currentD = iterator.next();
            if (currentD.getUser_id() != null && currentD.getUser_id().equalsIgnoreCase(userTo)) {
               currentD.setRs_status(rsStatus);
               currentD.setActionState("processed");
               break;
            }
            else if (TextUtils.isEmpty(userTo)) {
               currentD.setActionState("processed");
            }
            position++;
         }

         if (results.size() > position) {
            currentD = results.get(position);
         }
         // An empty userTo can change many rows, so the whole data set is refreshed; otherwise
         // only the matched row is redrawn.
         if (TextUtils.isEmpty(userTo)) {
            notifyDataSetChanged();
         } else {
            notifyItemChanged(position);
         }
         Log.v("TVC FIN STATUS", rsStatus);
         Log.v("TVC FIN ID", userTo);
      } catch (Exception e) {
      }
   }

   @Override
   public void onBindViewHolder(final ListItemViewHolder holder, final int position) {
      // Must come first: applyCardStatus, called at the end of this method, writes through
      // currentHolder.
      currentHolder = holder;
      final SearchResult currentItem = results.get(position);
      // A non-empty item_type marks a footer row. Only the footer is shown, and none of the card
      // fields, listeners or status below are bound for it.
      if (currentItem.getItem_type() != null && !TextUtils.isEmpty(currentItem.getItem_type())) {
         holder.cardSection.setVisibility(View.GONE);
         holder.footer.setVisibility(View.VISIBLE);
      } else {
         holder.cardSection.setVisibility(View.VISIBLE);
         holder.footer.setVisibility(View.GONE);

         // getActionState must not return null for card rows, because equalsIgnoreCase is called
         // on it directly. An empty string or "processed" shows the action buttons, and
         // "processing" shows the spinner. Any other value keeps whatever visibility the recycled
         // view last had.
         if (currentItem.getActionState().equalsIgnoreCase("")
            || currentItem.getActionState().equalsIgnoreCase("processed")) {
            holder.progressBar.setVisibility(View.GONE);
            holder.cardActionLayout.setVisibility(View.VISIBLE);
            Log.v("TVC FIN Final STATUS", currentItem.getRs_status());
            Log.v("TVC FIN Final ID", currentItem.getUser_id());
         } else if (currentItem.getActionState().equalsIgnoreCase("processing")) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.cardActionLayout.setVisibility(View.INVISIBLE);

         }

         holder.nameText.setText(currentItem.getUser_name());

         // With no server tag, the tag is hidden once location is captured. Otherwise
         // pickRandomTag chooses a tag, which can change every time the card is rebound.
         if (TextUtils.isEmpty(currentItem.getUser_tag())) {
            if (ActivityUtils.isLocationCaptured()) {
               holder.userTagText.setVisibility(View.INVISIBLE);
            }
            else {
               holder.userTagText.setVisibility(View.VISIBLE);
               holder.userTagText.setText(pickRandomTag());
            }
         }
         else {
            holder.userTagText.setVisibility(View.VISIBLE);
            holder.userTagText.setText(currentItem.getUser_tag());
         }

         if (!TextUtils.isEmpty(currentItem.getStatus_text())) {
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setText(currentItem.getStatus_text());
         }
         else {
            holder.statusText.setVisibility(View.INVISIBLE);

         }

         // Both offer views are reset to GONE first, so a recycled card never keeps the badge of
         // the item it showed before. The block below shows one of them only when an offer type is
         // present.
         holder.costBadge.setVisibility(View.GONE);
         holder.cashBackLayout.setVisibility(View.GONE);

         // "free", in any case, shows the cost badge. Any other offer type shows the cash-back
         // layout and, when ride_cost is non-empty, replaces the offer label and value with
         // "Carpool cost" and the ride cost. The rupee font is loaded from assets on every bind.
         if (currentItem.getOffer_type() != null && !TextUtils.isEmpty(currentItem.getOffer_type())) {
            Typeface font = Typeface.createFromAsset(activity.getAssets(), "Fonts/Rupee_Foradian.ttf");
            holder.rupeeSymbol.setTypeface(font);
            holder.offerType.setText(currentItem.getOffer_type());
            holder.offerValue.setText(currentItem.getOffer_value());
            if (currentItem.getOffer_type().equalsIgnoreCase("free")) {
               holder.cashBackLayout.setVisibility(View.GONE);
               holder.costBadge.setVisibility(View.VISIBLE);
               bindCostInfoClick(holder.costInfoLayout, currentItem);
            } else {
               holder.cashBackLayout.setVisibility(View.VISIBLE);
               holder.costBadge.setVisibility(View.GONE);
               bindCostInfoClick(holder.costInfoLayout, currentItem);

               if (currentItem.getRide_cost() != null && !currentItem.getRide_cost().equalsIgnoreCase("")) {
                  holder.offerType.setText("Carpool cost");
                  holder.offerValue.setText(currentItem.getRide_cost());
               }
            }
         }

         // The thumbnail URL is IMAGE_HOST plus the fixed profile path plus the item's photo file
         // name. Both listener methods return false, so Glide still handles the failure and the
         // ready image itself, using the placeholder and setting the image.
         String url = OrahiApi.IMAGE_HOST + "/uploads/profile/thumb_small_" + currentItem.getUser_photo();
         Glide.with(activity)
            .load(url)
            .override(100, 100)
            .placeholder(activity.getResources().getDrawable(R.drawable.profile_default_one))
            .listener(new RequestListener<String, GlideDrawable>() {
               @Override
               public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                  return false;
               }

               @Override
               public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                  return false;
               }
            })
            .into(holder.profileImage);

         // Only travel_status "1" means car owner; any other non-null value shows "Passenger", and
         // null shows "-".
         String mode = "-";
         if (currentItem.getTravel_status() != null) {
            if (currentItem.getTravel_status().equalsIgnoreCase("1"))
               mode = "Car Owner";
            else
               mode = "Passenger";
         }
         holder.modeText.setText(mode);


         showRatingStars(currentItem.getRating(), holder.ratingBarParent);

         // last_active is a day count as text. Any value other than null, "0" or "1" takes the
         // plural form; for example "3" gives "Active 3 days ago".
         if (currentItem.getLast_active() == null) {
            holder.lastActiveText.setText("");
         }
         //days = 0 ? ACTIVE TODAY
         else if (currentItem.getLast_active().equalsIgnoreCase("0")) {
            holder.lastActiveText.setText("Active Today");
         }
         //days = 1 ? ACTIVE 1 DAY AGO
         else if (currentItem.getLast_active().equalsIgnoreCase("1")) {
            holder.lastActiveText.setText("Active " + currentItem.getLast_active() + " day ago");

         } else {
            holder.lastActiveText.setText("Active " + currentItem.getLast_active() + " days ago");
         }

         // A company name of "0" counts as no address, and the view keeps its space as INVISIBLE
         // instead of collapsing.
         if (currentItem == null || currentItem.getCompany_name() == null || currentItem.getCompany_name().equalsIgnoreCase("0")) {
            holder.addressText.setVisibility(View.INVISIBLE);
         } else {
            String address = currentItem.getCompany_name().trim();
            holder.addressText.setText(address);
            holder.addressText.setVisibility(View.VISIBLE);
         }
         // Only the first five characters (HH:mm) are converted, so "18:30:00" passes "18:30". Etd
         // must be at least five characters long. When etd is null, the time text keeps whatever
         // the recycled view showed.
         if (currentItem.getEtd() != null) {
            String eTD = ActivityUtils.convert24to12Time(currentItem.getEtd().substring(0, 5));
            holder.leavingTimeText.setText(eTD);
         }

         holder.ridesText.setText(currentItem.getRides_shared() + " Rides");

         // Must be computed before applyCardStatus runs at the end of this bind, because that
         // method reads the field to override the status styling.
         ridingWithOthers = ActivityUtils.isRidingWithOthers(currentItem);
         // The call and chat icons are only set for logged-in users. For guests the icons stay as
         // the recycled view left them.
         if (AppController.getUserProfile().isLoginStatus()) {
            if (ActivityUtils.checkIfPhoneAllowed(currentItem) && !ridingWithOthers) {
               holder.callIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_call));
               holder.chatIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_chat_normal));
            } else {
               holder.callIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_call_disabled));
               holder.chatIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_chat_disabled));
            }
         }

         // The current item is stored as a tag on each clickable view. The listeners read the tag
         // at click time, so a recycled view always acts on the item it shows now.
         holder.callParent.setTag(currentItem);
         holder.chatParent.setTag(currentItem);

         holder.cardActionParent.setTag(currentItem);

         holder.viewProfile.setTag(currentItem);
         holder.viewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               SearchResult searchResult = (SearchResult) view.getTag();
               if (searchResult != null) {
                  Bundle bundle = new Bundle();
                  bundle.putString("type", "other");
                  bundle.putString("id", searchResult.getUser_id());
                  bundle.putString("ride_id", searchResult.getId());
                  bundle.putString("rsStatus", searchResult.getRs_status());
                  bundle.putString("lastActive", searchResult.getLast_active());
                  bundle.putString("status", searchResult.getStatus_text());
                  bundle.putSerializable("travelResult", searchResult);
                  bundle.putString("show_phone", searchResult.getShow_phone());
                  bundle.putString("from", "travel_listing");
                  UserProfileActivity.start(activity, bundle);
               }
            }
         });


         // The passenger detail is split on "|" and element 1 is used as the photo file name, so
         // it must contain at least one "|". For example, "x|p.jpg" loads p.jpg. Only this first
         // branch hides ridingWithLayout, and it runs before the others, so a later passenger
         // shows it again. With no first passenger but a second one, the row is hidden here and
         // shown again at the next check.
         if (currentItem.getPassenger_one() != null && currentItem.getPassenger_one_detail() != null) {
            holder.riderOneLayout.setVisibility(View.VISIBLE);
            String image = OrahiApi.IMAGE_HOST + "/uploads/profile/thumb_small_" + currentItem.getPassenger_one_detail().split("\\|")[1];
            ActivityUtils.loadImage(image, holder.riderOneImage, activity);
            holder.ridingWithLayout.setVisibility(View.VISIBLE);
            rideWithClickListener(holder.riderOneLayout, currentItem.getPassenger_one());
         } else {
            holder.riderOneLayout.setVisibility(View.GONE);
            holder.ridingWithLayout.setVisibility(View.GONE);
         }

         if (currentItem.getPassenger_two() != null && currentItem.getPassenger_two_detail() != null) {
            holder.riderTwoLayout.setVisibility(View.VISIBLE);
            String image = OrahiApi.IMAGE_HOST + "/uploads/profile/thumb_small_" + currentItem.getPassenger_two_detail().split("\\|")[1];
            ActivityUtils.loadImage(image, holder.riderTwoImage, activity);
            holder.ridingWithLayout.setVisibility(View.VISIBLE);
            rideWithClickListener(holder.riderTwoLayout, currentItem.getPassenger_two());

         } else {
            holder.riderTwoLayout.setVisibility(View.GONE);
         }

         if (currentItem.getPassenger_three() != null && currentItem.getPassenger_three_detail() != null) {
            holder.riderThreeLayout.setVisibility(View.VISIBLE);
            String image = OrahiApi.IMAGE_HOST + "/uploads/profile/thumb_small_" + currentItem.getPassenger_three_detail().split("\\|")[1];
            ActivityUtils.loadImage(image, holder.riderThreeImage, activity);
            holder.ridingWithLayout.setVisibility(View.VISIBLE);
            rideWithClickListener(holder.riderThreeLayout, currentItem.getPassenger_three());

         } else {
            holder.riderThreeLayout.setVisibility(View.GONE);
         }

         if (currentItem.getPassenger_four() != null && currentItem.getPassenger_four_detail() != null) {
            holder.riderFourLayout.setVisibility(View.VISIBLE);
            String image = OrahiApi.IMAGE_HOST + "/uploads/profile/thumb_small_" + currentItem.getPassenger_four_detail().split("\\|")[1];
            ActivityUtils.loadImage(image, holder.riderFourImage, activity);
            holder.ridingWithLayout.setVisibility(View.VISIBLE);
            rideWithClickListener(holder.riderFourLayout, currentItem.getPassenger_four());
         } else {
            holder.riderFourLayout.setVisibility(View.GONE);
         }

         // The permission listener is told about CALL_PHONE before the check, so it is called even
         // when the call is then refused.
         holder.callParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               permissionListener.onResponse(Manifest.permission.CALL_PHONE);
               SearchResult travelData = (SearchResult) view.getTag();
               if (ActivityUtils.checkIfPhoneAllowed(travelData)) {
                  ActivityUtils.callPhone(activity, travelData.getUser_mob());
               }
               else {
                  showMessage("Unable to call un-till ride is confirmed", true);
               }
            }
         });

         // Works like the call action, but reports SEND_SMS and opens an SMS to the traveller's
         // number.
         holder.chatParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               permissionListener.onResponse(Manifest.permission.SEND_SMS);
               SearchResult travelData = (SearchResult) view.getTag();
               if (ActivityUtils.checkIfPhoneAllowed(travelData)) {
                  OrahiSharingManager.shareBySMS(activity, travelData.getUser_mob());
               }
               else {
                  showMessage("Unable to send SMS un-till ride is confirmed", true);
               }
            }
         });

         holder.cardActionParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The views are looked up under the tapped parent, so the spinner shown is the one
               // on that same card.
               final LinearLayout actionLayout = (LinearLayout) view.findViewById(R.id.ll_card_action);
               final ProgressBar bar = (ProgressBar) view.findViewById(R.id.progressBarAction);
               final SearchResult clickedResult = (SearchResult) view.getTag();

               // A card already marked "processing" ignores taps, so a second request is not sent
               // while the first one is pending.
               if (clickedResult.getActionState() != null) {
                  if (clickedResult.getActionState().equalsIgnoreCase("processing")) {
                     return;
                  }
               }

               boolean isLocationCaptured = ActivityUtils.isLocationCaptured();

               selectedResult = clickedResult;

               switch (clickedResult.getRs_status()) {
                  case "1":
                     //accept me
                     selectedResult = clickedResult;
                     actionLayout.setVisibility(View.INVISIBLE);
                     bar.setVisibility(View.VISIBLE);
                     acceptRequest(clickedResult.getId());
                     break;
                  case "-1":
                  case "4"://cancelled by me or other
                     //send invite
                     if (isLocationCaptured) {
                        selectedResult = clickedResult;
                        actionLayout.setVisibility(View.INVISIBLE);
                        bar.setVisibility(View.VISIBLE);
                        sendInvite(clickedResult);
                     }
                     break;
                  case "6":
                     selectedResult = clickedResult;
                     openFeedbackDialog();
                     break;
                  case "3":
                     selectedResult = clickedResult;
                     confirmSettle(clickedResult.getId(), actionLayout, bar);
                     break;
                  default:
                     break;
               }
            }
         });

         // Holds the indicator of the card bound last, not of a particular item.
         statusIndicator = holder.statusIndicatorLayout;

         holder.swipeLayout.setTag(currentItem);
         // Both drag edges are registered, but swiping stays off until applyCardStatus enables an
         // edge for the item's status.
         holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
         holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Left, holder.swipeLayout.findViewById(R.id.left_view));
         holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.swipeLayout.findViewById(R.id.right_view));
         // The holder keeps its listener in swipeListener, so a rebind can remove the old one
         // before adding a new one. Without this, a recycled card would gather listeners and run
         // an action for each of them.
         holder.swipeLayout.removeSwipeListener(holder.swipeListener);
         holder.swipeLayout.addSwipeListener(holder.swipeListener = new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout swipeLayout) {
               // Stops the list and the sliding panel from taking over the gesture while the card
               // is being dragged open.
               swipeLayout.getParent().requestDisallowInterceptTouchEvent(true);
               slidingPanel.setTouchEnabled(false);
            }

            @Override
            public void onOpen(final SwipeLayout swipeLayout) {
               long currentTime = System.currentTimeMillis();
               long lastTime = Constants.lastCardSwipe;
               boolean canEnableSwipe = false;
               // act on at most one swipe every 5 seconds
               if (currentTime - 5000 > lastTime) {
                  Constants.lastCardSwipe = currentTime;
                  canEnableSwipe = true;
               }

               if (!canEnableSwipe) {
                  return;
               }

               // The card closes after 700 ms and the action runs after 1400 ms, so the card has
               // finished closing before any dialog or spinner appears.
               new Handler().postDelayed(new Runnable() {
                  @Override
                  public void run() {
                     holder.swipeLayout.close(true);
                  }
               }, 700);

               new Handler().postDelayed(new Runnable() {
                  @Override
                  public void run() {
                     final LinearLayout actionLayout = (LinearLayout) swipeLayout.findViewById(R.id.ll_card_action);
                     final ProgressBar bar = (ProgressBar) swipeLayout.findViewById(R.id.progressBarAction);
                     final SearchResult clickedResult = (SearchResult) swipeLayout.getTag();

                     selectedResult = clickedResult;

                     // The status is read from the item the swipe layout shows now (its tag), as a
                     // recycled card keeps the listeners of the items it showed before.
                     switch (clickedResult.getRs_status()) {
                        case "1":
                           //accept me
                           selectedResult = clickedResult;
                           // A left swipe accepts at once. A right swipe asks for confirmation and
                           // then rejects the request.
                           if (swipedLeft) {
                              actionLayout.setVisibility(View.INVISIBLE);
                              bar.setVisibility(View.VISIBLE);
                              acceptRequest(clickedResult.getId());
                           } else {
                              AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(activity);
                              builder.setMessage("Are you sure you want to cancel this ride?");
                              builder.setTitle("Confirm.");
                              builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                 @Override
                                 public void onClick(DialogInterface dialogInterface, int i) {
                                    actionLayout.setVisibility(View.INVISIBLE);
                                    bar.setVisibility(View.VISIBLE);
                                    rejectRequest(clickedResult.getId());
                                 }
                              });
                              builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                 @Override
                                 public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                 }
                              });
                              builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                 @Override
                                 public void onDismiss(DialogInterface dialogInterface) {
                                    cancelDialogCount = 0;
                                 }
                              });

                              // The dialog is only shown while no cancel dialog is open. The
                              // counter still goes up on every attempt and returns to 0 only when
                              // a dialog is dismissed.
                              if (cancelDialogCount == 0)
                                 builder.show();
                              cancelDialogCount++;
                           }
                           break;
                        case "-1":
                        case "4":
                           //send invite
                           if (swipedLeft && ActivityUtils.isLocationCaptured()) {

                              selectedResult = clickedResult;
                              actionLayout.setVisibility(View.INVISIBLE);
                              bar.setVisibility(View.VISIBLE);
                              sendInvite(clickedResult);
                           }
                           break;
                        case "6":
                           selectedResult = clickedResult;
                           openFeedbackDialog();
                           break;
                        case "3":
                           selectedResult = clickedResult;
                           // On a confirmed ride, a left swipe goes to the settle confirmation. A
                           // right swipe asks before sending a cancel-ride request.
                           if (swipedLeft) {
                              confirmSettle(clickedResult.getId(), actionLayout, bar);
                           } else {
                              AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(activity);
                              builder.setMessage("Are you sure you want to cancel this ride?");
                              builder.setTitle("Confirm.");
                              builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                 @Override
                                 public void onClick(DialogInterface dialogInterface, int i) {
                                    actionLayout.setVisibility(View.INVISIBLE);
                                    bar.setVisibility(View.VISIBLE);
                                    cancelRide(clickedResult.getId());
                                 }
                              });
                              builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                 @Override
                                 public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                 }
                              });
                              builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                 @Override
                                 public void onDismiss(DialogInterface dialogInterface) {
                                    cancelDialogCount = 0;
                                 }
                              });
                              if (cancelDialogCount == 0)
                                 builder.show();
                              cancelDialogCount++;
                           }

                           break;
                        default:
                           break;
                     }
                  }
               }, 1400);
            }

            @Override
            public void onStartClose(SwipeLayout swipeLayout) {

            }

            @Override
            public void onClose(SwipeLayout swipe) {

            }

            @Override
            public void onUpdate(SwipeLayout swipeLayout, int leftOffset, int topOffset) {
               // Each update movement turns panel touch off and posts another re-enable 2000 ms
               // later, so the panel can be used again about two seconds after the last drag
               // movement.
               swipeLayout.getParent().requestDisallowInterceptTouchEvent(true);
               slidingPanel.setTouchEnabled(false);

               new Handler().postDelayed(new Runnable() {
                  @Override
                  public void run() {
                     slidingPanel.setTouchEnabled(true);
                  }
               }, 2000);

               // The edge seen in the latest update is the one onOpen acts on, through swipedLeft.
               if (swipeLayout.getDragEdge() == SwipeLayout.DragEdge.Left) {
                  swipedLeft = true;
               } else if (swipeLayout.getDragEdge() == SwipeLayout.DragEdge.Right) {
                  swipedLeft = false;
               }
            }

            @Override
            public void onHandRelease(SwipeLayout swipe, float tX, float tY) {
               // Gives touch handling back to the parent list and the panel as soon as the finger
               // lifts.
               swipe.getParent().requestDisallowInterceptTouchEvent(false);
               slidingPanel.setTouchEnabled(true);
            }
         });

         // A missing status is stored back into the item as "-1", so applyCardStatus,
         // markInitialized and the tap and swipe switches never switch on null.
         if (currentItem.getRs_status() == null) {
            currentItem.setRs_status("-1");
         }

         // Both swipe edges and the pay icon are reset before applyCardStatus, which enables edges
         // only for statuses that allow actions. Statuses "0", "2", "5" and "7" and unknown codes
         // stay unswipeable.
         holder.swipeLayout.setLeftSwipeEnabled(false);
         holder.swipeLayout.setRightSwipeEnabled(false);
         holder.payIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_rupee_disabled));

         applyCardStatus(currentItem);
      }
   }

   /**
    * The item is stored as a tag so the dialog gets the item the layout shows when tapped. The
    * cast requires the activity to be a HomeActivity.
    */
   private void bindCostInfoClick(RelativeLayout costInfoLayout, SearchResult searchResult) {
      costInfoLayout.setTag(searchResult);
      costInfoLayout.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            SearchResult result = (SearchResult) view.getTag();
            CostInfoDialog dialog = CostInfoDialog.newInstance(activity, (HomeActivity) activity, result);
            ActivityUtils.checkAndShowCostInfoDialog(fragmentManager, dialog, "cost_info");
         }
      });
   }

   /**
    * to apply card status
    *
    * @param data
    */
   private void applyCardStatus(SearchResult data) {
      // The card's look is chosen from the item's rs_status, with two overrides.
      String status = data.getRs_status();
      data.getTravel_lock();
      try {
         // If the ride id saved in the "feedback_map" preference equals this item's id, the card
         // is drawn as "7" (completed). Only the display changes; the item's rs_status stays as it
         // is. An error while reading the map keeps the server status.
         String id = OPref.loadMap("feedback_map").get("id");
         if (id == null)
            id = "";
         if (id.equalsIgnoreCase(data.getId()))
            status = "7";

      } catch (Exception e) {

      }
      // An unknown or empty status falls to the default branch, which changes nothing. The card
      // then keeps the disabled swipes and the pay icon set in onBindViewHolder, and the rest as
      // the recycled view left it.
      if (status == null) {
         status = "";
      }

      switch (status) {
         case "0":
            currentHolder.statusIndicatorLayout.setVisibility(View.VISIBLE);
            currentHolder.inviteStatusText.setText("Awaiting Confirmation");
            currentHolder.statusIndicatorLayout.setBackgroundColor(activity.getResources().getColor(R.color.invitationPendingColor));
            currentHolder.cardActionText.setText("Invited");
            currentHolder.cardActionText.setTextColor(activity.getResources().getColor(R.color.appColor10));
            currentHolder.payIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_outgoing_req_disabled));
            break;
         case "-1":
            currentHolder.statusIndicatorLayout.setVisibility(View.GONE);
            currentHolder.inviteStatusText.setText("");
            currentHolder.swipeLayout.setRightSwipeEnabled(false);
            currentHolder.swipeLayout.setLeftSwipeEnabled(true);
            currentHolder.positiveButton.setText("Send Invite");
            currentHolder.cardActionText.setText("Ride with me");
            currentHolder.cardActionText.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            currentHolder.payIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_outgoing_req));
            break;
         case "4":
            currentHolder.statusIndicatorLayout.setVisibility(View.GONE);
            currentHolder.inviteStatusText.setText("");
            currentHolder.swipeLayout.setRightSwipeEnabled(false);
            currentHolder.swipeLayout.setLeftSwipeEnabled(true);
            currentHolder.positiveButton.setText("Send Invite Again");
            currentHolder.cardActionText.setText("Ride with me");
            currentHolder.cardActionText.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            currentHolder.payIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_outgoing_req));
            break;
         case "6":
            currentHolder.statusIndicatorLayout.setVisibility(View.VISIBLE);
            currentHolder.inviteStatusText.setText("Ride Completed");
            currentHolder.statusIndicatorLayout.setBackgroundColor(activity.getResources().getColor(R.color.invitationPendingFeedback));
            currentHolder.swipeLayout.setLeftSwipeEnabled(true);
            currentHolder.positiveButton.setText("Send Feedback");
            currentHolder.cardActionText.setText("Send Feedback");
            currentHolder.cardActionText.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            currentHolder.payIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_outgoing_req));
            break;
         case "7":
            currentHolder.statusIndicatorLayout.setVisibility(View.VISIBLE);
            currentHolder.inviteStatusText.setText("Ride Completed");
            currentHolder.statusIndicatorLayout.setBackgroundColor(activity.getResources().getColor(R.color.invitationPendingFeedback));
            currentHolder.positiveButton.setText("Completed");
            currentHolder.cardActionText.setText("Completed");
            currentHolder.cardActionText.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            currentHolder.payIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_outgoing_req));
            break;
         // Statuses "1" and "3" are the only ones that enable both swipe edges; the positive and
         // negative button labels describe what each edge does.
         case "1":
            currentHolder.statusIndicatorLayout.setBackgroundColor(activity.getResources().getColor(R.color.invitationPendingColor));
            currentHolder.inviteStatusText.setText("Invitation Received");
            currentHolder.swipeLayout.setLeftSwipeEnabled(true);
            currentHolder.swipeLayout.setRightSwipeEnabled(true);
            currentHolder.positiveButton.setText("Yes, Thanks !");
            currentHolder.negativeButton.setText("Sorry can't ride!");
            currentHolder.statusIndicatorLayout.setVisibility(View.VISIBLE);
            currentHolder.cardActionText.setText("Accept");
            currentHolder.cardActionText.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            currentHolder.payIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_incoming_req));
            break;
         case "3":
            currentHolder.statusIndicatorLayout.setVisibility(View.VISIBLE);
            currentHolder.inviteStatusText.setText("Ride Confirmed");
            currentHolder.statusIndicatorLayout.setBackgroundColor(activity.getResources().getColor(R.color.invitationConfirmedColor));
            currentHolder.swipeLayout.setLeftSwipeEnabled(true);
            currentHolder.swipeLayout.setRightSwipeEnabled(true);
            currentHolder.positiveButton.setText("Yes , Please !");
            currentHolder.negativeButton.setText("Sorry can't ride Today !");
            currentHolder.cardActionText.setText("Settle payment");
            currentHolder.cardActionText.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            currentHolder.payIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_rupee_normal));
            break;
         case "2":
         case "5":
            currentHolder.inviteStatusText.setText("Sorry can't ride today");
            currentHolder.statusIndicatorLayout.setBackgroundColor(activity.getResources().getColor(R.color.inivitationRejected));
            currentHolder.statusIndicatorLayout.setVisibility(View.VISIBLE);
            currentHolder.cardActionText.setText("Cancelled");
            currentHolder.cardActionText.setTextColor(activity.getResources().getColor(R.color.appColor10));
            currentHolder.payIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_outgoing_req_disabled));
            break;
         default:
            break;
      }

      // Comes after the switch so it overrides whatever the status set. A traveller already riding
      // with others gets no swipes and an "Already planned" label, whatever the status.
      if (ridingWithOthers) {
         currentHolder.swipeLayout.setRightSwipeEnabled(false);
         currentHolder.swipeLayout.setLeftSwipeEnabled(false);
         currentHolder.statusIndicatorLayout.setVisibility(View.GONE);
         currentHolder.inviteStatusText.setText("Already planned");
         currentHolder.cardActionText.setText("Already planned");
         currentHolder.cardActionText.setTextColor(activity.getResources().getColor(R.color.appColor10));
         currentHolder.payIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_outgoing_req_disabled));
      }

      markInitialized(data);
   }

   /**
    * Only the first call per adapter does anything: it sets initialized, and every later call
    * returns at once. The status is non-null here because onBindViewHolder gives a null status a
    * default first.
    */
   private void markInitialized(SearchResult datum) {
      if (!initialized) {
         String status = datum.getRs_status();
         datum.getTravel_lock();
         switch (status) {
            case "1":
               break;
            case "2":
               break;
            case "3":
               break;
            case "4":
               break;
            case "5":
               break;
            case "6":
               break;
            case "-1":
               break;
            case "0":
               break;
            default:
               break;
         }
         initialized = true;
      }

   }

   /**
    * The spinner appears only after "Yes", and the request is sent then. "No" only dismisses, and
    * the dismiss listener resets settleDialogCount so the next tap can show the dialog again.
    */
   private void confirmSettle(final String id, final LinearLayout actionLayout, final ProgressBar bar) {
      AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(activity);
      builder.setMessage("Are you sure you want to settle this ride?");
      builder.setTitle("Confirm.");
      builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialogInterface, int i) {
            actionLayout.setVisibility(View.INVISIBLE);
            bar.setVisibility(View.VISIBLE);
            settlePayment(id);
         }
      });
      builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
         }
      });
      builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
         @Override
         public void onDismiss(DialogInterface dialogInterface) {
            settleDialogCount = 0;
         }
      });
      if (settleDialogCount == 0)
         builder.show();
      settleDialogCount++;
   }

   /**
    * Task code 18 routes the reply to the settle branches of the response callbacks. The date
    * comes from the global travel planner, not from the card.
    */
   private void settlePayment(String id) {
      ParamObject paramObject = new ParamObject();
      paramObject.setTaskCode(18);
      paramObject.setClassType(CardActionResponse.class);
      paramObject.setRequestMethod(RequestMethod.POST);
      paramObject.setUrl(OrahiApi.URL_SETTLE_PAYMENT);
      HashMap<String, String> body = new HashMap<>();
      body.put("rideid", id);
      body.put("userid", AppController.getUserProfile().getUserID());
      body.put("date", TravelPlan.getRealPlanner().getTravelDate());
      // Captures selectedResult now, because onSuccessResponse reads settleResult and the user may
      // act on another card before the reply arrives.
      settleResult = selectedResult;
      paramObject.setParams(Utility.getInitialParams(body));
      AppVolley.processRequest(paramObject, this);
   }

   private void openFeedbackDialog() {
      // A rating that is non-empty and not "0" counts as already given, and only a toast is shown.
      // Otherwise the dialog gets statusListener, so saving marks the card completed.
      String feedback = selectedResult.getFeedback_rating();
      if (feedback != null && !TextUtils.isEmpty(feedback) && !feedback.equalsIgnoreCase("0")) {
         showMessage("Feedback already received. Thanks", false);
      } else {
         SaveFeedbackDialog saveFeedbackDialog = SaveFeedbackDialog.newInstance(activity, statusListener, selectedResult.getUser_id(), selectedResult.getId());
         ActivityUtils.checkAndShowFeedbackDialog(((HomeActivity) activity).getSupportFragmentManager(), saveFeedbackDialog, "sfeed");
      }
   }

   /**
    * Only shows the dialog while the "app_rated" preference is false. Any exception, including a
    * failed HomeActivity cast, is swallowed, and no dialog appears.
    */
   private void showRateAppDialog() {
      try {
         final boolean isAppRated = OPref.getData("app_rated", false);
         if (!isAppRated) {
            RateAppDialog rateAppDialog = RateAppDialog.newInstance(activity);
            ActivityUtils.checkAndShowRateDialog(((HomeActivity) activity).getSupportFragmentManager(), rateAppDialog, "rateApp");
         }

      } catch (Exception e) {

      }
   }

   /**
    * Returning true from onInterceptTouchEvent makes the RecyclerView send every touch to
    * onTouchEvent, which ignores it. While this listener is attached, the list does not respond to
    * touch.
    */
   public class RecyclerViewDisabler implements RecyclerView.OnItemTouchListener {

      @Override
      public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
         return true;
      }

      @Override
      public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

      }

      @Override
      public void onRequestDisallowInterceptTouchEvent(boolean b) {

      }
   }

   /**
    * Task code 12. The item's id is sent as the request id, together with the logged-in user's id.
    */
   private void acceptRequest(String id) {
      ParamObject paramObject = new ParamObject();
      paramObject.setTaskCode(12);
      paramObject.setClassType(CardActionResponse.class);
      paramObject.setRequestMethod(RequestMethod.POST);
      paramObject.setUrl(OrahiApi.URL_ACCEPT_REQUEST);
      HashMap<String, String> body = new HashMap<>();
      body.put("requestid", id);
      body.put("userid", AppController.getUserProfile().getUserID());
      paramObject.setParams(Utility.getInitialParams(body));
      AppVolley.processRequest(paramObject, this);
   }

   /**
    * Task code 13. It has the same body as acceptRequest but goes to the reject endpoint.
    */
   private void rejectRequest(String id) {
      ParamObject paramObject = new ParamObject();
      paramObject.setTaskCode(13);
      paramObject.setClassType(CardActionResponse.class);
      paramObject.setRequestMethod(RequestMethod.POST);
      paramObject.setUrl(OrahiApi.URL_REJECT_REQUEST);
      HashMap<String, String> body = new HashMap<>();
      body.put("requestid", id);
      body.put("userid", AppController.getUserProfile().getUserID());
      paramObject.setParams(Utility.getInitialParams(body));
      AppVolley.processRequest(paramObject, this);
   }

   /**
    * Task code 11. The item's id is sent as rideid.
    */
   private void cancelRide(String id) {
      ParamObject paramObject = new ParamObject();
      paramObject.setTaskCode(11);
      paramObject.setClassType(CardActionResponse.class);
      paramObject.setRequestMethod(RequestMethod.POST);
      paramObject.setUrl(OrahiApi.URL_CANCEL_RIDE);
      HashMap<String, String> body = new HashMap<>();
      body.put("rideid", id);
      body.put("userid", AppController.getUserProfile().getUserID());
      paramObject.setParams(Utility.getInitialParams(body));
      AppVolley.processRequest(paramObject, this);
   }

   /**
    * Task code 10. Both from_mode and to_mode take the planner's riding mode, whichever branch
    * runs, and the travel date also comes from the planner.
    */
   private void sendInvite(SearchResult data) {
      ParamObject paramObject = new ParamObject();
      paramObject.setTaskCode(10);
      paramObject.setClassType(CardActionResponse.class);
      paramObject.setRequestMethod(RequestMethod.POST);
      paramObject.setUrl(OrahiApi.URL_SEND_INVITE);
      HashMap<String, String> body = new HashMap<>();
      body.put("from", AppController.getUserProfile().getUserID());
      body.put("from_mode", TravelPlan.getRealPlanner().getRidingMode());
      body.put("to", data.getUser_id());
      if (data.getEtd() != null && !TextUtils.isEmpty(data.getEtd())) {
         String hr = data.getEtd();
         Integer.parseInt(hr.substring(0, 2));
         body.put("to_mode", TravelPlan.getRealPlanner().getRidingMode());
      } else {
         body.put("to_mode", TravelPlan.getRealPlanner().getRidingMode());
      }

      body.put("tr_date", TravelPlan.getRealPlanner().getTravelDate());
      paramObject.setParams(Utility.getInitialParams(body));
      AppVolley.processRequest(paramObject, this);
   }


   @Override
   public int getItemCount() {
      return results.size();
   }

   /**
    * Each task code maps to the status the card should move to: settle to "6", accept to "3",
    * reject to "2", invite to "0" and cancel to "5". The status is published with the userTo from
    * the reply. All codes except invite also set isReloadList and call detailsSaved. An unknown
    * code sends an analytics event with an empty process type.
    */
   @Override
   public void onSuccessResponse(SMResponse response, int taskCode) {
      HashMap<String, String> dataMap = new HashMap<>();
      dismissProgress();
      // Every task code this adapter sends uses CardActionResponse as its class type, so the cast
      // holds for its own requests.
      CardActionResponse cardActionResponse = (CardActionResponse) response.getResponse();
      String processType = "";
      switch (taskCode) {
         case 18: // settle payment
            showMessage(cardActionResponse.getMsg(), false);
            dataMap.put("userTo", cardActionResponse.getData().getUserTo());
            dataMap.put("rsStatus", "6");
            // settleResult is captured when the request is sent, so later card actions do not
            // change it.
            dataMap.put("userId", settleResult.getUser_id());
            dataMap.put("rideId", settleResult.getId());
            // Settle uses the "settled" event and also sends the user and ride ids from
            // settleResult, which the other actions do not.
            RideObserver.dispatchGenEvent("settled", dataMap);
            processType = "SETTLE_PAYMENT";
            showRateAppDialog();

            Constants.isReloadList = true;
            UserDetailsObserver.detailsSaved();
            break;
         case 12: // accept request
            showMessage(cardActionResponse.getMsg(), false);
            dataMap.put("userTo", cardActionResponse.getData().getUserTo());
            dataMap.put("rsStatus", "3");
            RideObserver.dispatchGenEvent("updated", dataMap);
            processType = "ACCEPT_INVITE";
            Constants.isReloadList = true;
            UserDetailsObserver.detailsSaved();
            break;
         case 13: // reject request
            showMessage(cardActionResponse.getMsg(), false);
            dataMap.put("userTo", cardActionResponse.getData().getUserTo());
            dataMap.put("rsStatus", "2");
            RideObserver.dispatchGenEvent("updated", dataMap);
            processType = "REJECT_INVITE";
            Constants.isReloadList = true;
            UserDetailsObserver.detailsSaved();
            break;
         case 10: // send invite
            showMessage(cardActionResponse.getMsg(), false);
            dataMap.put("userTo", cardActionResponse.getData().getUserTo());
            dataMap.put("rsStatus", "0");
            RideObserver.dispatchGenEvent("updated", dataMap);
            processType = "SEND_INVITE";

            break;
         case 11: // cancel ride
            showMessage(cardActionResponse.getMsg(), false);
            dataMap.put("userTo", cardActionResponse.getData().getUserTo());
            dataMap.put("rsStatus", "5");
            RideObserver.dispatchGenEvent("updated", dataMap);
            processType = "CANCEL_INVITE";
            Constants.isReloadList = true;
            UserDetailsObserver.detailsSaved();
            break;
         default:
            break;
      }

      Analytics.trackEventWithProperties("ACTION_USER", processType, null);
   }

   /**
    * Publishes the status the card had before the action, which clears its processing state.
    * Reject and accept go back to "1", invite to "-1", and cancel and settle to "3". If the reply
    * or its data is missing, the NullPointerException reaches the catch, which shows a generic
    * error toast instead of sending an update.
    */
   @Override
   public void onFailureResponse(SMResponse response, int taskCode) {
      try {
         HashMap<String, String> dataMap = new HashMap<>();
         CardActionResponse cardActionResponse = null;
         // Only the five task codes this adapter sends are cast. For any other code the response
         // stays null, and the second switch does nothing with it.
         switch (taskCode) {
            case 10:
            case 11:
            case 12:
            case 13:
            case 18:
               cardActionResponse = (CardActionResponse) response.getResponse();
               break;
            default:
               break;
         }
         String processType = "";
         dismissProgress();

         switch (taskCode) {
            case 13: // reject request
               showMessage(((CardActionResponse) response.getResponse()).getMsg(), true);
               dataMap.clear();
               dataMap.put("userTo", cardActionResponse.getData().getUserTo());
               dataMap.put("rsStatus", "1");
               RideObserver.dispatchGenEvent("updated", dataMap);
               processType = "REJECT_INVITE";
               break;
            case 12: // accept request
               processType = "ACCEPT_INVITE";
               showMessage(cardActionResponse.getMsg(), true);
               dataMap.clear();
               dataMap.put("userTo", cardActionResponse.getData().getUserTo());
               dataMap.put("rsStatus", "1");
               RideObserver.dispatchGenEvent("updated", dataMap);
               break;
            case 10: // send invite
               processType = "SEND_INVITE";
               showMessage(cardActionResponse.getMsg(), true);
               dataMap.clear();
               dataMap.put("userTo", cardActionResponse.getData().getUserTo());
               dataMap.put("rsStatus", "-1");
               RideObserver.dispatchGenEvent("updated", dataMap);
               break;
            case 11: // cancel ride
               showMessage(((CardActionResponse) response.getResponse()).getMsg(), true);
               dataMap.clear();
               dataMap.put("userTo", cardActionResponse.getData().getUserTo());
               dataMap.put("rsStatus", "3");
               RideObserver.dispatchGenEvent("updated", dataMap);
               processType = "CANCEL_INVITE";
               break;
            case 18: // settle payment
               processType = "SETTLE_PAYMENT";
               showMessage(cardActionResponse.getMsg(), true);
               dataMap.clear();
               dataMap.put("userTo", cardActionResponse.getData().getUserTo());
               dataMap.put("rsStatus", "3");
               RideObserver.dispatchGenEvent("updated", dataMap);
               break;
            default:
               break;
         }

         Analytics.trackEventWithProperties("ACTION_USER", processType, null);
      } catch (Exception e) {
         e.printStackTrace();
         showMessage("Oops! Please try again.", true);
      }
   }

   /**
    * Only dismisses a dialog that exists and is showing.
    */
   private void dismissProgress() {
      if (progressDialog != null && progressDialog.isShowing()) {
         Utility.dismissProgress(progressDialog);
      }
   }

   /**
    * Requires the activity to be a HomeActivity; every toast in this adapter goes through this
    * cast.
    */
   void showMessage(String msg, boolean isError) {
      ((HomeActivity) activity).showToast(msg, isError, true);
   }

   /**
    * Passed to SaveFeedbackDialog. After a plain dispatch it publishes status "7" (completed),
    * using the id it receives as userTo.
    */
   OnStatusUpdateListener statusListener = new OnStatusUpdateListener() {
      @Override
      public void onResponse(String id) {
         RideObserver.dispatchEvent();
         HashMap<String, String> dataMap = new HashMap<String, String>();
         dataMap.put("userTo", id);
         dataMap.put("rsStatus", "7");
         RideObserver.dispatchGenEvent("updated", dataMap);
      }
   };

   OnLocDetailsUpdate detailsListener = new OnLocDetailsUpdate() {
      @Override
      public void onResponse(Boolean home, Boolean office) {

      }
   };

   /**
    * Opens the profile of one co-passenger. The type is "own" when that id equals the logged-in
    * user's, ignoring case. The other extras are empty because no ride data is available for a
    * co-passenger.
    */
   public void rideWithClickListener(RelativeLayout rl, final String userId) {
      rl.setTag(userId);
      rl.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            Bundle bundle = new Bundle();
            if (AppController.getUserProfile().getUserID().equalsIgnoreCase(userId))
               bundle.putString("type", "own");
            else
               bundle.putString("type", "other");
            bundle.putString("id", userId);
            bundle.putString("ride_id", "");
            bundle.putString("rsStatus", "");
            bundle.putString("lastActive", "");
            bundle.putString("status", "");
            bundle.putString("show_phone", "false");
            bundle.putString("from", "travel_listing_ride_with");
            UserProfileActivity.start(activity, bundle);
         }
      });

   }

   /**
    * Static, so holders keep no reference to the adapter. Each view is looked up once per inflated
    * card and reused on every rebind.
    */
   public static final class ListItemViewHolder extends RecyclerView.ViewHolder {
      /********************** Views ********************/
      FontText nameText,
         userTagText,
         statusText,
         modeText,
         lastActiveText,
         addressText,
         leavingTimeText,
         ridesText,
         rupeeSymbol,
         offerValue,
         offerType,
         inviteStatusText,
         cardActionText;
      LinearLayout dataView, cardActionLayout, cardSection,
         ratingBarParent, ridingWithLayout;

      RelativeLayout imageLayout,
         detailsInfoLayout,
         detailsLayout,
         chatParent,
         callParent,
         cardActionParent,
         cashBackLayout,
         costInfoLayout,
         viewProfile,
         statusIndicatorLayout,
         riderOneLayout,
         riderTwoLayout,
         riderThreeLayout,
         riderFourLayout;
      RoundedImageView profileImage;
      RoundedImageView riderOneImage, riderTwoImage, riderThreeImage, riderFourImage;
      ImageView callIcon, chatIcon, payIcon, costBadge, cashBackBadge;
      TextView positiveButton, negativeButton;
      SwipeLayout swipeLayout;
      /**
       * Holds the swipe listener added at the last bind, so the next bind can remove it before
       * adding its own.
       */
      SwipeLayout.SwipeListener swipeListener;
      ProgressBar progressBar;
      View footer;

      /**
       * The casts must match the view types in the traveller_card layout; a different type there
       * makes this constructor throw.
       */
      public ListItemViewHolder(View view) {
         super(view);

         cardSection = (LinearLayout) view.findViewById(R.id.card_section);
         detailsLayout = (RelativeLayout) view.findViewById(R.id.rl_details);
         viewProfile = (RelativeLayout) view.findViewById(R.id.view_profile);
         footer = view.findViewById(R.id.footer);
         ratingBarParent = (LinearLayout) view.findViewById(R.id.ratingBarParent);
         progressBar = (ProgressBar) view.findViewById(R.id.progressBarAction);
         dataView = (LinearLayout) view.findViewById(R.id.dataView);
         cardActionText = (FontText) view.findViewById(R.id.card_action);
         offerValue = (FontText) view.findViewById(R.id.offer_value);
         offerType = (FontText) view.findViewById(R.id.offer_type);
         rupeeSymbol = (FontText) view.findViewById(R.id.rupee_symb);
         cardActionLayout = (LinearLayout) view.findViewById(R.id.ll_card_action);
         swipeLayout = (SwipeLayout) view.findViewById(R.id.samplecard);
         nameText = (FontText) view.findViewById(R.id.name);
         userTagText = (FontText) view.findViewById(R.id.user_tag);
         statusText = (FontText) view.findViewById(R.id.status);
         modeText = (FontText) view.findViewById(R.id.mode_user);
         lastActiveText = (FontText) view.findViewById(R.id.last_active);
         addressText = (FontText) view.findViewById(R.id.address);
         leavingTimeText = (FontText) view.findViewById(R.id.leaving_time_user);
         ridesText = (FontText) view.findViewById(R.id.rides);
         inviteStatusText = (FontText) view.findViewById(R.id.invite_status);
         profileImage = (RoundedImageView) view.findViewById(R.id.iv_profileImage);
         riderOneImage = (RoundedImageView) view.findViewById(R.id.rider_1);
         riderTwoImage = (RoundedImageView) view.findViewById(R.id.rider_2);
         riderThreeImage = (RoundedImageView) view.findViewById(R.id.rider_3);
         riderFourImage = (RoundedImageView) view.findViewById(R.id.rider_4);
         callIcon = (ImageView) view.findViewById(R.id.call);
         chatIcon = (ImageView) view.findViewById(R.id.chat);
         payIcon = (ImageView) view.findViewById(R.id.pay);
         costBadge = (ImageView) view.findViewById(R.id.cost_badge);
         cashBackBadge = (ImageView) view.findViewById(R.id.cash_back_badge);
         chatParent = (RelativeLayout) view.findViewById(R.id.chat_parent);
         callParent = (RelativeLayout) view.findViewById(R.id.call_parent);
         cardActionParent = (RelativeLayout) view.findViewById(R.id.ll_card_action_parent);
         imageLayout = (RelativeLayout) view.findViewById(R.id.image_layout);
         cashBackLayout = (RelativeLayout) view.findViewById(R.id.cash_back_layout);
         costInfoLayout = (RelativeLayout) view.findViewById(R.id.cost_info);
         statusIndicatorLayout = (RelativeLayout) view.findViewById(R.id.status_indicator);
         detailsInfoLayout = (RelativeLayout) view.findViewById(R.id.rl_details_info);
         positiveButton = (TextView) view.findViewById(R.id.pos);
         negativeButton = (TextView) view.findViewById(R.id.neg);
         riderOneLayout = (RelativeLayout) view.findViewById(R.id.rl_rider_1);
         riderTwoLayout = (RelativeLayout) view.findViewById(R.id.rl_rider_2);
         riderThreeLayout = (RelativeLayout) view.findViewById(R.id.rl_rider_3);
         riderFourLayout = (RelativeLayout) view.findViewById(R.id.rl_rider_4);
         ridingWithLayout = (LinearLayout) view.findViewById(R.id.riding_with);


      }
   }

   /**
    * Rebuilds the stars from scratch on every bind, so a recycled card never keeps stars from its
    * previous item. A null rating gives five empty stars. If roundOffValue returns 4, four filled
    * and one empty star are added; a value above 5 makes diff negative, so no empty stars are
    * added.
    */
   private void showRatingStars(String value, LinearLayout content) {
      int starValue = 0;
      int diff = 0;
      if (content.getChildCount() > 0) {
         content.removeAllViews();
      }
      if (value == null) {
         starValue = 0;
      } else {
         starValue = (int) ActivityUtils.roundOffValue(value);
      }

      diff = 5 - starValue;
      for (int i = 0; i < starValue; i++) {
         View v = activity.getLayoutInflater().inflate(R.layout.rating_enabled, null);
         content.addView(v);
      }

      for (int i = 0; i < diff; i++) {
         View v = activity.getLayoutInflater().inflate(R.layout.rating_disabled, null);
         content.addView(v);
      }


   }


   // Filter by user name
   public void filter(String charText, List<SearchResult> allResults) {
      // results is cleared and then refilled from allResults, so allResults must be a
      // different list object. If it were the same list, clear() would empty it and every search
      // would show nothing.
      if (charText != null) {
         // The lowercased query is stored in filterText before the list is rebuilt.
         charText = charText.toLowerCase(Locale.getDefault());
         filterText = charText;
         results.clear();
         if (allResults.size() > 0) {
            // An empty query, or a null query below, restores every entry of allResults. An
            // empty allResults leaves results empty.
            if (charText.length() == 0) {
               results.addAll(allResults);
            } else {
               for (SearchResult routResult : allResults) {
                  String title = routResult.getUser_name();
                  if (title == null) {
                     title = "";
                  }
                  // charText is already lowercased, so the match ignores case and looks for the
                  // query anywhere in the name. For example, "an" matches "Anand" and "Jan", and a
                  // null name never matches a non-empty query.
                  if (title.toLowerCase(Locale.getDefault()).contains(charText.toLowerCase())) {
                     results.add(routResult);
                  }
               }
            }

         }
      } else {
         results.clear();
         results.addAll(allResults);
      }
      // A filter can change any number of rows, so the whole list is redrawn.
      notifyDataSetChanged();
   }

   /**
    * nextInt(5) returns 0 to 4, and adding tagIndices[0], which is 0, keeps the index within the
    * five tags. "Punctual" is returned if anything throws.
    */
   private static String pickRandomTag() {
      int[] tagIndices = new int[]{0,1,2,3,4};
      String[] userTags = {"Punctual", "Veteran", "Helpful", "Pleasant", "Trustworthy"};
      int i = 0;
      int index = 0;
      String tag = "Punctual";

      try {
            // A new Random is created on every call, so two cards bound one after the other get
            // tags chosen independently.
            Random r = new Random();
            i = r.nextInt(5 - 0) + tagIndices[0];
            index = i;
            tag = userTags[index];
      } catch (Exception e) {

      }

      return tag;

   }

}
