package com.quareto.orahi.uiHelpers.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.quareto.orahi.AppController;
import com.quareto.orahi.R;
import com.quareto.orahi.enums.RequestMethod;
import com.quareto.orahi.listeners.RideObserver;
import com.quareto.orahi.listeners.VolleyListener;
import com.quareto.orahi.models.ParamObject;
import com.quareto.orahi.models.travellers.CardActionResponse;
import com.quareto.orahi.models.travellers.SearchResult;
import com.quareto.orahi.models.user.TravelPlan;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.uiHelpers.RoundedImageView;
import com.quareto.orahi.uiHelpers.view.FontText;
import com.quareto.orahi.uiHelpers.view.MyToast;
import com.quareto.orahi.utilities.OrahiApi;
import com.quareto.orahi.utilities.Utility;
import com.quareto.orahi.volley.AppVolley;
import com.quareto.orahi.volley.SMResponse;

import java.util.HashMap;
import java.util.List;

/**
 * Walks through a list of completed rides one at a time. Each submit settles the ride on screen
 * and then moves to the next one, closing after the last.
 */
public class SettleRideDialog extends DialogFragment {

    public static String TAG = "SettleRideDialog";
    static Context context;
    static AppController appController;
    /**
     * Must hold at least one ride, because onCreateView reads index 0 without checking.
     */
    static List<SearchResult> searchResults;
    View rootView;
    /**
     * Advances only after a successful settle. A failure leaves the same ride on screen.
     */
    int currentIndex = 0;
    LinearLayout parentLayout;
    private boolean shown = false;

    /**
     * Ignores repeat calls while already showing, so the fragment cannot be added twice.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        if (shown == false) {
            super.show(manager, tag);
            shown = true;
        }
    }

    /**
     * Clears the flag so this instance can be shown again.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        shown = false;
        super.onDismiss(dialogInterface);
    }

    /**
     * The arguments bundle stays empty. The context and the ride list live only in static fields.
     */
    public static SettleRideDialog newInstance(Context context1, List<SearchResult> searchresults1) {
        context = context1;
        searchResults = searchresults1;
        SettleRideDialog settleDialog = new SettleRideDialog();
        Bundle args = new Bundle();
        settleDialog.setArguments(args);
        return settleDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            currentIndex = savedInstanceState.getInt("currentIndex", 0);
        Analytics.trackScreen("SETTLE_RIDE_DIALOG");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentIndex", currentIndex);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (appController == null)
            appController = AppController.getInstance();
        // The feature request must come before content is set.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.settle_ride_dialog, container);
        parentLayout = rootView.findViewById(R.id.parentLayout);
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // With an empty list this throws IndexOutOfBoundsException before the view is returned.
        showRide(searchResults.get(currentIndex));
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return rootView;
    }

    /**
     * Reuses the same views for every ride. The ride is stored as the button's tag, so a click
     * settles the ride currently shown rather than the one from the first call. Any error while
     * binding closes the dialog.
     */
    private void showRide(SearchResult searchResult) {
        try {
            FontText status = rootView.findViewById(R.id.settle_text);
            status.setText("Your ride with " + searchResult.getUser_name() + " is completed.\nPlease settle.");
            RoundedImageView profileIv = rootView.findViewById(R.id.iv_profileImage);
            String url = OrahiApi.IMAGE_HOST + "/uploads/profile/thumb_small_" + searchResult.getUser_photo();
            // Loads the profile thumbnail at 100 by 100 px, showing the default avatar until it
            // arrives.
            Glide.with(context).load(url).override(100, 100).placeholder((context.getResources().getDrawable(R.drawable.profile_default_one))).into(profileIv);
            RelativeLayout submit = rootView.findViewById(R.id.submit);
            submit.setTag(searchResult);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchResult searchResult = (SearchResult) view.getTag();
                    settleRide(searchResult);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            dismiss();
        }
    }


    /**
     * Posts the ride id, the current user and the planner's travel date.
     */
    private void settleRide(SearchResult searchResult) {
        showProgress();
        ParamObject paramObject = new ParamObject();
        paramObject.setTaskCode(18);
        paramObject.setClassType(CardActionResponse.class);
        paramObject.setRequestMethod(RequestMethod.POST);
        paramObject.setUrl(OrahiApi.URL_SETTLE_PAYMENT);
        HashMap<String, String> params = new HashMap<>();
        params.put("rideid", searchResult.getId());
        params.put("userid", AppController.getUserProfile().getUserID());
        params.put("date", TravelPlan.getRealPlanner().getTravelDate());
        paramObject.setParams(Utility.getInitialParams(params));
        AppVolley.processRequest(paramObject, new VolleyListener() {
            @Override
            public void onSuccessResponse(SMResponse result, int taskCode) {
                dismissProgress();
                // the ride list searches again, so the settled card shows its new status
                RideObserver.dispatchEvent();
                try {
                    currentIndex++;
                    // Equivalent to currentIndex < size. With 3 rides, settling the third makes
                    // currentIndex 3, and 3 >= 4 is false, so the dialog closes.
                    if (searchResults.size() >= currentIndex + 1) {
                        showRide(searchResults.get(currentIndex));
                    } else
                        dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    dismiss();
                }
            }

            // Keeps the current ride on screen, so tapping submit again retries the same ride.
            @Override
            public void onFailureResponse(SMResponse result, int taskCode) {
                MyToast.showError(getContext(), "Some error occured.Please try again.", false);
                dismissProgress();
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
    }

    /**
     * Full-size transparent window, so the layout supplies its own backdrop.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            this.getDialog().getWindow().setWindowAnimations(R.style.DialogAnimation);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    private ProgressDialog progressDialog;

    /**
     * Not cancellable, so it stays up until the request calls back.
     */
    private void showProgress() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            Utility.dismissProgress(progressDialog);
        }
    }
}
