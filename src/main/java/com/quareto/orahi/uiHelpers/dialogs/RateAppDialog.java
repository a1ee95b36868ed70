/*
 * Asks the user to rate the app with a star bar. Ratings of four or more reveal a panel whose
 * button opens the app's store page, while lower ratings reveal a panel whose button opens a
 * feedback email. The "app_rated" preference is saved as true when the rate button is pressed, or
 * on dismissal after a rating above zero and below four. The activity passed to newInstance sits
 * in a static field that onDetach clears, and the isShowing flag keeps show from adding the
 * fragment twice.
 */
package com.quareto.orahi.uiHelpers.dialogs;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.quareto.orahi.AppController;
import com.quareto.orahi.R;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.uiHelpers.view.FontText;
import com.quareto.orahi.utilities.OPref;
import com.quareto.orahi.utilities.OrahiSharingManager;

public class RateAppDialog extends DialogFragment {

    public static String TAG = "RateAppDialog";
    static AppController appController;
    /**
     * Static, so each newInstance call replaces it for every instance; onDetach clears it when
     * this fragment's host is the same activity.
     */
    static Activity activity;
    /**
     * Zero means no star has been chosen; the rating bar listener records the latest value.
     */
    private float rating = 0;
    View dialogView;
    RatingBar ratingBar;
    LinearLayout positiveRateLayout, negativeRateLayout;
    ImageView closeButton;
    FontText rateButton, feedbackButton;
    private boolean isShowing = false;

    @Override
    public void show(FragmentManager manager, String tag) {
        // Repeated show calls are ignored until onDismiss resets the flag.
        if (!isShowing) {
            super.show(manager, tag);
            isShowing = true;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        isShowing = false;
        super.onDismiss(dialog);
        // Only a rating above 0 and below 4 marks the app as rated here. For example, 3 saves the
        // flag, 0 does not, and 4.5 does not, since high ratings set the flag only through the
        // rate button.
        if( (rating > 0) && (rating<4) ) {
            OPref.saveData("app_rated", true);
        }
    }

    /**
     * The arguments bundle stays empty; the activity is passed only through the static field.
     */
    public static RateAppDialog newInstance(Activity act) {
        activity = act;
        RateAppDialog frag = new RateAppDialog();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.trackScreen("RATE_APP_DIALOG");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (appController == null) {
            appController = AppController.getInstance();
        }

        // The title feature is removed before the inflated layout is attached to the dialog
        // window.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogView = inflater.inflate(R.layout.rate_app_dialog, container);
        ratingBar = (RatingBar) dialogView.findViewById(R.id.ratingBar1);
        positiveRateLayout = (LinearLayout) dialogView.findViewById(R.id.posRate);
        negativeRateLayout = (LinearLayout) dialogView.findViewById(R.id.negRate);
        closeButton = (ImageView) dialogView.findViewById(R.id.close);
        rateButton = (FontText) dialogView.findViewById(R.id.rate);
        feedbackButton = (FontText) dialogView.findViewById(R.id.feedback);

        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a mail composer through OrahiSharingManager with a preset subject, then
                // closes the dialog.
                OrahiSharingManager.sendMail(getActivity(), "support@mail.example", "Feedback","", "Feedback");
                dismiss();
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved before either store intent is launched, so it is set even if
                // the intent that follows fails.
                OPref.saveData("app_rated", true);
                Uri uri = Uri.parse("market://details?id=com.quareto.orahi");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT with
                // MULTIPLE_TASK opens it as its own task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // When no app handles the market scheme, the same page opens as a web link
                    // instead.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=com.quareto.orahi")));
                }
                dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ImageView submitImageView = (ImageView) dialogView.findViewById(R.id.submit_iv);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @SuppressWarnings("deprecation")
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                try {
                    // The value is stored so onDismiss can decide whether to save the rated flag.
                    rating = v;

                    // The threshold is inclusive: 4.0 shows the positive panel, while 3.5 shows
                    // the negative one. The catch block below swallows any exception.
                    if (v >= 4) {
                        positiveRateLayout.setVisibility(View.VISIBLE);
                        negativeRateLayout.setVisibility(View.GONE);
                    } else {
                        negativeRateLayout.setVisibility(View.VISIBLE);
                        positiveRateLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }
        });

        return dialogView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDetach() {
        // The static field is cleared only when it still points at this fragment's host, so an
        // activity stored by a newer newInstance call is kept.
        if (activity == getActivity()) {
            activity = null;
        }
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            getDialog().getWindow().setWindowAnimations(R.style.DialogAnimation);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }
}
