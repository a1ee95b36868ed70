// Stand-in for swipe-to-dismiss-undo's SwipeableItemClickListener (relocated to com.swipe; not served by Maven Central).
package com.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Reports taps on a RecyclerView's rows with the innermost visible view under the finger (so a
 * tap on a swiped row's revealed layer names that layer's view), leaving swipes and scrolls alone.
 */
public class SwipeableItemClickListener implements RecyclerView.OnItemTouchListener {

    private final OnItemClickListener listener;
    private final GestureDetector detector;

    public SwipeableItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        if (detector.onTouchEvent(event)) {
            View row = recyclerView.findChildViewUnder(event.getX(), event.getY());
            if (row != null) {
                listener.onItemClick(viewAt(row, event.getX() - row.getLeft() - row.getTranslationX(),
                        event.getY() - row.getTop() - row.getTranslationY()), recyclerView.getChildAdapterPosition(row));
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /** The top-most, innermost visible view at (x, y) in the view's own coordinates. */
    private static View viewAt(View view, float x, float y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float cx = x - child.getLeft() - child.getTranslationX();
                float cy = y - child.getTop() - child.getTranslationY();
                if (child.getVisibility() == View.VISIBLE && cx >= 0 && cy >= 0
                        && cx < child.getWidth() && cy < child.getHeight()) {
                    return viewAt(child, cx, cy);
                }
            }
        }
        return view;
    }
}
