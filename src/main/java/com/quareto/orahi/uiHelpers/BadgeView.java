package com.quareto.orahi.uiHelpers;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small text badge shown over the top-right corner of a target view. On show the target is
 * wrapped, in its place and with its layout params, in a FrameLayout that also holds the badge.
 */
public class BadgeView extends TextView {
    private final View target;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        setGravity(Gravity.CENTER);
    }

    /**
     * Shows the badge, fading it in when animate is true.
     */
    public void show(boolean animate) {
        // Only the first show wraps the target. The badge then has the frame as its parent, so
        // later calls only make it visible again.
        if (getParent() == null) {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            FrameLayout frame = new FrameLayout(getContext());
            // The target needs a ViewGroup parent here. It is removed first, then the frame takes
            // its index and layout params, so siblings keep their order.
            parent.removeView(target);
            parent.addView(frame, index, target.getLayoutParams());
            frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        setVisibility(VISIBLE);
        if (animate) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            // Fades from transparent to opaque over 200 ms.
            fadeIn.setDuration(200);
            startAnimation(fadeIn);
        }
    }
}
