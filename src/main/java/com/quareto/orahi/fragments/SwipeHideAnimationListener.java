/*
 * Hides the parent fragment's posSwipe view once the animation it listens to ends; start and
 * repeat events are ignored.
 */
package com.quareto.orahi.fragments;

import android.view.View;
import android.view.animation.Animation;

class SwipeHideAnimationListener implements Animation.AnimationListener {
    private final RideFragment fragment;
    SwipeHideAnimationListener(RideFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE, unlike INVISIBLE, also frees the layout space the view took.
        fragment.getParent().posSwipe.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}
}
