/*
 * Binds a list of search results to swipe-deck cards and turns the card buttons into network
 * requests. getView inflates or recycles a card, fills it through views held in adapter fields,
 * and picks the button labels from the result's status code. posActionSelect and negActionSelect
 * map that status code to one of five POST requests, sent through AppVolley with this adapter as
 * the listener. onSuccessResponse and onFailureResponse branch on the task code to hide the
 * progress dialog, broadcast a status change through RideObserver and log an analytics event.
 * selectedResult and settleResult record which card an action belongs to while its request is in
 * flight.
 */
package com.quareto.orahi.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.bumptech.glide.Glide;
import com.daprlabs.cardstack.SwipeDeck;
import com.quareto.orahi.AppController;
import com.quareto.orahi.CustomLogger.Log;
import com.quareto.orahi.R;
import com.quareto.orahi.activity.HomeActivity;
import com.quareto.orahi.activity.UserProfileActivity;
import com.quareto.orahi.enums.RequestMethod;
import com.quareto.orahi.listeners.OnCardSwipeListener;
import com.quareto.orahi.listeners.OnCardUpdateListener;
import com.quareto.orahi.listeners.OnStatusUpdateListener;
import com.quareto.orahi.listeners.RideObserver;
import com.quareto.orahi.listeners.VolleyListener;
import com.quareto.orahi.models.ParamObject;
import com.quareto.orahi.models.profile.ProfileOutputData;
import com.quareto.orahi.models.travellers.CardActionResponse;
import com.quareto.orahi.models.travellers.SearchResult;
import com.quareto.orahi.models.user.OrahiUsers;
import com.quareto.orahi.models.user.TravelPlan;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.uiHelpers.RoundedImageView;
import com.quareto.orahi.uiHelpers.dialogs.SaveFeedbackDialog;
import com.quareto.orahi.uiHelpers.view.FontText;
import com.quareto.orahi.utilities.ActivityUtils;
import com.quareto.orahi.utilities.Constants;
import com.quareto.orahi.utilities.OPref;
import com.quareto.orahi.utilities.OrahiApi;
import com.quareto.orahi.utilities.Util;
import com.quareto.orahi.utilities.Utility;
import com.quareto.orahi.volley.AppVolley;
import com.quareto.orahi.volley.SMResponse;

import java.util.HashMap;
import java.util.List;

/**
 * Travellers adapter for search result
 */
public class TravellersSwipeAdapter extends BaseAdapter implements VolleyListener {

    public static final String TAG = "TravellersSwipeAdapter";
    /**
     * Backing list, stored by reference; update() changes its entries in place and getView reads
     * them on each bind.
     */
    private List<SearchResult> results;
    private SparseBooleanArray expandedStates;
    private Activity activity;
    private OnCardUpdateListener cardUpdateListener;
    /**
     * Card whose positive or negative action was chosen last; showFeedbackDialog reads it, and
     * postSettlePayment copies it into settleResult.
     */
    private SearchResult selectedResult;
    /**
     * Card that a settle-payment request was sent for; the task 18 success branch reads its user
     * id and ride id.
     */
    private SearchResult settleResult;
    /**
     * One dialog instance, replaced by showProgress only when none is showing, so repeated taps do
     * not stack dialogs.
     */
    private ProgressDialog progressDialog;
    private FontText headerText;
    private SwipeDeck swipeDeck;
    private int lastPosition = 0;
    private int pendingCount = 0;

    /**
     * Told "pos", "neg" or "" when a card button is tapped, before any request is sent.
     */
    private OnCardSwipeListener cardSwipeListener;

    /**
     * A null list is rejected here so getCount and getItem can use it without checks; the other
     * arguments are stored as given.
     */
    public TravellersSwipeAdapter(List<SearchResult> modelData, Activity activity, OnCardUpdateListener listener, FontText headerText, SwipeDeck swipeDeck, OnCardSwipeListener cardSwipeListener) {
        if (modelData == null) {
            throw new IllegalArgumentException("modelData must not be null");
        }
        this.results = modelData;
        expandedStates = new SparseBooleanArray();
        this.activity = activity;
        this.cardUpdateListener = listener;
        this.headerText = headerText;
        this.swipeDeck = swipeDeck;
        this.cardSwipeListener = cardSwipeListener;
    }

    /**
     * Walks the list and gives the first entry whose user id equals userIdFinal, ignoring case,
     * the new status and the "processed" state, then stops. Example: ids a, b, c with userIdFinal
     * "B" skips a, updates b and leaves c alone. A null or empty userIdFinal can match only an
     * entry whose own id is empty, so in that case the entries visited are marked "processed" and
     * their status is left as it was. Any exception is swallowed.
     */
    public void update(String userIdFinal, String updatedStatus) {
        try {
            int p = 0;
            for (SearchResult resultItem : results) {
                if (resultItem.getUser_id() != null && resultItem.getUser_id().equalsIgnoreCase(userIdFinal)) {
                    resultItem.setRs_status(updatedStatus);
                    resultItem.setActionState("processed");
                    break;
                } else if (TextUtils.isEmpty(userIdFinal)) {
                    resultItem.setActionState("processed");
                }
                p++;
            }

            if (results.size() > p) {
                results.get(p);
            }
            Log.v("TVC FIN STATUS", updatedStatus);
            Log.v("TVC FIN ID", userIdFinal);

        } catch (Exception ignore) {

        }
    }

    /**
     * Thin wrapper: it passes the ride id straight to postSettlePayment.
     */
    private void settlePayment(String ridId) {
        postSettlePayment(ridId);
    }

    /**
     * Task code 18 sends the reply to the SETTLE_PAYMENT branch of the response handlers. The
     * request carries the ride id, the signed-in user's id and the planner's travel date, so
     * TravelPlan's real planner must be set before this runs.
     */
    private void postSettlePayment(String rideId) {
        ParamObject object = new ParamObject();
        object.setTaskCode(18);
        object.setClassType(CardActionResponse.class);
        object.setRequestMethod(RequestMethod.POST);
        object.setUrl(OrahiApi.URL_SETTLE_PAYMENT);
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("rideid", rideId);
        requestParams.put("userid", AppController.getUserProfile().getUserID());
        requestParams.put("date", TravelPlan.getRealPlanner().getTravelDate());
        settleResult = selectedResult;
        object.setParams(Utility.getInitialParams(requestParams));
        AppVolley.processRequest(object, this);
    }

    /**
     * Shows the rating dialog only when the id saved in "feedback_map" differs from the selected
     * card's ride id and the card has no feedback rating yet. The dialog gets
     * statusUpdateListener, which marks the user's status as 7 once a rating is saved. The host
     * activity must be a HomeActivity, because the cast to reach its fragment manager would fail
     * otherwise.
     */
    private void showFeedbackDialog() {
        String id = OPref.loadMap("feedback_map").get("id");
        // A missing map entry counts as empty, so the comparison below never runs on a null id.
        if (id == null) {
            id = "";
        }
        boolean feedbackGiven = (id.equalsIgnoreCase(selectedResult.getId()));
        if (!feedbackGiven && TextUtils.isEmpty(selectedResult.getFeedback_rating())) {
            SaveFeedbackDialog saveFeedbackDialog = SaveFeedbackDialog.newInstance(activity, statusUpdateListener, selectedResult.getUser_id(), selectedResult.getId());
            ActivityUtils.checkAndShowFeedbackDialog(((HomeActivity) activity).getSupportFragmentManager(), saveFeedbackDialog, "sfeed");
        }
    }

    /**
     * Task code 12 (ACCEPT_INVITE). The request id is the card's ride id, sent as "requestid"
     * together with the signed-in user's id.
     */
    private void acceptRequest(String rsId) {
        ParamObject object = new ParamObject();
        object.setTaskCode(12);
        object.setClassType(CardActionResponse.class);
        object.setRequestMethod(RequestMethod.POST);
        object.setUrl(OrahiApi.URL_ACCEPT_REQUEST);
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("requestid", rsId);
        requestParams.put("userid", AppController.getUserProfile().getUserID());
        object.setParams(Utility.getInitialParams(requestParams));
        AppVolley.processRequest(object, this);
    }

    /**
     * Task code 13 (REJECT_INVITE). It has the same parameters as acceptRequest but a different
     * endpoint.
     */
    private void rejectRequest(String rsid) {
        ParamObject object = new ParamObject();
        object.setTaskCode(13);
        object.setClassType(CardActionResponse.class);
        object.setRequestMethod(RequestMethod.POST);
        object.setUrl(OrahiApi.URL_REJECT_REQUEST);
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("requestid", rsid);
        requestParams.put("userid", AppController.getUserProfile().getUserID());
        object.setParams(Utility.getInitialParams(requestParams));
        AppVolley.processRequest(object, this);
    }

    /**
     * Task code 11 (CANCEL_INVITE). The card's id is sent as "rideid".
     */
    private void cancelRide(String rsId) {
        ParamObject object = new ParamObject();
        object.setTaskCode(11);
        object.setClassType(CardActionResponse.class);
        object.setRequestMethod(RequestMethod.POST);
        object.setUrl(OrahiApi.URL_CANCEL_RIDE);
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("rideid", rsId);
        requestParams.put("userid", AppController.getUserProfile().getUserID());
        object.setParams(Utility.getInitialParams(requestParams));
        AppVolley.processRequest(object, this);
    }

    /**
     * Task code 10 (SEND_INVITE). The invite goes from the signed-in user to the card's user, with
     * the riding mode and travel date read from TravelPlan's real planner.
     */
    private void sendInvite(SearchResult result) {
        ParamObject object = new ParamObject();
        object.setTaskCode(10);
        object.setClassType(CardActionResponse.class);
        object.setRequestMethod(RequestMethod.POST);
        object.setUrl(OrahiApi.URL_SEND_INVITE);
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("from", AppController.getUserProfile().getUserID());
        requestParams.put("from_mode", TravelPlan.getRealPlanner().getRidingMode());

        requestParams.put("to", result.getUser_id());
        boolean pmFlag = false;

        if (result.getEtd() != null && !TextUtils.isEmpty(result.getEtd())) {
            String hourPart = result.getEtd().substring(0, 2);
            if (Integer.parseInt(hourPart) > 12) {
                pmFlag = true;
            }
        }
        if (!pmFlag) {
            requestParams.put("to_mode", TravelPlan.getRealPlanner().getRidingMode());
        } else {
            requestParams.put("to_mode", TravelPlan.getRealPlanner().getRidingMode());
        }
        requestParams.put("tr_date", TravelPlan.getRealPlanner().getTravelDate());
        object.setParams(Utility.getInitialParams(requestParams));

        AppVolley.processRequest(object, this);

    }

    /**
     * Every request in this class declares CardActionResponse as its class type, which is why the
     * cast is safe here. Each task code maps to the status code the card moves to: invite 0,
     * cancel 5, accept 3, reject 2, settle 6. That code goes out with the other user's id as an
     * "updated" event, or as a "settled" event for payment. Example: an accept success sends
     * {userTo, rsStatus "3"}, and getView shows "Settle payment" and "Cancel" for a card with
     * status 3. An unknown task code still logs analytics, with an empty action.
     */
    @Override
    public void onSuccessResponse(SMResponse response, int taskCode) {
        String action = "";
        HashMap<String, String> dataMap = new HashMap<>();
        hideProgress();
        CardActionResponse result = (CardActionResponse) response.getResponse();
        switch (taskCode) {
            case 10:
                dataMap.put("userTo", result.getData().getUserTo());
                dataMap.put("rsStatus", "0");
                RideObserver.dispatchGenEvent("updated", dataMap);
                action = "SEND_INVITE";
                break;
            case 11:
                dataMap.put("userTo", result.getData().getUserTo());
                dataMap.put("rsStatus", "5");
                RideObserver.dispatchGenEvent("updated", dataMap);
                action = "CANCEL_INVITE";
                break;
            case 12:
                dataMap.put("userTo", result.getData().getUserTo());
                dataMap.put("rsStatus", "3");
                RideObserver.dispatchGenEvent("updated", dataMap);
                action = "ACCEPT_INVITE";
                break;
            case 13:
                dataMap.put("userTo", result.getData().getUserTo());
                dataMap.put("rsStatus", "2");
                RideObserver.dispatchGenEvent("updated", dataMap);
                action = "REJECT_INVITE";
                break;
            case 18:
                action = "SETTLE_PAYMENT";
                dataMap.put("userTo", result.getData().getUserTo());
                dataMap.put("rsStatus", "6");
                // settleResult is captured when the request is sent, so later card actions do not
                // change it.
                dataMap.put("userId", settleResult.getUser_id());
                dataMap.put("rideId", settleResult.getId());
                RideObserver.dispatchGenEvent("settled", dataMap);
                break;
        }
        Analytics.trackEventWithProperties("ACTION_USER", action, null);
    }

    /**
     * On failure, each known task code sends an "updated" event with no data, so observers refresh
     * without a status change, and logs the same action name as on success. Any exception is
     * printed and not rethrown, so a malformed failure reply does not end the app.
     */
    @Override
    public void onFailureResponse(SMResponse response, int taskCode) {
        try {
            CardActionResponse result = null;
            if (taskCode == 10 || taskCode == 12 || taskCode == 18) {
                result = (CardActionResponse) response.getResponse();
            }
            hideProgress();
            String action = "";
            switch (taskCode) {
                case 10:
                    action = "SEND_INVITE";
                    RideObserver.dispatchGenEvent("updated", null);
                    break;
                case 11:
                    result = (CardActionResponse) response.getResponse();
                    action = "CANCEL_INVITE";
                    RideObserver.dispatchGenEvent("updated", null);
                    break;
                case 12:
                    action = "ACCEPT_INVITE";
                    RideObserver.dispatchGenEvent("updated", null);
                    break;
                case 13:
                    action = "REJECT_INVITE";
                    result = (CardActionResponse) response.getResponse();
                    RideObserver.dispatchGenEvent("updated", null);
                    break;
                case 18:
                    action = "SETTLE_PAYMENT";
                    RideObserver.dispatchGenEvent("updated", null);
                    break;
            }
            Analytics.trackEventWithProperties("ACTION_USER", action, null);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Handed to SaveFeedbackDialog. When a rating is saved, it sends a plain ride event and then
     * an "updated" event that gives the user status 7, which getView shows as "Completed".
     */
    OnStatusUpdateListener statusUpdateListener = new OnStatusUpdateListener() {
        @Override
        public void onResponse(String userId) {
            RideObserver.dispatchEvent();
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("userTo", userId);
            hashMap.put("rsStatus", "7");
            RideObserver.dispatchGenEvent("updated", hashMap);
        }
    };

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int pos) {
        return results.get(pos);
    }

    /**
     * The position doubles as the id, so ids are not stable when the list changes.
     */
    @Override
    public long getItemId(int pos) {
        return pos;
    }

    /**
     * Card views live in adapter fields rather than in a per-view holder. getView reassigns all of
     * them on every call, so after it returns they point at the card bound most recently, and
     * helpers such as updateUserDetails write into that card.
     */
    RoundedImageView riderImage1;
    RoundedImageView riderImage2;
    RoundedImageView riderImage3;
    RoundedImageView riderImage4;
    RelativeLayout riderLayout1;
    RelativeLayout riderLayout2;
    RelativeLayout riderLayout3;
    RelativeLayout chatParent;
    RelativeLayout callParent;
    RelativeLayout viewProfileParent;
    LinearLayout cardActionLayout;
    FontText destTitle;

    /**
     * Reuses convertView when the deck passes one back and inflates tv_swipe_card only when it
     * does not. Every view is then looked up again and every visibility is set again, because a
     * recycled card still shows the last result bound to it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SearchResult result = results.get(position);
        if (convertView == null) {
            LayoutInflater li = activity.getLayoutInflater();
            convertView = li.inflate(R.layout.tv_swipe_card, parent, false);
        }

        ratingLayout = (LinearLayout) convertView.findViewById(R.id.ratingBarParent);
        dataLayout = (LinearLayout) convertView.findViewById(R.id.dataView);
        cardActionLayout = (LinearLayout) convertView.findViewById(R.id.ll_card_action);

        nameText = (FontText) convertView.findViewById(R.id.name);
        leavingTimeText = (FontText) convertView.findViewById(R.id.leaving_time_user);
        leavingDateText = (FontText) convertView.findViewById(R.id.leaving_date_user);
        companyAddressText = (FontText) convertView.findViewById(R.id.comp_add_text);
        homeAddressText = (FontText) convertView.findViewById(R.id.home_add_text);
        officeAddressText = (FontText) convertView.findViewById(R.id.office_add_text);
        actionInfoText = (FontText) convertView.findViewById(R.id.action_info);
        verificationBadge = (ImageView) convertView.findViewById(R.id.verification_badge);
        profileImage = (ImageView) convertView.findViewById(R.id.iv_profileImage);
        riderImage1 = (RoundedImageView) convertView.findViewById(R.id.rider_1);
        riderImage2 = (RoundedImageView) convertView.findViewById(R.id.rider_2);
        riderImage3 = (RoundedImageView) convertView.findViewById(R.id.rider_3);
        riderImage4 = (RoundedImageView) convertView.findViewById(R.id.rider_4);
        callIcon = (ImageView) convertView.findViewById(R.id.call);
        chatIcon = (ImageView) convertView.findViewById(R.id.chat);
        chatParent = (RelativeLayout) convertView.findViewById(R.id.chat_parent);
        callParent = (RelativeLayout) convertView.findViewById(R.id.call_parent);
        viewProfileParent = (RelativeLayout) convertView.findViewById(R.id.view_profile_parent);
        negativeActionText = (FontText) convertView.findViewById(R.id.card_action_neg);
        positiveActionText = (FontText) convertView.findViewById(R.id.card_action_pos);
        skipText = (FontText) convertView.findViewById(R.id.skip);
        detailsInfoLayout = (RelativeLayout) convertView.findViewById(R.id.rl_details_info);
        riderLayout1 = (RelativeLayout) convertView.findViewById(R.id.rl_rider_1);
        riderLayout2 = (RelativeLayout) convertView.findViewById(R.id.rl_rider_2);
        riderLayout3 = (RelativeLayout) convertView.findViewById(R.id.rl_rider_3);
        riderFourLayout = (RelativeLayout) convertView.findViewById(R.id.rl_rider_4);
        noTravellersText = (FontText) convertView.findViewById(R.id.tw_no);
        travelledWithLayout = (RelativeLayout) convertView.findViewById(R.id.rl_travelled_with);
        travelledWithContainer = (LinearLayout) convertView.findViewById(R.id.ll_travelled_with);
        ridingWithLayout = (LinearLayout) convertView.findViewById(R.id.riding_with);
        destTitle = (FontText) convertView.findViewById(R.id.dest_title);

        // An action state of "" or "processed" shows the buttons, and "processing" hides them so
        // another tap cannot start a second request. Any other value leaves the recycled
        // visibility as it was. getActionState must not return null here.
        if (result.getActionState().equalsIgnoreCase("") || result.getActionState().equalsIgnoreCase("processed")) {
            cardActionLayout.setVisibility(View.VISIBLE);
            Log.v("TVC FIN Final STATUS", result.getRs_status());
            Log.v("TVC FIN Final ID", result.getUser_id());
        } else if (result.getActionState().equalsIgnoreCase("processing")) {
            cardActionLayout.setVisibility(View.INVISIBLE);
        }

        nameText.setText(result.getUser_name());

        // The photo URL is the image host, the thumb_big_ prefix and the stored file name; Glide
        // loads it at 200 by 200 with the default profile drawable as a placeholder.
        String profilePhotoUrl = OrahiApi.IMAGE_HOST + "/uploads/profile/thumb_big_" + result.getUser_photo();
        Glide.with(activity).load(profilePhotoUrl).override(200, 200).placeholder(activity.getResources().getDrawable(R.drawable.profile_default_one)).into(profileImage);

        if (result.getTravel_status() != null && result.getTravel_status().equalsIgnoreCase("1") && result.getCarnum() != null && !result.getCarnum().equalsIgnoreCase("")) {
            try {
                String carnum = result.getCarnum().trim();
                String lastPart = carnum.substring(carnum.length() - 2, carnum.length());
                int mod = Integer.parseInt(lastPart) % 2;
                String carNum = "Car Owner";
                if (mod == 0) {
                    carNum = carNum + " / " + "Even#";
                } else {
                    carNum = carNum + " / " + "Odd#";
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The rating string may be null; showRatingStars then draws five empty stars.
        showRatingStars(result.getRating(), ratingLayout);

        // A company name of "0" is treated the same as no company, and the line is hidden.
        if (result == null || result.getCompany_name() == null || result.getCompany_name().equalsIgnoreCase("0")) {
            companyAddressText.setVisibility(View.GONE);
        } else {
            companyAddressText.setText(result.getCompany_name().trim());
            companyAddressText.setVisibility(View.VISIBLE);
        }

        //time format convert to 12 hrs
        if (result.getEtd() != null) {
            // Only the first five characters, the HH:mm part, are converted; for example
            // "18:30:00" becomes "18:30" before the 12-hour conversion. etd must therefore be at
            // least five characters long.
            leavingTimeText.setText(ActivityUtils.convert24to12Time(result.getEtd().substring(0, 5)));
        }

        // The date helper returns a list whose first element is the text shown; if parsing throws,
        // the date view is hidden instead of showing stale text.
        if (result.getRequest_date() != null) {
            try {
                List<String> date1 = Util.getDisplayDAteData(result.getRequest_date());
                leavingDateText.setText(date1.get(0));
                leavingDateText.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                leavingDateText.setVisibility(View.GONE);
            }
        }

        // Stored in a field so the call icon and the "Already planned" override below use the same
        // value for this card.
        ridingWithOthers = ActivityUtils.isRidingWithOthers(result);

        // The call icon is enabled only when the phone is allowed and the user is not already
        // riding with others. When the user is signed out, the icon is not touched and keeps
        // whatever the recycled card showed.
        if (AppController.getUserProfile().isLoginStatus()) {
            if (ActivityUtils.checkIfPhoneAllowed(result) && !ridingWithOthers) {
                callIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_call_white));
            } else {
                callIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_call_disabled));
            }
        }
        // Each clickable view carries its own SearchResult, because click handlers run later, when
        // the adapter fields may already point at a different card.
        callParent.setTag(result);
        chatParent.setTag(result);
        viewProfileParent.setTag(result);
        negativeActionText.setTag(result);
        positiveActionText.setTag(result);

        // Opens the full profile, passing the whole result as a Serializable and "travel_listing"
        // as the source.
        viewProfileParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppController.getUserProfile().isLoginStatus()) {
                    SearchResult item = (SearchResult) v.getTag();
                    if (item != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "other");
                        bundle.putString("id", item.getUser_id());
                        bundle.putString("ride_id", item.getId());
                        bundle.putString("rsStatus", item.getRs_status());
                        bundle.putString("lastActive", item.getLast_active());
                        bundle.putString("status", item.getStatus_text());
                        bundle.putString("show_phone", item.getShow_phone());
                        bundle.putSerializable("travelResult", item);
                        bundle.putString("from", "travel_listing");
                        UserProfileActivity.start(activity, bundle);
                    }
                }
            }
        });

        skipText.setTag(result);

        // Skip tells the swipe listener "" and sends no request.
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardSwipeListener.onResponse("");
            }
        });

        nameText.setTag(result);

        // Opens the profile like the view-profile area, but without the serialized result or a
        // "from" value.
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppController.getUserProfile().isLoginStatus()) {
                    SearchResult item = (SearchResult) v.getTag();
                    if (item != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "other");
                        bundle.putString("id", item.getUser_id());
                        bundle.putString("ride_id", item.getId());
                        bundle.putString("rsStatus", item.getRs_status());
                        bundle.putString("lastActive", item.getLast_active());
                        bundle.putString("status", item.getStatus_text());
                        bundle.putString("show_phone", item.getShow_phone());
                        UserProfileActivity.start(activity, bundle);
                    } else {
                        showMessage("Please login to view profile.", true);
                    }
                }
            }
        });

        // Each passenger detail is split on "|" and the element at index 1 is used as the photo
        // file name; for example "x|abc.jpg" gives thumb_small_abc.jpg. Detail strings therefore
        // need at least one "|". Each filled slot shows the riding-with row and opens that
        // passenger's profile when tapped.
        if (result.getPassenger_one() != null && result.getPassenger_one_detail() != null) {
            riderLayout1.setVisibility(View.VISIBLE);
            ActivityUtils.loadImage(OrahiApi.IMAGE_HOST + "/uploads/profile/thumb_small_" + result.getPassenger_one_detail().split("\\|")[1], riderImage1, activity);
            ridingWithLayout.setVisibility(View.VISIBLE);
            rideWithClickListener(riderLayout1, result.getPassenger_one());
        } else {
            riderLayout1.setVisibility(View.GONE);
        }
        if (result.getPassenger_two() != null && result.getPassenger_two_detail() != null) {
            riderLayout2.setVisibility(View.VISIBLE);
            ActivityUtils.loadImage(OrahiApi.IMAGE_HOST + "/uploads/profile/thumb_small_" + result.getPassenger_two_detail().split("\\|")[1], riderImage2, activity);
            ridingWithLayout.setVisibility(View.VISIBLE);
            rideWithClickListener(riderLayout2, result.getPassenger_two());
        } else {
            riderLayout2.setVisibility(View.GONE);
        }

        if (result.getPassenger_three() != null && result.getPassenger_three_detail() != null) {
            riderLayout3.setVisibility(View.VISIBLE);
            ActivityUtils.loadImage(OrahiApi.IMAGE_HOST + "/uploads/profile/thumb_small_" + result.getPassenger_three_detail().split("\\|")[1], riderImage3, activity);
            ridingWithLayout.setVisibility(View.VISIBLE);
            rideWithClickListener(riderLayout3, result.getPassenger_three());
        } else {
            riderLayout3.setVisibility(View.GONE);
        }

        if (result.getPassenger_four() != null && result.getPassenger_four_detail() != null) {
            riderFourLayout.setVisibility(View.VISIBLE);
            ActivityUtils.loadImage(OrahiApi.IMAGE_HOST + "/uploads/profile/thumb_small_" + result.getPassenger_four_detail().split("\\|")[1], riderImage4, activity);
            ridingWithLayout.setVisibility(View.VISIBLE);
            rideWithClickListener(riderFourLayout, result.getPassenger_four());
        } else {
            riderFourLayout.setVisibility(View.GONE);
        }


        // This handler uses the final result captured for this bind, not the view tag. Calls are
        // refused with a message until checkIfPhoneAllowed accepts the result.
        callParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppController.getUserProfile().isLoginStatus()) {
                    if (ActivityUtils.checkIfPhoneAllowed(result)) {
                        ActivityUtils.callPhone(activity, result.getUser_mob());
                    } else {
                        showMessage("Unable to call untill ride is confirmed", true);
                    }
                }
            }
        });

        // The swipe listener hears "pos" before the sign-in check, so the deck reacts even when
        // the user is signed out; the request itself needs sign-in.
        positiveActionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardSwipeListener.onResponse("pos");
                if (AppController.getUserProfile().isLoginStatus()) {
                    SearchResult result = (SearchResult) v.getTag();
                    posActionSelect(result);
                }
            }
        });

        negativeActionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardSwipeListener.onResponse("neg");
                if (AppController.getUserProfile().isLoginStatus()) {
                    SearchResult result = (SearchResult) v.getTag();
                    negActionSelect(result);
                }
            }
        });

        // The progress dialog appears at once. A user with no chat id gets an error toast and a
        // chat invite. When signed in, the dialog is dismissed 3 seconds later whatever happened;
        // when signed out, it is dismissed immediately.
        chatParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress();
                if (AppController.getUserProfile().isLoginStatus()) {
                    SearchResult result = (SearchResult) v.getTag();
                    OrahiUsers user = ActivityUtils.getQBUSERFromId("" + result.getUser_id());
                    if (user == null || user.getQbid() == null) {
                        showMessage("User not subscribed for chat yet or not available.", true);
                        ActivityUtils.inviteUserForChat(activity, result.getUser_id());
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                        }
                    }, 3000);
                    Analytics.trackEventWithProperties("ACTION_USER", "CHAT", null);
                } else {
                    hideProgress();
                }
            }
        });

        // The null status is normalised on the model itself, so posActionSelect and
        // negActionSelect later see "-1" as well.
        if (result.getRs_status() == null) {
            result.setRs_status("-1");
        }

        // st is the status shown on the card. A ride id saved in "feedback_map" overrides it to 7
        // ("Completed") for display only; the model keeps its own status.
        String st = result.getRs_status();
        result.getTravel_lock();
        try {
            String id = OPref.loadMap("feedback_map").get("id");
            if (id == null) {
                id = "";
            }
            boolean feedbackGiven = (id.equalsIgnoreCase(result.getId()));
            if (feedbackGiven) {
                st = "7";
            }
        } catch (Exception ignored) {

        }

        if (st == null) {
            st = "-1";
        }

        // Both buttons are made visible first because a recycled card may have them hidden from an
        // earlier status.
        negativeActionText.setVisibility(View.VISIBLE);
        positiveActionText.setVisibility(View.VISIBLE);

        // Status codes map to buttons as follows: 0 and 5 hide both; -1 and 4 offer "Ride with
        // me"; 1 offers accept or decline; 3 offers settle or cancel; 6 offers feedback; 7 shows
        // "Completed". posActionSelect and negActionSelect follow the same codes.
        if (st.equals("0")) {
            negativeActionText.setVisibility(View.GONE);
            positiveActionText.setVisibility(View.GONE);
        } else if (st.equals("7")) {
            positiveActionText.setText("Completed");
            negativeActionText.setVisibility(View.GONE);
        } else if (st.equals("-1")) {
            positiveActionText.setText("Ride with me");
            negativeActionText.setVisibility(View.GONE);
        } else if (st.equals("1")) {
            positiveActionText.setText("Yes, Thanks !");
            negativeActionText.setText("Sorry can't ride!");
        } else if (st.equals("4")) {
            negativeActionText.setVisibility(View.GONE);
            positiveActionText.setText("Ride with me");
        } else if (st.equals("5")) {
            negativeActionText.setVisibility(View.GONE);
            positiveActionText.setVisibility(View.GONE);
        } else if (st.equals("3")) {
            positiveActionText.setText("Settle payment");
            negativeActionText.setText("Cancel");
        } else if (st.equals("6")) {
            positiveActionText.setText("Send Feedback");
            negativeActionText.setVisibility(View.GONE);
        }

        // Applied after the status chain so it overrides any label chosen there.
        if (ridingWithOthers) {
            positiveActionText.setText("Already planned");
            negativeActionText.setVisibility(View.GONE);
        }

        // Fills the addresses, badge and travelled-with row through the fields that now point at
        // this card.
        updateUserDetails(result.getUserProfile());

        // Constants.swipeCardInfoShown is static, so the hint shows only until the first delayed
        // hide runs; after that every bound card hides it at once.
        if (Constants.swipeCardInfoShown) {
            actionInfoText.setVisibility(View.GONE);
        }

        // Two seconds later this hides whichever card the actionInfoText field points at then, and
        // sets the flag for all later binds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                actionInfoText.setVisibility(View.GONE);
                Constants.swipeCardInfoShown = true;
            }
        }, 2000);

        return convertView;
    }

    /**
     * Does nothing when the profile or its user details are null, which leaves the address, badge
     * and travelled-with views as they were.
     */
    public void updateUserDetails(ProfileOutputData profileOutputData) {
        if (profileOutputData != null) {
            if (profileOutputData.getUserDetails() != null) {
                homeAddressText.setText(profileOutputData.getUserDetails().getHome_Address());
                officeAddressText.setText(profileOutputData.getUserDetails().getOffice_Address());
                updateVerificationBadge(profileOutputData);
                updateTravelledWith(profileOutputData);
            }
        }
    }

    /**
     * Counts how many of the SMS, corporate email and document statuses equal "1", then picks the
     * shield drawable for that count; zero hides the badge. Example: SMS and email verified gives
     * 2, which is ic_shield_b. A null status throws, the catch swallows it, and the badge keeps
     * its previous state.
     */
    private void updateVerificationBadge(ProfileOutputData profileOutputData) {
        try {
            int badgeCount = 0;
            if (profileOutputData.getUserDetails() != null) {
                if (profileOutputData.getUserDetails().getSMS_Code_Status().equalsIgnoreCase("1")) {
                    badgeCount++;
                }

                if (profileOutputData.getUserDetails().getCorporate_Email_Status().equalsIgnoreCase("1")) {
                    badgeCount++;
                }

                if (profileOutputData.getUserDetails().getDocument_Name_Status().equalsIgnoreCase("1")) {
                    badgeCount++;
                }
            }

            switch (badgeCount) {
                case 1:
                    //Bronze
                    verificationBadge.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_shield_c));
                    break;
                case 2:
                    //Silver
                    verificationBadge.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_shield_b));
                    break;
                case 3:
                    //Gold
                    verificationBadge.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_shield_a));
                    break;
            }

            if (badgeCount > 0) {
                verificationBadge.setVisibility(View.VISIBLE);
            } else {
                verificationBadge.setVisibility(View.GONE);
            }

        } catch (Exception ignore) {

        }
    }

    /**
     * Clears the container, then inflates one mini view per traveller with a small photo. A name
     * that contains a space shows only its first word. getTravelled must not be null. An empty
     * list hides the container and shows the no-travellers text.
     */
    private void updateTravelledWith(ProfileOutputData profileOutputData) {
        if (travelledWithContainer.getChildCount() > 0) {
            travelledWithContainer.removeAllViews();
        }
        for (int i = 0; i < profileOutputData.getTravelled().size(); i++) {
            View rideWithView = activity.getLayoutInflater().inflate(R.layout.travelled_with_layout_mini, null);
            RoundedImageView travellerImage = (RoundedImageView) rideWithView.findViewById(R.id.tw_image);
            ActivityUtils.loadImage(OrahiApi.IMAGE_HOST + "/uploads/profile/thumb_small_" + profileOutputData.getTravelled().get(i).getPhoto(), travellerImage, activity);
            FontText travellerName = (FontText) rideWithView.findViewById(R.id.tw_name);
            String name = profileOutputData.getTravelled().get(i).getName();
            if (profileOutputData.getTravelled().get(i).getName() != null && !TextUtils.isEmpty(profileOutputData.getTravelled().get(i).getName())) {
                String[] parts = profileOutputData.getTravelled().get(i).getName().split(" ");
                if (parts.length > 1) {
                    name = parts[0];
                }
            }
            travellerName.setText(name);
            travelledWithContainer.addView(rideWithView);
        }
        if (profileOutputData.getTravelled().size() < 1) {
            travelledWithContainer.setVisibility(View.GONE);
            noTravellersText.setVisibility(View.VISIBLE);
        } else {
            travelledWithContainer.setVisibility(View.VISIBLE);
            noTravellersText.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the row and then inflates the rounded rating as filled stars, followed by 5 minus
     * that many empty stars. Example: if roundOffValue returns 4, the row shows four filled stars
     * and one empty one. A value above 5 makes the empty-star count negative, so its loop does not
     * run.
     */
    private void showRatingStars(String rating, LinearLayout parentLayout) {
        int i = 0;
        if (parentLayout.getChildCount() > 0) {
            parentLayout.removeAllViews();
        }
        int rateCount = 0;
        if (rating != null) {
            rateCount = (int) ActivityUtils.roundOffValue(rating);
        }
        int other = 5 - rateCount;
        for (i = 0; i < rateCount; i++) {
            LayoutInflater li = activity.getLayoutInflater();
            View rateView = li.inflate(R.layout.rating_enabled, null);
            parentLayout.addView(rateView);
        }
        for (i = 0; i < other; i++) {
            LayoutInflater li = activity.getLayoutInflater();
            View rateView = li.inflate(R.layout.rating_disabled, null);
            parentLayout.addView(rateView);
        }

    }

    /**
     * Written by getView on every bind, so it reflects the card bound most recently.
     */
    boolean ridingWithOthers = false;

    /**
     * Ignored while the card is "processing". Status 3 settles payment, -1 and 4 send an invite, 6
     * opens the feedback dialog and 1 accepts the request; a null status is treated as -1, and any
     * other code does nothing. This method does not set the "processing" state itself.
     */
    public void posActionSelect(SearchResult result) {
        if (result.getActionState() == null || (result.getActionState() != null && !result.getActionState().equalsIgnoreCase("processing"))) {
            selectedResult = result;
            String st = result.getRs_status();
            if (st == null) {
                st = "-1";
            }
            switch (st) {
                case "3":
                    selectedResult = result;
                    settlePayment(result.getId());
                    break;
                case "-1":
                case "4":
                    selectedResult = result;
                    sendInvite(result);
                    break;
                case "6":
                    selectedResult = result;
                    showFeedbackDialog();
                    break;
                case "1":
                    selectedResult = result;
                    acceptRequest(result.getId());
                    break;
            }
        }
    }

    /**
     * Ignored while the card is "processing". Status 3 cancels the ride and status 1 rejects the
     * request; every other code, including a null status read as -1, only records selectedResult.
     */
    public void negActionSelect(SearchResult result) {
        new AlertDialogWrapper.Builder(activity);
        if (result.getActionState() == null || (result.getActionState() != null && !result.getActionState().equalsIgnoreCase("processing"))) {
            String st = result.getRs_status();
            if (st == null) {
                st = "-1";
            }
            selectedResult = result;

            switch (st) {
                case "3":
                    selectedResult = result;
                    cancelRide(result.getId());
                    break;
                case "1":
                    selectedResult = result;
                    rejectRequest(result.getId());
                    break;
            }
        }

    }

    /**
     * A new dialog is created only when none exists or the last one is no longer showing; it
     * cannot be cancelled by the user and is dismissed through hideProgress.
     */
    private void showProgress() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Safe to call when no dialog is showing, which the response handlers and the chat timer rely
     * on.
     */
    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            Utility.dismissProgress(progressDialog);
        }
    }

    /**
     * Needs a HomeActivity host to reach its toast helper.
     */
    void showMessage(String message, boolean isErrorToast) {
        ((HomeActivity) activity).showToast(message, isErrorToast, true);
    }

    LinearLayout ratingLayout;
    LinearLayout dataLayout;
    RelativeLayout detailsInfoLayout;
    ImageView callIcon;
    ImageView chatIcon;

    LinearLayout travelledWithContainer;

    FontText nameText;
    FontText leavingTimeText;
    FontText leavingDateText;
    FontText companyAddressText;
    FontText homeAddressText;
    FontText officeAddressText;
    FontText actionInfoText;
    ImageView profileImage;
    ImageView verificationBadge;

    FontText positiveActionText;
    FontText negativeActionText;
    FontText skipText;
    FontText noTravellersText;

    LinearLayout ridingWithLayout;
    RelativeLayout travelledWithLayout;
    RelativeLayout riderFourLayout;

    /**
     * The profile opened here gets only the passenger's user id, with empty ride and status
     * values, show_phone set to "false" and its own "from" value. The click handler reads the
     * captured userId rather than the view tag.
     */
    public void rideWithClickListener(RelativeLayout rl, final String userId) {
        rl.setTag(userId);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppController.getUserProfile().isLoginStatus()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "other");
                    bundle.putString("id", userId);
                    bundle.putString("ride_id", "");
                    bundle.putString("rsStatus", "");
                    bundle.putString("lastActive", "");
                    bundle.putString("show_phone", "false");
                    bundle.putString("status", "");
                    bundle.putString("from", "travel_listing_ride_with");
                    UserProfileActivity.start(activity, bundle);
                }
            }
        });
    }


}
