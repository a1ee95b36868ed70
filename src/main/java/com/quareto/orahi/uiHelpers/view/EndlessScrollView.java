package com.quareto.orahi.uiHelpers.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.quareto.orahi.listeners.EndlessScrollListener;

/**
 * A ScrollView that reports every scroll change to its listener, so the listener can load more
 * rows when the bottom is reached.
 */
public class EndlessScrollView extends ScrollView {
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
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }
}
