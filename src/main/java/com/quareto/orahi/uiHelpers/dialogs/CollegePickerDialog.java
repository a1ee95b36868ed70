/*
 * A full-screen dialog fragment where the user types an address, picks a place suggestion and
 * submits it to a listener. newInstance stores the activity, context and listener in static fields
 * that the lifecycle callbacks and click handlers read later, so it must be called before the
 * dialog is shown. Picking a suggestion resolves the place to a LocationParam and sets
 * hasValidLocation, while any text edit clears it; the submit button acts only while that flag is
 * set. The showing flag keeps show from adding the fragment twice until onDismiss runs.
 */
package com.quareto.orahi.uiHelpers.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;
import com.quareto.orahi.AppController;
import com.quareto.orahi.R;
import com.quareto.orahi.listeners.CollegePickerListener;
import com.quareto.orahi.models.google.GoogleLocationFromPlace;
import com.quareto.orahi.models.google.GooglePlacesAutocompleteAdapter;
import com.quareto.orahi.models.google.LocationParam;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.utilities.Constants;

public class CollegePickerDialog extends DialogFragment {

    public static String TAG = "CollegePickerDialog";
    /**
     * Static, so these values are shared by every instance and replaced by each newInstance call.
     */
    static AppController appController;
    static Context context;
    static CollegePickerListener listener;
    private static Activity activity;
    View rootView;
    LinearLayout parentLayout;
    private String addressText;
    private LocationParam locationParam;
    /**
     * True only after a suggestion resolved to a latitude and longitude and no text change has
     * followed.
     */
    private boolean hasValidLocation;
    private MaterialAutoCompleteTextView addressField;

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            addressText = addressField.getText().toString();
            addressField.setSelection(0);
            if (!TextUtils.isEmpty(addressText)) {
                // The field text is the key into the shared prediction map, so a place id is found
                // only when the text equals a suggestion string.
                String place_id = Constants.predictionMap.get(addressText);
                locationParam = GoogleLocationFromPlace.getLocationFromPlaceId(place_id);
                // Both coordinates must be non-empty to enable submit; otherwise the flag stays
                // false as the text watcher left it.
                if (locationParam.getLat() != null && !TextUtils.isEmpty(locationParam.getLat()) && !TextUtils.isEmpty(locationParam.getLng()) && !TextUtils.isEmpty(locationParam.getLng())) hasValidLocation = true;
            }
            // Passing true shows a toast when the text is too short or the location lacks
            // coordinates.
            validateAllFields(true);
        }
    };


    TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Any change, typed or from filling in a suggestion, invalidates the resolved
            // location; the item-click handler sets the flag again when a pick resolves.
            hasValidLocation = false;
            validateAllFields(false);
        }
    };

    public static CollegePickerDialog newInstance(Activity _activity, Context _context, CollegePickerListener _listener) {
        context = _context;
        listener = _listener;
        activity = _activity;
        CollegePickerDialog collegePickerDialog = new CollegePickerDialog();
        collegePickerDialog.setArguments(new Bundle());
        return collegePickerDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.trackScreen("COLLEGE_PICKER_DIALOG");
    }

    private boolean showing = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (appController == null) {
            appController = AppController.getInstance();
        }
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.college_picker_layout, container);
        parentLayout = (LinearLayout) rootView.findViewById(R.id.parentLayout);
        // The root layout fills the window after onStart, so a tap on it acts as a tap on the
        // backdrop and closes the dialog.
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
        addressField = (MaterialAutoCompleteTextView) rootView.findViewById(R.id.destination_address);
        // Suggestions start at three characters, the same minimum that validateAllFields requires.
        addressField.setThreshold(3);
        addressField.setAdapter(new GooglePlacesAutocompleteAdapter(activity, R.layout.location_list_item));
        addressField.setOnItemClickListener(onItemClickListener);
        addressField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the send action is consumed; other actions return false and get default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    handled = true;
                }
                return handled;
            }
        });
        addressField.addTextChangedListener(textWatcher);
        RelativeLayout submitBtn = (RelativeLayout) rootView.findViewById(R.id.submit);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a resolved location the tap does nothing and shows no message.
                if (hasValidLocation) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                    addressText = addressField.getText().toString();
                    listener.onResponse(addressText);
                    dismiss();
                }
            }
        });
        return rootView;
    }

    /**
     * Returns true only when the text has at least three characters and locationParam has non-null
     * latitude and longitude; showError controls only the toast, not the result.
     */
    public boolean validateAllFields(boolean showError) {
        boolean flag = false;
        if (TextUtils.isEmpty(addressField.getText().toString()) || addressField.getText().toString().length() < 3) {
            if (showError) showToast("Please set valid office location");
        } else if (locationParam == null || locationParam.getLng() == null || locationParam.getLat() == null) {
            if (showError)
                showToast("Unable to fetch office location. Please try again.");
        } else {
            flag = true;
        }
        return flag;
    }

    private void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    public void show(FragmentManager fm, String tag) {
        // Blocks a second show of this instance while it is up; onDismiss resets the flag.
        if (!showing) {
            super.show(fm, tag);
            showing = true;
        }
    }

    public void onDismiss(DialogInterface dialog) {
        showing = false;
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            getDialog().getWindow().setWindowAnimations(R.style.DialogAnimation);
            // Match-parent size with a transparent background lets parentLayout cover the whole
            // screen, and adjust-resize keeps the field above the keyboard.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    public void dismissDialog() {
        dismiss();
    }

}
