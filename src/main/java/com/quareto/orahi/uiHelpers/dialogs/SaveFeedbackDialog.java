package com.quareto.orahi.uiHelpers.dialogs;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.quareto.orahi.AppController;
import com.quareto.orahi.R;
import com.quareto.orahi.enums.RequestMethod;
import com.quareto.orahi.listeners.OnStatusUpdateListener;
import com.quareto.orahi.listeners.VolleyListener;
import com.quareto.orahi.models.GenericResponse;
import com.quareto.orahi.models.ParamObject;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.uiHelpers.view.FontText;
import com.quareto.orahi.uiHelpers.view.MyToast;
import com.quareto.orahi.utilities.OPref;
import com.quareto.orahi.utilities.OrahiApi;
import com.quareto.orahi.utilities.Util;
import com.quareto.orahi.utilities.Utility;
import com.quareto.orahi.volley.AppVolley;
import com.quareto.orahi.volley.SMResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Dialog that collects a star rating plus feedback text, which is either one of five preset
 * options or typed text, and posts it to URL_SENDFEEDBACK. Its inputs are kept in static fields,
 * so the latest newInstance call sets them for every instance.
 */
public class SaveFeedbackDialog extends DialogFragment {

    public static String TAG = "StatusPickerDialog";
    static Context context;
    static AppController appController;
    static OnStatusUpdateListener statusListener;
    View rootView;
    LinearLayout parentLayout, goodLayout, badLayout;
    FontText feedbackOption1, feedbackOption2, feedbackOption3, feedbackOption4, feedbackOption5;
    EditText feedbackEditText;
    RatingBar ratingBar;
    /**
     * Set by newInstance. The empty-string default is still sent as "to" if newInstance was never
     * called.
     */
    static String recipientId = "";
    /**
     * Holds whichever input came last. Tapping an option overwrites typed text, and typing
     * afterwards overwrites the option.
     */
    private String feedbackText = "";
    private boolean shown = false;
    static String rideId = "";

    /**
     * Ignores repeat calls while this instance is already showing, so a double tap cannot add the
     * fragment twice.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        if (shown == false) {
            super.show(manager, tag);
            shown = true;
        }
    }

    /**
     * Clears the flag so the same instance can be shown again after any dismissal, whether by
     * button, backdrop or success.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        shown = false;
        super.onDismiss(dialogInterface);
    }

    /**
     * The arguments bundle stays empty. Every value lives only in the static fields set here.
     */
    public static SaveFeedbackDialog newInstance(Context context1, OnStatusUpdateListener statusListener1,
                                                 String recipientId1, String rideId1) {
        context = context1;
        statusListener = statusListener1;
        recipientId = recipientId1;
        rideId = rideId1;
        SaveFeedbackDialog saveFeedbackDialog = new SaveFeedbackDialog();
        Bundle args = new Bundle();
        saveFeedbackDialog.setArguments(args);
        return saveFeedbackDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.trackScreen("FEEDBACK_DIALOG");
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (appController == null)
            appController = AppController.getInstance();
        // The window feature has to be requested before the dialog's content is set, which is why
        // this happens before the inflate.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.get_feedback_dialog, container);
        feedbackOption1 = rootView.findViewById(R.id.feed_1);
        feedbackOption2 = rootView.findViewById(R.id.feed_2);
        feedbackOption3 = rootView.findViewById(R.id.feed_3);
        feedbackOption4 = rootView.findViewById(R.id.feed_4);
        feedbackOption5 = rootView.findViewById(R.id.feed_5);
        // Each option highlights itself and makes its label the feedback message.
        feedbackOption1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectOption(feedbackOption1);
            }
        });
        feedbackOption2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectOption(feedbackOption2);
            }
        });
        feedbackOption3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectOption(feedbackOption3);
            }
        });
        feedbackOption4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectOption(feedbackOption4);
            }
        });
        feedbackOption5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectOption(feedbackOption5);
            }
        });
        feedbackEditText = rootView.findViewById(R.id.feedback);
        feedbackEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                feedbackText = feedbackEditText.getText().toString();
            }
        });
        ratingBar = rootView.findViewById(R.id.ratingBar1);
        parentLayout = rootView.findViewById(R.id.parentLayout);
        goodLayout = rootView.findViewById(R.id.good);
        badLayout = rootView.findViewById(R.id.bad);
        // Tapping the full-screen backdrop closes the dialog without submitting.
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        FontText submitText = rootView.findViewById(R.id.submit);
        FontText skipText = rootView.findViewById(R.id.skip);
        ImageView iv = rootView.findViewById(R.id.submit_iv);
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitFeedback();
            }

        });
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                try {
                    // Only a rating strictly above 4 shows the "good" block. Every rating from 0
                    // to 4 shows the "bad" block.
                    if (v > 4) {
                        goodLayout.setVisibility(View.VISIBLE);
                        badLayout.setVisibility(View.GONE);
                    } else {
                        goodLayout.setVisibility(View.GONE);
                        badLayout.setVisibility(View.VISIBLE);
                    }
                    // Both branches do the same thing: the submit icon turns blue once any star is
                    // set and white at zero. Any exception here is swallowed, so changing the
                    // rating never crashes the dialog.
                    if (Util.isJellyBean()) {
                        if (v > (float) 0)
                            iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.image_mask_circle_blue));
                        else
                            iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.image_mask_circle_white));
                    } else {
                        if (v > (float) 0)
                            iv.setBackground(context.getResources().getDrawable(R.drawable.image_mask_circle_blue));
                        else
                            iv.setBackground(context.getResources().getDrawable(R.drawable.image_mask_circle_white));
                    }
                } catch (Exception e) {

                }
            }
        });
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return rootView;
    }

    /**
     * Resets all five options to the outlined style, then fills the chosen one. The restyling runs
     * only on API 16 and up, where View.setBackground exists. The text is taken on every version.
     */
    private void selectOption(FontText view) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            feedbackOption1.setBackground(context.getResources().getDrawable(R.drawable.blue_rectangle));
            feedbackOption2.setBackground(context.getResources().getDrawable(R.drawable.blue_rectangle));
            feedbackOption3.setBackground(context.getResources().getDrawable(R.drawable.blue_rectangle));
            feedbackOption4.setBackground(context.getResources().getDrawable(R.drawable.blue_rectangle));
            feedbackOption5.setBackground(context.getResources().getDrawable(R.drawable.blue_rectangle));
            feedbackOption1.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            feedbackOption2.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            feedbackOption3.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            feedbackOption4.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            feedbackOption5.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            view.setBackground(context.getResources().getDrawable(R.drawable.blue_rectangle_filled));
            view.setTextColor(context.getResources().getColor(R.color.white));
        }
        feedbackText = view.getText().toString();
    }

    /**
     * A rating of 0 is rejected before the progress dialog or any request is started.
     */
    private void submitFeedback() {
        if (ratingBar.getRating() == 0) {
            MyToast.showError(context, "Please add a minimum rating", false);
            return;
        }
        showProgress();
        ParamObject paramObject = new ParamObject();
        paramObject.setTaskCode(43);
        paramObject.setClassType(GenericResponse.class);
        paramObject.setRequestMethod(RequestMethod.POST);
        paramObject.setUrl(OrahiApi.URL_SENDFEEDBACK);
        String message = feedbackText;
        try {
            // Only non-empty text is encoded. URLEncoder uses form encoding, so "Good ride"
            // becomes "Good+ride". feedbackText keeps the plain text for a retry.
            if (message != null && !TextUtils.isEmpty(message)) {
                message = URLEncoder.encode(message, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("by", AppController.getUserProfile().getUserID());
        params.put("to", recipientId);
        // The float rating goes out as its string form, for example 4.0f becomes "4.0".
        params.put("star", ratingBar.getRating() + "");
        params.put("msg", message + "");
        // The key is left out only when rideId is null. An empty rideId is still sent.
        if (rideId != null)
            params.put("rideid", rideId);
        paramObject.setParams(Utility.getInitialParams(params));
        AppVolley.processRequest(paramObject, new VolleyListener() {
            @Override
            public void onSuccessResponse(SMResponse result, int taskCode) {
                try {
                    dismissProgress();
                    GenericResponse response = ((GenericResponse) result.getResponse());
                    MyToast.showSuccess(context, response.getMsg(), false);
                    statusListener.onResponse(recipientId);
                    // The ride is stored under the fixed key "id", so each submission replaces the
                    // previous entry.
                    HashMap<String, String> pendingFeedback = OPref.loadMap("feedback_map");
                    pendingFeedback.put("id", rideId);
                    OPref.saveMap(pendingFeedback, "feedback_map");
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureResponse(SMResponse result, int taskCode) {
                try {
                    dismissProgress();
                    GenericResponse response = ((GenericResponse) result.getResponse());
                    MyToast.showError(getContext(), response.getMsg(), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
    }

    /**
     * A full-size transparent window lets the layout draw its own backdrop. ADJUST_RESIZE shrinks
     * the window when the keyboard opens, so the feedback field stays reachable.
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
     * A new progress dialog is created only when none is showing. It cannot be cancelled, so it
     * stays up until the request calls back.
     */
    private void showProgress() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Skips dismissal when no progress dialog exists or it is already hidden.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            Utility.dismissProgress(progressDialog);
        }
    }
}
