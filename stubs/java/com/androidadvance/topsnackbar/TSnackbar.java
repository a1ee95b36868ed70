// Stand-in for TSnackbar (com.androidadvance:topsnackbar), which Maven Central does not serve.
package com.androidadvance.topsnackbar;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A message bar shown at the top of the window's content view, hidden again after its duration.
 * Durations as the framework Snackbar: -2 stays, -1 short, 0 long, anything else milliseconds.
 */
public final class TSnackbar {

    private final ViewGroup parent;
    private final FrameLayout bar;
    private int duration;
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            parent.removeView(bar);
        }
    };

    private TSnackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        Context context = parent.getContext();
        float dp = context.getResources().getDisplayMetrics().density;
        bar = new FrameLayout(context);
        bar.setBackgroundColor(0xFF323232);
        ViewCompat.setElevation(bar, 6 * dp);
        TextView textView = new TextView(context);
        // the app's R.id.snackbar_text, so that its code finds the text
        textView.setId(context.getResources().getIdentifier("snackbar_text", "id", context.getPackageName()));
        textView.setTextColor(Color.WHITE);
        textView.setPadding((int) (16 * dp), (int) (14 * dp), (int) (16 * dp), (int) (14 * dp));
        textView.setText(text);
        bar.addView(textView);
    }

    /** A bar for the content view above the given view (the nearest FrameLayout if none). */
    public static TSnackbar make(View view, CharSequence text, int duration) {
        ViewGroup parent = null;
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v instanceof FrameLayout && (parent == null || v.getId() == android.R.id.content)) {
                parent = (ViewGroup) v;
                if (v.getId() == android.R.id.content) {
                    break;
                }
            }
        }
        if (parent == null) {
            throw new IllegalArgumentException("No FrameLayout holds the given view");
        }
        return new TSnackbar(parent, text, duration);
    }

    public TSnackbar setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    /** Shows the bar (once, however often called) and starts its duration afresh. */
    public void show() {
        if (bar.getParent() == null) {
            // The bar appears at once here, whereas TSnackbar slides it in from the top.
            parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        bar.removeCallbacks(hide);
        if (duration != -2) {
            bar.postDelayed(hide, duration == -1 ? 1500 : duration == 0 ? 2750 : duration);
        }
    }

    /** The bar; it holds the TextView with the id snackbar_text. */
    public View getView() {
        return bar;
    }
}
