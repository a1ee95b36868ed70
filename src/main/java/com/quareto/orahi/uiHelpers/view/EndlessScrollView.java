package com.quareto.orahi.uiHelpers.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

import com.quareto.orahi.listeners.EndlessScrollListener;

/**
 * A scroll view that reports every scroll change to its listener, so the listener can load more
 * rows when the bottom is reached. Nested, so that a list inside it lays out all of its rows.
 */
public class EndlessScrollView extends NestedScrollView {
    private EndlessScrollListener scrollViewListener;

    public EndlessScrollView(Context context) {
        super(context);
    }

    public EndlessScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(EndlessScrollListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // super runs first so the view's own scroll state is updated before the listener reads it.
        // y and oldY are the new and previous vertical offsets.
        super.onScrollChanged(x, y, oldX, oldY);
        // With no listener set, scrolls are not reported.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }
}
