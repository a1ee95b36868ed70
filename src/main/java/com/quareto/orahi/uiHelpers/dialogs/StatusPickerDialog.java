package com.quareto.orahi.uiHelpers.dialogs;

import android.app.Dialog;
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

import com.quareto.orahi.AppController;
import com.quareto.orahi.R;
import com.quareto.orahi.listeners.OnStatusUpdateListener;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.uiHelpers.view.FloatingEditText;
import com.quareto.orahi.uiHelpers.view.FontText;

/**
 * Lets the user edit their status. The field is prefilled with the current one, and non-empty text
 * is handed to the listener.
 */
public class StatusPickerDialog extends DialogFragment {

    public static String TAG = "StatusPickerDialog";
    static Context context;
    static AppController appController;
    static OnStatusUpdateListener statusListener;
    View rootView;
    LinearLayout parentLayout;
    private boolean shown = false;

    /**
     * The bundle stays empty. The context and listener live only in static fields, so the latest
     * call applies to every instance.
     */
    public static StatusPickerDialog newInstance(Context context1, OnStatusUpdateListener statusListener1) {
        context = context1;
        statusListener = statusListener1;
        StatusPickerDialog statusPickerDialog = new StatusPickerDialog();
        Bundle args = new Bundle();
        statusPickerDialog.setArguments(args);
        return statusPickerDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.trackScreen("STATUS_DIALOG");
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (appController == null)
            appController = AppController.getInstance();
        // Must be requested before the content is set.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.status_picker_layout, container);
        FloatingEditText statusEditText = rootView.findViewById(R.id.status);
        parentLayout = rootView.findViewById(R.id.parentLayout);
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
        FontText submitText = rootView.findViewById(R.id.submit);
        String status = AppController.getUserProfile().getStatus();
        // With no stored status the field is left as the layout defines it.
        if (status != null)
            statusEditText.setText(status);
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text is ignored and the dialog stays open. Text made only of spaces counts
                // as non-empty and is passed on.
                if (statusEditText.getText().toString().length() > 0) {
                    if (statusListener != null)
                        statusListener.onResponse(statusEditText.getText().toString());
                    dismiss();
                }
            }

        });
        return rootView;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
    }


    /**
     * Ignores repeat calls while already showing.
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

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            this.getDialog().getWindow().setWindowAnimations(R.style.DialogAnimation);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Unlike the other dialogs here, touches outside the window also cancel it.
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    public void dismissDialog() {
        dismiss();
    }
}
