/*
 * Counts vertical scroll toward the next state change and calls onHide after enough downward
 * scrolling, onShow after enough upward scrolling, and onScrolledFire otherwise. The visible flag
 * makes hide and show alternate.
 */
package com.quareto.orahi.listeners;

import android.support.v7.widget.RecyclerView;

public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {
    /**
     * The threshold is static, so constructing any instance or calling the setter changes it for
     * every instance.
     */
    private static int hideThreshold = 1000;
    private int scrolledDistance = 0;
    private boolean visible = true;

    /**
     * Instantiates a new hiding scroll listener with the given scroll distance threshold.
     */
    public HidingScrollListener(int MIN_SCROLL_DISTANCE) {
        hideThreshold = MIN_SCROLL_DISTANCE;
    }

    public void setHidingScrollListener(int MIN_SCROLL_DISTANCE) {
        hideThreshold = MIN_SCROLL_DISTANCE;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // The test runs before dy is added, so a crossing takes effect on the next event. For
        // example, with threshold 1000 and dy 600 per event, the distance goes 600, then 1200, and
        // onHide fires on the third event.
        if (scrolledDistance > hideThreshold && visible) {
            onHide(recyclerView, dx, dy);
            visible = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < -hideThreshold && !visible) {
            onShow(recyclerView, dx, dy);
            visible = true;
            scrolledDistance = 0;
        } else {
            onScrolledFire(recyclerView, dx, dy);
        }

        // Only movement in the direction that would flip the state is counted; scrolling the other
        // way leaves the distance unchanged rather than reducing it.
        if ((visible && dy > 0) || (!visible && dy < 0)) {
            scrolledDistance += dy;
        }
    }

    /**
     * On show.
     */
    public abstract void onShow(RecyclerView recyclerView, int dx, int dy);

    /**
     * On hide.
     */
    public abstract void onHide(RecyclerView recyclerView, int dx, int dy);

    /**
     * On scroll that neither hides nor shows.
     */
    public abstract void onScrolledFire(RecyclerView recyclerView, int dx, int dy);

}
