package com.quareto.orahi.uiHelpers.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

import com.quareto.orahi.R;

/**
 * Toasts with white text on the app's error (red) or success (green) colour. The boolean asks for
 * the long duration, which the app uses for messages shown as it refuses to open a screen.
 */
public class MyToast {

    public static void showError(Context context, String message, boolean isLong) {
        show(context, message, isLong, R.color.toast_error);
    }

    public static void showSuccess(Context context, String message, boolean isLong) {
        show(context, message, isLong, R.color.toast_success);
    }

    private static void show(Context context, String message, boolean isLong, int color) {
        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(Color.WHITE);
        // color is a colour resource id, resolved here to an ARGB value.
        view.setBackgroundColor(context.getResources().getColor(color));
        // Padding is in pixels, not dp.
        view.setPadding(32, 16, 32, 16);
        // makeText sets the text and duration. Its default view is then replaced by the coloured
        // one.
        Toast toast = Toast.makeText(context, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
}
