/*
 * Shows a full-screen dialog with a ride's cost breakdown for one search result. newInstance puts
 * the activity, context and search result in static fields. onCreateView reads them to choose
 * between the free-ride card and the offer layout, then posts a cost request while two circle
 * images spin. On success, rotation stops and showRideCost fills the distance, rate, final,
 * private and sharing cost fields and shows or hides the offer rows. On failure only the rotation
 * stops. The isShowing flag keeps show from adding the fragment again until onDismiss clears it.
 */
package com.quareto.orahi.uiHelpers.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quareto.orahi.AppController;
import com.quareto.orahi.R;
import com.quareto.orahi.activity.HomeActivity;
import com.quareto.orahi.enums.RequestMethod;
import com.quareto.orahi.listeners.VolleyListener;
import com.quareto.orahi.models.ParamObject;
import com.quareto.orahi.models.travellers.RideCostDetails;
import com.quareto.orahi.models.travellers.RideCostResponse;
import com.quareto.orahi.models.travellers.SearchResult;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.uiHelpers.view.FontText;
import com.quareto.orahi.utilities.ActivityUtils;
import com.quareto.orahi.utilities.OrahiApi;
import com.quareto.orahi.utilities.Utility;
import com.quareto.orahi.volley.AppVolley;
import com.quareto.orahi.volley.SMResponse;

import java.util.HashMap;

public class CostInfoDialog extends DialogFragment {

    public static String TAG = "CostInfoDialog";
    /**
     * These static fields are shared by every instance, so each newInstance call overwrites them
     * and the last dialog created supplies the data that any instance's onCreateView reads.
     */
    static AppController appController;
    static Context context;
    private static SearchResult searchResult;
    private static HomeActivity homeActivity;

    private View dialogView;

    /**
     * View references are bound in onCreateView; showRideCost later fills them and sets which ones
     * are visible.
     */
    private FontText midThreeText, payOnlyLabel, midFourText, distanceText, rateText, rideCostText;

    private CardView freeRideCard;
    private RelativeLayout offerLayout;

    private LinearLayout parentLayout;

    private ImageView circleOneImage, circleTwoImage;

    private RelativeLayout offerDetailsLayout,rateLayout,bannerLayout;

    private View dividerOne,dividerTwo,dividerThree;

    private FontText offerTypeText, offerValueText, finalRideCostText, privateRideCostText, privateRideRateText, sharingRideCostText, sharingRideRateText,
            offerPrivateCostText, offerPrivateRateText, offerSharingCostText, offerSharingRateText, rupeeSymbol11, offerLabel, costLabel;

    private FontText rupeeSymbol1, rupeeSymbol2, rupeeSymbol3, rupeeSymbol4, rupeeSymbol5, rupeeSymbol6, rupeeSymbol7, rupeeSymbol8,
            rupeeSymbol9, rupeeSymbol10, rupeeSymbol12;

    /**
     * offerSubType starts as an empty string but onCreateView replaces it with the search result's
     * value, and showRideCost reads it to choose between percentage and currency display.
     */
    private String offerValue,offerType,offerSubType="";

    /**
     * Set by show and cleared by onDismiss, so the fragment is not added twice while it is already
     * on screen.
     */
    private boolean isShowing = false;

    /**
     * The arguments bundle stays empty; the inputs reach onCreateView only through the static
     * fields set here.
     */
    public static CostInfoDialog newInstance(Context ctx, HomeActivity activity, SearchResult result){
        homeActivity = activity;
        context = ctx;
        searchResult = result;
        CostInfoDialog frag = new CostInfoDialog();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.trackScreen("COST_INFO_DIALOG");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The app controller singleton is fetched once and then shared by all instances through
        // the static field.
        if(appController ==null) appController = AppController.getInstance();
        // The title feature must be requested before the inflated content is attached to the
        // dialog window, or the request fails.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogView = inflater.inflate(R.layout.cost_info_layout, container);

        parentLayout = (LinearLayout) dialogView.findViewById(R.id.parentLayout);
        // A tap that reaches the parent layout rather than a child closes the dialog; onStart
        // stretches the window so this layout covers the screen.
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        dividerOne = dialogView.findViewById(R.id.div_one);
        dividerTwo = dialogView.findViewById(R.id.div_two);
        dividerThree = dialogView.findViewById(R.id.div_three);

        offerLayout = (RelativeLayout) dialogView.findViewById(R.id.rl_offer);
        freeRideCard = (CardView) dialogView.findViewById(R.id.cv_free_ride);

        offerDetailsLayout = (RelativeLayout) dialogView.findViewById(R.id.rl_offer_details);
        rateLayout = (RelativeLayout) dialogView.findViewById(R.id.rl_rate);
        bannerLayout = (RelativeLayout) dialogView.findViewById(R.id.rl_banner);

        // Both sections start hidden; the offer type check further down makes exactly one of them
        // visible.
        offerLayout.setVisibility(View.GONE);
        freeRideCard.setVisibility(View.GONE);

        // The typeface is loaded from the assets folder once per view creation and applied to the
        // twelve rupee symbol views.
        Typeface type = Typeface.createFromAsset(getActivity().getAssets(),"Fonts/Rupee_Foradian.ttf");

        costLabel = (FontText) dialogView.findViewById(R.id.c_cost_label);
        offerLabel = (FontText) dialogView.findViewById(R.id.c_offer_label);

        payOnlyLabel = (FontText) dialogView.findViewById(R.id.ft_dr);

        midThreeText = (FontText) dialogView.findViewById(R.id.mid_three);
        midFourText = (FontText) dialogView.findViewById(R.id.mid_four);

        circleOneImage = (ImageView) dialogView.findViewById(R.id.orahi_circle);
        circleTwoImage = (ImageView) dialogView.findViewById(R.id.orahi_circle_two);
        // The second spinner shows only while the cost is loading; showRideCost hides it once the
        // final cost appears.
        circleTwoImage.setVisibility(View.VISIBLE);

        rupeeSymbol1 = (FontText) dialogView.findViewById(R.id.rupee_symb_1);
        rupeeSymbol2 = (FontText) dialogView.findViewById(R.id.rupee_symb_2);
        rupeeSymbol3 = (FontText) dialogView.findViewById(R.id.rupee_symb_3);
        rupeeSymbol4 = (FontText) dialogView.findViewById(R.id.rupee_symb_4);
        rupeeSymbol5 = (FontText) dialogView.findViewById(R.id.rupee_symb_5);
        rupeeSymbol6 = (FontText) dialogView.findViewById(R.id.rupee_symb_6);
        rupeeSymbol7 = (FontText) dialogView.findViewById(R.id.rupee_symb_7);
        rupeeSymbol8 = (FontText) dialogView.findViewById(R.id.rupee_symb_8);
        rupeeSymbol9 = (FontText) dialogView.findViewById(R.id.rupee_symb_9);
        rupeeSymbol10 = (FontText) dialogView.findViewById(R.id.rupee_symb_10);
        rupeeSymbol11 = (FontText) dialogView.findViewById(R.id.rupee_symb_11);
        rupeeSymbol12 = (FontText) dialogView.findViewById(R.id.rupee_symb_12);

        distanceText = (FontText) dialogView.findViewById(R.id.distance);
        rateText = (FontText) dialogView.findViewById(R.id.rate);
        rideCostText = (FontText) dialogView.findViewById(R.id.ride_cost);

        offerValueText = (FontText) dialogView.findViewById(R.id.offer_value);
        offerTypeText = (FontText) dialogView.findViewById(R.id.offer_type);

        finalRideCostText = (FontText) dialogView.findViewById(R.id.final_ride_cost);

        privateRideRateText = (FontText) dialogView.findViewById(R.id.f_ride_rate_private);
        privateRideCostText = (FontText) dialogView.findViewById(R.id.f_ride_cost_private);
        sharingRideRateText = (FontText) dialogView.findViewById(R.id.f_ride_rate_sharing);
        sharingRideCostText = (FontText) dialogView.findViewById(R.id.f_ride_cost_sharing);

        offerPrivateRateText = (FontText) dialogView.findViewById(R.id.o_ride_rate_private);
        offerPrivateCostText = (FontText) dialogView.findViewById(R.id.o_ride_cost_private);
        offerSharingRateText = (FontText) dialogView.findViewById(R.id.o_ride_rate_sharing);
        offerSharingCostText = (FontText) dialogView.findViewById(R.id.o_ride_cost_sharing);

        rupeeSymbol1.setTypeface(type);
        rupeeSymbol2.setTypeface(type);
        rupeeSymbol3.setTypeface(type);
        rupeeSymbol4.setTypeface(type);
        rupeeSymbol5.setTypeface(type);
        rupeeSymbol6.setTypeface(type);
        rupeeSymbol7.setTypeface(type);
        rupeeSymbol8.setTypeface(type);
        rupeeSymbol9.setTypeface(type);
        rupeeSymbol10.setTypeface(type);
        rupeeSymbol11.setTypeface(type);
        rupeeSymbol12.setTypeface(type);

        offerValue = searchResult.getOffer_value();
        offerType = searchResult.getOffer_type();
        offerSubType = searchResult.getOffer_sub_type();

        // The match ignores case. A type of "Free" shows only the free-ride card, while any other
        // type, for example "discount", shows only the offer layout.
        if(offerType.equalsIgnoreCase("free")){
            offerLayout.setVisibility(View.GONE);
            freeRideCard.setVisibility(View.VISIBLE);
        } else {
            offerLayout.setVisibility(View.VISIBLE);
            freeRideCard.setVisibility(View.GONE);
        }

        // Until the response arrives the label shows the raw type text, such as "cashback".
        // showRideCost later replaces it with the server's type in title case.
        if(offerType.equalsIgnoreCase("discount") || offerType.equalsIgnoreCase("cashback")){
            offerTypeText.setText(offerType);
        } else {
            offerTypeText.setText("");
        }

        // The request is queued first and the spinner starts right after; the success and failure
        // callbacks both call stopRotation.
        requestRideCost();
        startRotation();

        return dialogView;
    }

    private void startRotation(){
        try{
            // The activity from getHomeActivity supplies the context for loading the animation.
            // Any exception is printed and ignored, so the request still goes ahead without a
            // spinner.
            Animation anim = AnimationUtils.loadAnimation(getHomeActivity(), R.anim.rotate);
            // The fill-after setting keeps the final transform in place when the animation ends.
            // One Animation object drives both images, so they turn in step.
            anim.setFillAfter(true);
            circleOneImage.startAnimation(anim);
            circleTwoImage.startAnimation(anim);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Both circles stop; showRideCost also hides the second one when the cost arrives.
     */
    private void stopRotation(){
        try{
            circleOneImage.clearAnimation();
            circleTwoImage.clearAnimation();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts the traveller id, the user id and the offer id to the ride-cost endpoint and asks for
     * the reply to be parsed as RideCostResponse.
     */
    private void requestRideCost(){
        ParamObject paramObject = new ParamObject();
        paramObject.setTaskCode(67);
        paramObject.setClassType(RideCostResponse.class);
        paramObject.setRequestMethod(RequestMethod.POST);
        paramObject.setUrl(OrahiApi.URL_RIDE_COST_DETAILS);
        HashMap<String,String> params = new HashMap<>();

        String co_traveller_id = searchResult.getTraveller_id();
        String offer_id = searchResult.getOffer_id();
        // A search result with no offer id, whether null or empty, sends "0" as the offer_id.
        if(offer_id == null || TextUtils.isEmpty(offer_id)){
            offer_id = "0";
        }

        params.put("co_traveller_id",co_traveller_id);
        // The user id comes from the stored user profile in AppController.
        params.put("user_id", AppController.getUserProfile().getUserID());
        params.put("offer_id",offer_id);
        paramObject.setParams(Utility.getInitialParams(params));

        AppVolley.processRequest(paramObject, new VolleyListener() {
            // The KITKAT annotation is repeated here because showRideCost carries it.
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccessResponse(SMResponse response, int reqCode){
                // The spinners stop before the fields are filled; showRideCost then hides the
                // second circle.
                stopRotation();
                RideCostResponse serviceResponse = (RideCostResponse) response.getResponse();
                RideCostDetails data = serviceResponse.getData();
                showRideCost(data);
            }

            @Override
            public void onFailureResponse(SMResponse response, int reqCode){
                // On failure nothing is filled in. The second circle stays visible because only
                // showRideCost hides it.
                stopRotation();
            }
        });
    }

    /**
     * Fills every cost field from the server's data. The offer type label and the visibility of
     * the offer rows follow the response's offer type, while the percent or currency format
     * follows offerSubType taken from the search result.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void showRideCost(RideCostDetails data){

        // A distance of 12 shows as "12 Km".
        distanceText.setText(data.getDistance() + " Km");
        rateText.setText(data.getRate());
        finalRideCostText.setText(data.getFinal_ride_cost());
        finalRideCostText.setVisibility(View.VISIBLE);
        circleTwoImage.setVisibility(View.GONE);

        rideCostText.setText(data.getRide_cost());

        // This check mirrors the one in onCreateView but uses the response's offer type, which can
        // differ from the search result's.
        if(data.getOffer_type().equalsIgnoreCase("discount") || data.getOffer_type().equalsIgnoreCase("cashback")){
            offerTypeText.setText(ActivityUtils.toTitleCase(data.getOffer_type()));
        } else {
            offerTypeText.setText("");
        }
        privateRideCostText.setText(data.getRide_cost_private());
        // Rates get a per-kilometre suffix, so a private rate of 8 shows as "8/km".
        privateRideRateText.setText(data.getRide_rate_private() + "/km");

        sharingRideCostText.setText(data.getRide_cost_sharing());
        sharingRideRateText.setText(data.getRide_rate_sharing() + "/km");

        // The offer columns repeat the same private and sharing cost and rate values shown in the
        // fare rows above.
        offerPrivateCostText.setText(data.getRide_cost_private());
        offerPrivateRateText.setText(data.getRide_rate_private() + "/km");
        offerSharingCostText.setText(data.getRide_cost_sharing());
        offerSharingRateText.setText(data.getRide_rate_sharing()+"/km");

        // With the "percentage" subtype, an offer value of 10 shows as "10%" and the rupee symbol
        // beside it is hidden. With any other subtype the symbol is shown and the value is printed
        // bare, e.g. "10".
        if(offerSubType.equalsIgnoreCase("percentage")){
            rupeeSymbol9.setVisibility(View.GONE);
            offerValueText.setText(data.getOffer_value()+"%");
        } else {
            rupeeSymbol9.setVisibility(View.VISIBLE);
            offerValueText.setText(data.getOffer_value());
        }

        // A "no_offer" response hides the labels, dividers, middle texts, offer details and rate
        // rows. Any other type shows them all again. The two branches of the pay-only label differ
        // only in trailing spaces.
        if(data.getOffer_type().equalsIgnoreCase("no_offer")){
            offerLabel.setVisibility(View.GONE);
            costLabel.setVisibility(View.GONE);

            dividerOne.setVisibility(View.GONE);
            dividerTwo.setVisibility(View.GONE);
            dividerThree.setVisibility(View.GONE);

            midThreeText.setVisibility(View.GONE);
            midFourText.setVisibility(View.GONE);

            offerDetailsLayout.setVisibility(View.GONE);
            rateLayout.setVisibility(View.GONE);
            payOnlyLabel.setText("You Pay Only  ");
        } else {

            offerLabel.setVisibility(View.VISIBLE);
            costLabel.setVisibility(View.VISIBLE);

            dividerOne.setVisibility(View.VISIBLE);
            dividerTwo.setVisibility(View.VISIBLE);
            dividerThree.setVisibility(View.VISIBLE);

            midThreeText.setVisibility(View.VISIBLE);
            midFourText.setVisibility(View.VISIBLE);

            offerDetailsLayout.setVisibility(View.VISIBLE);
            rateLayout.setVisibility(View.VISIBLE);
            payOnlyLabel.setText("You Pay Only ");
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    /**
     * A second show call made while the dialog is up is ignored, for example from a repeated tap
     * on the opening control.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        if (!isShowing) {
            super.show(manager, tag);
            isShowing = true;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The flag is reset before the base dismissal runs, so the same instance can be shown
        // again afterwards.
        isShowing = false;
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            getDialog().getWindow().setWindowAnimations(R.style.DialogAnimationZoomCenter);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * A public wrapper so outside callers and the parent layout's click listener can close the
     * dialog.
     */
    public void dismissDialog(){
        this.dismiss();
    }

    /**
     * Falls back to the fragment's current host when the stored activity is null or its isRunning
     * flag is false, and caches that host in the static field; the cast requires the host to be a
     * HomeActivity.
     */
    private HomeActivity getHomeActivity(){
        if(homeActivity == null || !homeActivity.isRunning) homeActivity = (HomeActivity) getActivity();
        return homeActivity;
    }
}
