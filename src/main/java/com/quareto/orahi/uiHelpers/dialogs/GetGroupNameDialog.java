/*
 * Asks for a chat group name in a full-screen dialog and hands an accepted name to a listener.
 * newInstance stores the context and listener in static fields shared by every instance. Submit
 * checks the length and either shows an error toast or calls the listener and then dismisses.
 * Tapping the parent layout dismisses without calling the listener. The isShowing flag blocks a
 * second show until onDismiss clears it.
 */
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
import android.widget.LinearLayout;

import com.quareto.orahi.AppController;
import com.quareto.orahi.R;
import com.quareto.orahi.listeners.OnGroupNameListener;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.uiHelpers.view.FloatingEditText;
import com.quareto.orahi.uiHelpers.view.FontText;
import com.quareto.orahi.uiHelpers.view.MyToast;

public class GetGroupNameDialog extends DialogFragment {

    public static String TAG = "StatusPickerDialog";
    static AppController appController;
    static Context context;
    /**
     * Static fields, so each newInstance call replaces the context and listener used by every
     * instance, including one already on screen.
     */
    static OnGroupNameListener listener;
    View dialogView;
    LinearLayout parentLayout;

    private boolean isShowing = false;

    /**
     * The arguments bundle stays empty; the context and listener travel only through the static
     * fields.
     */
    public static GetGroupNameDialog newInstance(Context ctx, OnGroupNameListener lis){
        context = ctx;
        listener = lis;
        GetGroupNameDialog frag = new GetGroupNameDialog();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.trackScreen("SET_CHAT_GROUP_NAME_DIALOG");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (appController == null) {
            appController = AppController.getInstance();
        }
        // The title feature has to be removed before the inflated content is attached to the
        // dialog window.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogView = inflater.inflate(R.layout.get_group_dialog, container);

        parentLayout = (LinearLayout) dialogView.findViewById(R.id.parentLayout);
        // A tap that reaches the full-screen parent layout closes the dialog without sending any
        // name.
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetGroupNameDialog.this.dismiss();
            }
        });

        // Declared final so the submit click listener below can read its text.
        final FloatingEditText statusEdit = (FloatingEditText) dialogView.findViewById(R.id.status);

        FontText submit = (FontText) dialogView.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = statusEdit.getText().toString();
                // The text is not trimmed, so spaces count. A single letter gets the "too small"
                // toast, 40 characters pass and 41 characters get the "too large" toast.
                if(name.length() < 2){
                    MyToast.showError(context, "POMGroup name too small.", false);
                } else if(name.length() > 40) {
                    MyToast.showError(context, "POMGroup name too large.", false);
                } else {
                    // The listener gets the name before dismissal, and each accepted submit calls
                    // it exactly once.
                    listener.onResponse(name);
                    GetGroupNameDialog.this.dismiss();
                }
            }
        });
        return dialogView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    /**
     * Calls made while the dialog is already showing are ignored until onDismiss resets the flag.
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
        // The flag is reset before the base dismissal so a later show call works again.
        isShowing = false;
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            getDialog().getWindow().setWindowAnimations(R.style.DialogAnimation);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setCanceledOnTouchOutside(true);
        }
    }
}
