/*
 * Shows the signed-in user's referral code, a share button and a list of offers inside the home
 * screen, and lets the user claim an offer. onResume binds the views and registers for login and
 * logout events. The options-menu callback first redraws offers cached in Constants, then requests
 * fresh ones over Volley. Replies come back through onSuccessResponse and onFailureResponse, told
 * apart by task code 48 for the list and 51 for a claim. A successful claim fetches the list
 * again. Each drawn combined offer adds its earned-minus-redeemed value to a running total, which
 * feeds the shared offer counter and the badge on tab 2.
 */
package com.quareto.orahi.fragments;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quareto.orahi.AppController;
import com.quareto.orahi.CustomLogger.Log;
import com.quareto.orahi.R;
import com.quareto.orahi.activity.HomeActivity;
import com.quareto.orahi.enums.RequestMethod;
import com.quareto.orahi.listeners.LogoutObserver;
import com.quareto.orahi.listeners.OnLocDetailsUpdate;
import com.quareto.orahi.listeners.ProfileObserver;
import com.quareto.orahi.listeners.VolleyListener;
import com.quareto.orahi.models.GenericResponse;
import com.quareto.orahi.models.ParamObject;
import com.quareto.orahi.models.offers.OffersModel;
import com.quareto.orahi.models.offers.OffersResponse;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.uiHelpers.dialogs.RateAppDialog;
import com.quareto.orahi.uiHelpers.dialogs.WebViewDialog;
import com.quareto.orahi.uiHelpers.view.FontText;
import com.quareto.orahi.utilities.ActivityUtils;
import com.quareto.orahi.utilities.Constants;
import com.quareto.orahi.utilities.OPref;
import com.quareto.orahi.utilities.OrahiApi;
import com.quareto.orahi.utilities.OrahiSharingManager;
import com.quareto.orahi.utilities.Util;
import com.quareto.orahi.utilities.Utility;
import com.quareto.orahi.volley.AppVolley;
import com.quareto.orahi.volley.SMResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives logout and login callbacks from the two observers it joins in onResume and leaves in
 * onDestroy. It also receives Volley replies for both of its requests.
 */
public class OffersFragment extends OrahiBaseFragment implements LogoutObserver.LogoutCheckObserver,
        ProfileObserver.LoginSuccess, VolleyListener {

    /**
     * Only sets the arguments. The activity, toolbar, context and parent stay null, so activity
     * access falls back to getActivity through getHomeActivity, and inflateToolbar leaves the
     * toolbar alone.
     */
    public static OffersFragment getInstance(Bundle bundle) {
        OffersFragment fragment = new OffersFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Belongs to this instance and is replaced on each onCreateView.
     */
    private View rootView;
    private Toolbar toolbar;
    private RelativeLayout offersHeadLayout;
    private RelativeLayout noDataLayout;
    private LinearLayout offerLabelLayout;
    private FontText refCodeText;
    private ImageView shareImage;
    private ImageView offerImageView;
    /**
     * Set in initOfferViews. showRefreshing and hideRefreshing use it directly, so neither may run
     * before the first onResume has bound the views.
     */
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Read again from AppController on every share click, so it stays empty until the URL
     * requested in onResume is available.
     */
    private String sharingUrl;
    private LinearLayout offersListLayout;
    private Context context;
    private HomeActivity homeActivity;
    private CarpoolHomeFragment parentFragment;
    public final String TAG = "OffersFragment";
    /**
     * Shared between claimOffer and the claim replies. It is cleared and filled with the by and
     * offercode parameters for each claim, then tagged with claim_status when the reply arrives. A
     * second claim made before the first reply overwrites it.
     */
    HashMap<String, Object> analyticsProperties = new HashMap<>();
    /**
     * Sum of earned minus redeemed values over the combined offers drawn in one showOffers pass.
     * It is reset to 0 at the start of each pass.
     */
    private int offerCount = 0;
    /**
     * Only the value "getOffers" triggers work, inside locDetailsListener.
     */
    private String pendingAction = "";
    private boolean offersLoaded = false;
    private boolean loadingOffers = false;


    public OffersFragment() {
        
    }

    /**
     * Stores the activity, toolbar, context and parent on the new instance. The bundle factory
     * above sets none of these.
     */
    public static Fragment getInstance(HomeActivity context, Toolbar toolbar, CarpoolHomeFragment fragment) {
        OffersFragment fragment1 = new OffersFragment();
        fragment1.homeActivity = context;
        fragment1.toolbar = toolbar;
        fragment1.context = context;
        fragment1.parentFragment = fragment;
        return fragment1;
    }

    @Override
    protected int getViewId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // If inflation throws, the previous root view is returned, or null on first
            // use.
            rootView = (RelativeLayout) inflater.inflate(R.layout.offers_fragment, container, false);
        } catch (InflateException e) {
           
        }
        return rootView;
    }

    /**
     * Must run after onCreateView, since every lookup goes through rootView. onResume calls it
     * each time, which rebinds the views and replaces the refresh listener. Any failure is logged,
     * and the fields after the failing line stay unset.
     */
    protected void initOfferViews() {
        try {
            refCodeText = (FontText) rootView.findViewById(R.id.ref_code);
            shareImage = (ImageView) rootView.findViewById(R.id.mShare);
            ActivityUtils.buttonEffect(shareImage);
            offersListLayout = (LinearLayout) rootView.findViewById(R.id.offers_list);
            offerImageView = (ImageView) rootView.findViewById(R.id.offer_image);
            offerImageView.setVisibility(View.VISIBLE);
            offersHeadLayout = (RelativeLayout) rootView.findViewById(R.id.ll_offers_head);
            noDataLayout = (RelativeLayout) rootView.findViewById(R.id.noData);
            offerLabelLayout = (LinearLayout) rootView.findViewById(R.id.offer_label);
            // Resets the empty-state text to visible with the no-offers string. Whether the
            // surrounding layout shows is decided later by showOffers.
            setNoDataHidden(false);
            mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    // Posted on the main looper after 5 ms. It clears offersLoaded, rereads the
                    // referral header and badge and fetches the offers, whose reply stops the spinner.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Log.d(TAG, "swipe refreshed");
                            offersLoaded = false;
                            updateReferralView();
                            fetchOffers();
                        }
                    }, 5);
                }
            });
            mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light, android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
            // Fills the header and badge from the cached profile and counter before any network
            // reply arrives.
            updateReferralView();
            setupShareButton();
        } catch (Exception e) {
            Log.e(TAG,e.getMessage());
        }
    }

    @Override
    protected void findViewById() {

    }

    /**
     * The header changes only for a logged-in profile. A nonblank referral code is shown;
     * otherwise the header is hidden. When logged out, the header is left as it was. The badge on
     * tab 2 is then redrawn from Constants.offerCounter and is visible only when the count is
     * positive and getlastindex returns 0.
     */
    private void updateReferralView() {
        try {
            AppController.getInstance();
            if (AppController.getUserProfile() != null && AppController.getUserProfile().isLoginStatus()) {
                String referralCode = AppController.getUserProfile().getReferralCode();
                Log.v(TAG, "REFCODE VIEW" + referralCode);
                if (referralCode != null && !TextUtils.isEmpty(referralCode)) {
                    Log.v(TAG, "REFCODE SHOWN" + referralCode);
                    refCodeText.setText(referralCode);
                    offersHeadLayout.setVisibility(View.VISIBLE);
                } else {
                    Log.v(TAG, "REFCODE HIDDEN" + referralCode);
                    offersHeadLayout.setVisibility(View.GONE);
                }
            }
            if (Constants.offerCounter > 0 && getHomeActivity().getlastindex() == 0) {
                ActivityUtils.checkAndShowOfferNotification(getHomeActivity().tabSections.get(2), "" + Constants.offerCounter, true);
            } else {
                ActivityUtils.checkAndShowOfferNotification(getHomeActivity().tabSections.get(2), "" + Constants.offerCounter, false);
            }
        } catch (Exception e) {
            Log.e(TAG,e.getMessage());
        }
    }

    private void setupShareButton() {
        // Shares only once a sharing URL exists. Otherwise it logs an analytics event and asks the
        // user to retry, because the URL is requested by setSharingUrl in onResume.
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharingUrl = AppController.getSharingUrl();
                if (sharingUrl != null && !TextUtils.isEmpty(sharingUrl)) {
                    String share_message;
                    share_message = "Hey! Join 85,000 members on Ridemate community. \nSign up via this link " + sharingUrl + " to get your first ride FREE.\n#LetsCarpool";
                    OrahiSharingManager.shareByAll(getHomeActivity(), share_message);
                    HashMap<String, Object> sharingProperties = new HashMap<>();
                    sharingProperties.put("refUrl", sharingUrl);
                    Analytics.trackEventWithProperties("OFFERS", "REFFERAL_CODE_SHARED", sharingProperties);
                } else {
                    Analytics.trackEventWithProperties("USER_CONSUMPTION", "BRANCH_SHARING", null);
                    getHomeActivity().showToast("Generating URL. Please wait for few seconds and try again.", false, false);
                }
            }
        });
        try {
            // Both listener methods return false, so Glide still places the placeholder and the
            // loaded image into offerImageView itself. Exceptions during setup are swallowed.
            Glide.with(getHomeActivity()).load(OrahiApi.IMAGE_HOST + "/images/shareReferral.jpg")
                    .placeholder(getHomeActivity().getResources().getDrawable(R.drawable.img_placeholder))
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                            return handleException(e, model, target, isFirstResource);
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model,
                                                       Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return handleResourceReady(resource, model, target, isFromMemoryCache, isFirstResource);
                        }

                        public boolean handleException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        public boolean handleResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    }).into(offerImageView);
        } catch (Exception e) {
        }
    }

    /**
     * Requests the offer list only once a location is captured; otherwise it just stops the
     * spinner. Any queued request tagged "offers" is cancelled first, so only the newest reply
     * updates the list. The reply arrives with task code 48.
     */
    private void fetchOffers() {
        Log.v(TAG,"CALLING OFFERS");
        try {
            loadingOffers = true;
            if (ActivityUtils.isLocationCaptured()) {
                AppController.getInstance().getRequestQueue().cancelAll("offers");
                showRefreshing();
                ParamObject paramObject = new ParamObject();
                paramObject.setTag("offers");
                paramObject.setTaskCode(48);
                paramObject.setClassType(OffersResponse.class);
                paramObject.setRequestMethod(RequestMethod.GET);
                paramObject.setUrl(OrahiApi.URL_OFFER_DETAILS);
                HashMap<String, String> params = new HashMap<>();
                params.put("id", AppController.getUserProfile().getUserID());
                paramObject.setParams(Utility.getInitialParams(params));
                AppVolley.processRequest(paramObject, this);
            } else {
                hideRefreshing();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the offer code with the user ID and reports back with task code 51. It sets no tag, so
     * cancelAll("offers") in fetchOffers does not cancel a pending claim.
     */
    private void claimOffer(OffersModel offersModel) {
        showRefreshing();
        ParamObject paramObject = new ParamObject();
        paramObject.setTaskCode(51);
        paramObject.setClassType(GenericResponse.class);
        paramObject.setRequestMethod(RequestMethod.GET);
        paramObject.setUrl(OrahiApi.URL_CLAIM_OFFER);
        HashMap<String, String> params = new HashMap<>();
        params.put("by", AppController.getUserProfile().getUserID());
        params.put("offercode", offersModel.getOffer_code());
        // The claim's analytics event is later built from these same parameters.
        analyticsProperties.clear();
        analyticsProperties.putAll(params);
        paramObject.setParams(Utility.getInitialParams(params));
        AppVolley.processRequest(paramObject, this);
    }

    private void showOffers(List<OffersModel> items) {
        try {
            // Offers are drawn only while the home screen is on tab 0 or the parent's slider is at
            // 2 (Offers). Otherwise the list, offersLoaded and the counter are left as they were.
            if (getHomeActivity().getlastindex() == 0 || getParent().getHomeSlider() == 2) {
                offersLoaded = true;
                offerCount = 0;
                // The list is rebuilt only for a logged-in profile. A logged-out pass still marks
                // offers loaded and resets the counter, but keeps the old rows.
                if (AppController.getUserProfile().isLoginStatus()) {
                    if (offersListLayout.getChildCount() > 0) {
                        offersListLayout.removeAllViews();
                    }

                    // Combined and template offers share one builder, and any other design type is
                    // skipped. A null type throws from the string switch; the outer catch swallows
                    // it and the items after it are not drawn.
                    for (OffersModel item : items) {
                        switch (item.getOffer_design_type()) {
                            case "combined":
                                addCombinedOffer(item);
                                break;
                            case "image":
                                addImageOffer(item);
                                break;
                            case "template":
                                addCombinedOffer(item);

                        }
                    }
                    // An empty list shows the empty state and hides the offers label. A nonempty
                    // list does the reverse, even if every item was skipped.
                    if (items.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                        offerLabelLayout.setVisibility(View.VISIBLE);
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                        offerLabelLayout.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the offer URL in a dialog with the given title, shown through ActivityUtils under the
     * tag "webView". Failures are only printed.
     */
    private void showOfferWebView(String offerName, String offerUrl) {
        try {
            final WebViewDialog webViewDialog = WebViewDialog.newInstance(context,offerName, offerUrl);
            ActivityUtils.checkAndShowWebViewDialog(getHomeActivity().getSupportFragmentManager(),webViewDialog,"webView");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Appends one image row for an offer to offersListLayout, in list order. The image comes from
     * the images folder on IMAGE_HOST. Tapping it opens the offer URL in a web view only when that
     * URL is nonblank; otherwise the tap does nothing.
     */
    private void addImageOffer(OffersModel item) {
        try {
            View view = getHomeActivity().getLayoutInflater().inflate(R.layout.offer_image_layout, null);
            RelativeLayout offerImageLayout = (RelativeLayout) view.findViewById(R.id.offer_image_item);
            offerImageLayout.setVisibility(View.VISIBLE);
            ImageView offerImage = (ImageView) view.findViewById(R.id.offer_image);
            String url = OrahiApi.IMAGE_HOST + "/images/" + item.getOffer_image();
            Glide.with(getHomeActivity()).load(url)
                    .placeholder(getHomeActivity().getResources().getDrawable(R.drawable.img_placeholder))
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                           return handleException(e, model, target, isFirstResource);

                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model,
                                                       Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return handleResourceReady(resource, model, target, isFromMemoryCache, isFirstResource);
                        }

                        public boolean handleException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        public boolean handleResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                            return false;
                        }
                    }).into(offerImage);
            if (item.getOffer_url() != null && !TextUtils.isEmpty(item.getOffer_url())) {
                // The tapped view carries the offer as its tag, so the click handler reads the
                // offer from the view rather than capturing it.
                offerImage.setTag(item);
                offerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        {
                            OffersModel offer = (OffersModel) v.getTag();
                            String offerUrl = offer.getOffer_url();
                            String offerName = offer.getOffer_name();
                            // Falls back to the title "Offer Info" when the offer has no name.
                            if (offerName == null || TextUtils.isEmpty(offerName)) {
                                offerName = "Offer Info";
                            }
                            showOfferWebView(offerName, offerUrl);

                        }
                    }
                });
            } else {
                offerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            offersListLayout.addView(view);

        } catch (Exception ex) {

        }
    }

    /**
     * Builds a card with an optional banner, a grid of value icons, title, description, code and
     * claim button. Offers without details are skipped entirely. For each drawn card, this offer's
     * earned minus redeemed value is added to offerCount, and the shared counter and tab badge are
     * updated.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void addCombinedOffer(final OffersModel item) {
        try {
            if (item.getOffer_details() != null) {
                View view = getHomeActivity().getLayoutInflater().inflate(R.layout.offer_image_combined_layout, null);
                LinearLayout availImages = (LinearLayout) view.findViewById(R.id.avail_images);
                RelativeLayout offerImageLayout = (RelativeLayout) view.findViewById(R.id.offer_image_item);
                if (item.getOffer_image() != null && !TextUtils.isEmpty(item.getOffer_image())) {
                    final ImageView offerImage = (ImageView) view.findViewById(R.id.offer_image);
                    offerImageLayout.setVisibility(View.VISIBLE);
                    String url = OrahiApi.IMAGE_HOST + "/images/" + item.getOffer_image();
                    try {
                        // The banner is requested only while the activity is running. Once it is
                        // ready, the image view is made visible.
                        if (getHomeActivity().isRunning) {
                            Glide.with(getHomeActivity()).load(url)
                                    .placeholder(getHomeActivity().getResources().getDrawable(R.drawable.img_placeholder))
                                    .listener(new RequestListener<String, GlideDrawable>() {
                                        @Override
                                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                           return handleException(e, model, target, isFirstResource);

                                        }

                                        @Override
                                        public boolean onResourceReady(GlideDrawable resource, String model,
                                                                       Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            return handleResourceReady(resource, model, target, isFromMemoryCache, isFirstResource);
                                        }


                                        public boolean handleException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                                            return false;

                                        }

                                        public boolean handleResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            offerImage.setVisibility(View.VISIBLE);
                                            return false;
                                        }

                                    }).into(offerImage);
                        }
                    } catch (Exception ex) {

                    }
                    if (item.getOffer_url() != null && !TextUtils.isEmpty(item.getOffer_url())) {
                        offerImage.setTag(item);
                        offerImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                {
                                    OffersModel offer = (OffersModel) v.getTag();
                                    String offerUrl = offer.getOffer_url();
                                    String offerName = offer.getOffer_name();
                                    if (offerName == null || TextUtils.isEmpty(offerName)) {
                                        offerName = "Offer Info";
                                    }
                                    showOfferWebView(offerName, offerUrl);
                                }
                            }
                        });
                    } else {
                        offerImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }

                } else {
                    offerImageLayout.setVisibility(View.GONE);
                }
                LinearLayout rows;
                ImageView img;
                int totalValueDisplay = 0, usedValue = 0, availableValue = 0;
                // If parsing or a details read throws, the values already read stay and the rest
                // remain 0. With a total of 0, a single empty row is drawn.
                try {
                    totalValueDisplay = Integer.parseInt(item.getOffer_value_max());
                    usedValue = item.getOffer_details().getRedeemedValue();
                    availableValue = item.getOffer_details().getEarnedValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Icons per row: 8 below Lollipop and 10 from Lollipop on.
                int maxDisplayImages = 8;

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    maxDisplayImages = 8;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    maxDisplayImages = 10;
                }

                // The row count is the maximum divided by the row size, rounded up, with a minimum
                // of one. For example, a maximum of 23 with 10 per row gives 2 full rows plus 1,
                // so 3 rows.
                int rowCount = totalValueDisplay / maxDisplayImages;

                int rem = totalValueDisplay % maxDisplayImages;
                if (rem != 0) {
                    rowCount += 1;
                }
                if (rowCount == 0) {
                    rowCount = 1;
                }
                // The last row only holds the icons left over after the full rows
                if (totalValueDisplay > maxDisplayImages) {
                    // Continuing the example, 23 becomes 23 - 10 * 2 = 3 icons for the last row.
                    totalValueDisplay = totalValueDisplay - (maxDisplayImages * (totalValueDisplay / maxDisplayImages));
                }

                // Counts the full rows still to draw. A row is full while this is above 0, and the
                // short last row is drawn when it reaches 0. With 23 and 10 it starts at 2.
                int rowsBeforeLast = rowCount - 1;
                int used = 0, available = 0, greyImg = 0;
                // Picks grey, used and available icons for "petrol" or "ride". For any other type
                // all three stay 0, so the icons get no image.
                if (item.getOffer_value_type().equalsIgnoreCase("petrol")) {
                    greyImg = R.drawable.ic_gas_pump_grey;
                    used = R.drawable.ic_gas_pump_purple;
                    available = R.drawable.ic_gas_pump_blue;
                }
                if (item.getOffer_value_type().equalsIgnoreCase("ride")) {
                    available = R.drawable.ic_car_blue;
                    used = R.drawable.ic_car_purple;
                    greyImg = R.drawable.ic_car_grey;
                }
                // Earned minus redeemed; for example, earned 5 and redeemed 2 adds 3. The counter
                // is written after each offer, so after the pass it holds the sum over all drawn
                // combined offers.
                offerCount += availableValue - usedValue;
                Constants.offerCounter = offerCount;
                // Same badge rule as in updateReferralView, but using the running count.
                if (offerCount > 0 && getHomeActivity().getlastindex() == 0) {

                    ActivityUtils.checkAndShowOfferNotification(getHomeActivity().tabSections.get(2), "" + offerCount, true);
                } else {

                    ActivityUtils.checkAndShowOfferNotification(getHomeActivity().tabSections.get(2), "" + offerCount, false);
                }
                int j = 0;
                for (int i = 0; i < rowCount; i++) {
                    // Even rows use the even layout and odd rows the other one.
                    if (i % 2 == 0) {
                        rows = (LinearLayout) getHomeActivity().getLayoutInflater().inflate(R.layout.custom_images_even_layout, null);
                    } else {
                        rows = (LinearLayout) getHomeActivity().getLayoutInflater().inflate(R.layout.custom_images_layout, null);
                    }
                    if (rowsBeforeLast == 0) {
                        // Each icon starts grey. It takes the available image while earned value
                        // remains, then is overwritten with the used image while redeemed value
                        // remains, and both counters drop on the same icon. With earned 5 and
                        // redeemed 2, the first 2 icons show used, the next 3 show available and
                        // the rest stay grey.
                        for (j = 0; j < totalValueDisplay; j++) {
                            img = (ImageView) getHomeActivity().getLayoutInflater().inflate(R.layout.image_layout, null);
                            img.setImageResource(greyImg);
                            // The tag joins the row index, a literal 1 and the column index; for
                            // example, row 2, column 3 gives "img213".
                            img.setTag("img" + i + "1" + j);
                            rows.addView(img);
                            if (availableValue > 0) {
                                img.setImageResource(available);
                                availableValue--;
                            }
                            if (usedValue > 0) {
                                img.setImageResource(used);
                                usedValue--;
                            }
                        }
                    } else if (rowsBeforeLast > 0) {
                        // Full row: always draws maxDisplayImages icons, with the same colouring
                        // rule as the last row.
                        for (j = 0; j < maxDisplayImages; j++) {
                            img = (ImageView) getHomeActivity().getLayoutInflater().inflate(R.layout.image_layout, null);
                            img.setImageResource(greyImg);
                            img.setTag("img" + i + "1" + j);
                            rows.addView(img);
                            if (availableValue > 0) {
                                img.setImageResource(available);
                                availableValue--;
                            }
                            if (usedValue > 0) {
                                img.setImageResource(used);
                                usedValue--;
                            }
                        }

                    }
                    // When the maximum is an exact multiple of the row size, the remainder is 0
                    // and the rowsBeforeLast never drops, so every row is drawn full. For example, 20 with
                    // 10 per row gives two full rows of 10.
                    if (totalValueDisplay > 0)
                        rowsBeforeLast--;
                    availImages.addView(rows);
                }
                FontText availDetails = (FontText) view.findViewById(R.id.avail_details);
                FontText title = (FontText) view.findViewById(R.id.title);
                FontText miniDesc = (FontText) view.findViewById(R.id.mini_desc);
                FontText offerCode = (FontText) view.findViewById(R.id.offer_code);
                RelativeLayout offerClaim = (RelativeLayout) view.findViewById(R.id.claim_offer);
                ImageView submitIv = (ImageView) offerClaim.findViewById(R.id.submit_iv);
                // The redeemed count text is set but then hidden.
                availDetails.setText(item.getOffer_details().getRedeemedValue() + " " + item.getOffer_value_type() + " redeemed so far");
                availDetails.setVisibility(View.GONE);
                title.setText(item.getOffer_name());
                miniDesc.setText(item.getOffer_description());
                offerCode.setText(item.getOffer_code());
                final FontText actionText = (FontText) view.findViewById(R.id.action_text);
                offerClaim.setTag(item);
                // The claim click is wired whatever the status is, and the offer is read back from
                // the view tag.
                offerClaim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OffersModel offer = (OffersModel) v.getTag();
                        claimOffer(offer);
                    }
                });
                try {
                    // Status 1 shows "Redeem Now" on a primary circle with a white check. Any
                    // other status shows "Redeemed" on a white circle. Both version branches set
                    // the same drawable, through setBackgroundDrawable or setBackground.
                    if (item.getOffer_details().getStatus() == 1) {
                        actionText.setText("Redeem Now");
                        if (Util.isIceCream()) {
                            submitIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.image_mask_circle_primary));
                            submitIv.setImageResource(R.drawable.ic_check_white);
                        } else {
                            submitIv.setBackground(context.getResources().getDrawable(R.drawable.image_mask_circle_primary));
                            submitIv.setImageResource(R.drawable.ic_check_white);
                        }
                    } else {
                        actionText.setText("Redeemed");
                        if (Util.isIceCream()) {
                            submitIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.image_mask_circle_white));
                            submitIv.setImageResource(R.drawable.ic_check);
                        } else {
                            submitIv.setBackground(context.getResources().getDrawable(R.drawable.image_mask_circle_white));
                            submitIv.setImageResource(R.drawable.ic_check);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                offersListLayout.addView(view);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables onCreateOptionsMenu, which is where the toolbar menu is built and the first
        // offer fetch starts.
        setHasOptionsMenu(true);
    }

    @Override
    public void onSuccessResponse(SMResponse smResponse, int taskCode) {
        hideRefreshing();
        switch (taskCode) {
            case 48: {
                OffersResponse offersResponse = (OffersResponse) smResponse.getResponse();
                Constants.offersResponse = offersResponse;
                showOffers(offersResponse.getData());
                break;
            }
            case 51: {
                GenericResponse response = (GenericResponse) smResponse.getResponse();
                if (getHomeActivity() != null && getHomeActivity().isRunning) {
                    getHomeActivity().showToast(response.getMsg(), false, false);
                }
                analyticsProperties.put("claim_status", "true");
                Analytics.trackEventWithProperties("OFFERS", "OFFER_REDEEMED", analyticsProperties);
                fetchOffers();
                showRateDialog();
            }
        }
    }

    /**
     * Passing true hides the empty-state text; passing false shows it with the no-offers string.
     * Lookup failures are ignored.
     */
    private void setNoDataHidden(boolean hidden) {
        try {
            if (hidden) {
                ((TextView) noDataLayout.findViewById(R.id.noDataText)).setVisibility(View.GONE);
            } else {
                ((TextView) noDataLayout.findViewById(R.id.noDataText)).setVisibility(View.VISIBLE);
                ((TextView) noDataLayout.findViewById(R.id.noDataText)).setText(getHomeActivity().getResources().getString(R.string.no_offers));
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onFailureResponse(final SMResponse smResponse, int taskCode) {
        hideRefreshing();
        switch (taskCode) {
            case 48: {
                try {
                    showOffers(new ArrayList<OffersModel>());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case 51: {
                try {
                    GenericResponse response = (GenericResponse) smResponse.getResponse();
                    getHomeActivity().showToast(response.getMsg(), true, false);
                    analyticsProperties.put("claim_status", "false");
                    Analytics.trackEventWithProperties("OFFERS", "OFFER_REDEEMED", analyticsProperties);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void showRefreshing() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    private void hideRefreshing() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDestroy() {
        // Leaves the observers joined in onResume, so they stay registered while the fragment is
        // only paused.
        super.onDestroy();
        LogoutObserver.getInstance().remove(this);
        ProfileObserver.getInstance().remove(this);
    }

    @Override
    public void onLogout() {
        try {
            showOffers(new ArrayList<OffersModel>());
            noDataLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
        setNoDataHidden(false);
    }

    @Override
    public void onResume() {
        // Runs on every return to the fragment. It registers for login and logout, rebinds the
        // views and refreshes the header, and asks AppController to prepare the sharing URL used
        // by the share button.
        super.onResume();
        Log.v(TAG, "Offers fragment resumed");
        LogoutObserver.getInstance().addListener(this);
        ProfileObserver.getInstance().addListener(this);
        initOfferViews();
        AppController.getInstance().setSharingUrl();
    }

    @Override
    public void onUserLogin() {
        setNoDataHidden(false);
        updateReferralView();
    }

    @Override
    public void userAddedToFav() {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Ignores the passed menu and rebuilds the toolbar's menu instead. Each menu
        // creation also renders the cache and starts a fetch.
        inflateToolbar();
    }

    /**
     * Changes the toolbar only when one was supplied through the factory; its only handled item
     * opens notifications. Offers cached from the last successful reply are drawn at once, and
     * then a fresh fetch always runs.
     */
    public void inflateToolbar() {
        Analytics.trackScreen("OFFERS");
        if (toolbar != null) {
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.menu_community);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(final MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.action_notif:
                            getHomeActivity().redirectToNotification();
                            break;
                    }
                    return true;
                }
            });
        }
        Log.v(TAG,"CALLING OFFERS TOOLBAR");
        if (Constants.offersResponse != null) {
            Log.v(TAG, "Populating offers from cache");
            showOffers(Constants.offersResponse.getData());
            hideRefreshing();
        }
        // A pending deep-link flag is cleared here; both branches fetch in the same way.
        if (Constants.deeplinkOffer) {
            Constants.deeplinkOffer = false;
            fetchOffers();
        } else {
            fetchOffers();
        }
    }

    /**
     * After 2 seconds, on the looper of the calling thread, shows the rate dialog unless the
     * "app_rated" preference is true. Errors are printed.
     */
    private void showRateDialog() {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!OPref.getData("app_rated", false)) {
                            RateAppDialog rateAppDialog = RateAppDialog.newInstance(getHomeActivity());
                            ActivityUtils.checkAndShowRateDialog(getHomeActivity().getSupportFragmentManager(),rateAppDialog,"rateApp");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 2 * 1000);
        } catch (Exception ex) {

        }
    }

    /**
     * Replaces the cached activity when it is null or no longer running. getActivity
     * returns null while the fragment is detached.
     */
    private HomeActivity getHomeActivity() {
        if (homeActivity == null || !homeActivity.isRunning){
            homeActivity = (HomeActivity)getActivity();
        }
        return homeActivity;
    }

   public CarpoolHomeFragment getParent(){
       return parentFragment;
   }



    /**
     * When the location lookup succeeds, runs the pending action and clears it. On failure the
     * pending action is kept.
     */
    OnLocDetailsUpdate locDetailsListener = new OnLocDetailsUpdate() {
        @Override
        public void onResponse(Boolean success, Boolean showError) {
            if (success) {
                switch (pendingAction) {
                    case "getOffers":
                        fetchOffers();
                        break;
                }
              pendingAction="";
            }
        }
    };

}
