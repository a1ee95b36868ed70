// Stand-in for swipe-to-dismiss-undo's SwipeToDismissTouchListener (relocated to com.swipe; not served by Maven Central).
package com.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.swipe.adapter.ViewAdapter;

/**
 * Set on a list: a row dragged sideways past a third of its width slides its front layer (the
 * row's last child) away and shows the layer behind it (e.g. delete / undo) until the dismiss is
 * processed (the row is handed to DismissCallbacks.onDismiss) or undone (the front slides back).
 * One row is pending at a time; swiping another or scrolling the list processes it.
 */
public class SwipeToDismissTouchListener<V extends ViewAdapter> implements View.OnTouchListener {

    private final V adapter;
    private final DismissCallbacks<V> callbacks;
    private View row;
    private View pendingRow;
    private float downX;
    private float downY;
    private boolean swiping;
    private boolean paused;

    public SwipeToDismissTouchListener(V adapter, DismissCallbacks<V> callbacks) {
        this.adapter = adapter;
        this.callbacks = callbacks;
    }

    @Override
    public boolean onTouch(View list, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swiping = false;
                row = paused ? null : adapter.getRowAt(downX, downY);
                if (row != null && (row == pendingRow || !callbacks.canDismiss(adapter.getPosition(row)))) {
                    row = null;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (row == null) {
                    return false;
                }
                float dx = event.getX() - downX;
                if (!swiping && Math.abs(dx) > ViewConfiguration.get(list.getContext()).getScaledTouchSlop()
                        && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    swiping = true;
                    if (list.getParent() != null) {
                        list.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // the list stops its own handling of this gesture
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    list.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    front(row).setTranslationX(dx);
                }
                return swiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                View swiped = row;
                row = null;
                if (swiped == null || !swiping) {
                    return false;
                }
                float moved = front(swiped).getTranslationX();
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(moved) > swiped.getWidth() / 3f) {
                    processPendingDismisses();
                    pendingRow = swiped;
                    front(swiped).animate().translationX(Math.signum(moved) * swiped.getWidth());
                } else {
                    front(swiped).animate().translationX(0);
                }
                return true;
            default:
                return false;
        }
    }

    /** A RecyclerView.OnScrollListener: no swipes while the list is dragged, and a pending row is processed. */
    public Object makeScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                paused = newState == RecyclerView.SCROLL_STATE_DRAGGING;
                if (paused) {
                    processPendingDismisses();
                }
            }
        };
    }

    /** Dismisses the pending row: its front comes back and onDismiss gets its position. */
    public void processPendingDismisses() {
        View dismissed = pendingRow;
        if (dismissed == null) {
            return;
        }
        pendingRow = null;
        front(dismissed).animate().cancel();
        front(dismissed).setTranslationX(0);
        int position = adapter.getPosition(dismissed);
        if (position >= 0) {
            callbacks.onDismiss(adapter, position);
        }
    }

    /** Slides the pending row's front back; nothing is dismissed. */
    public void undoPendingDismiss() {
        if (pendingRow != null) {
            front(pendingRow).animate().translationX(0);
            pendingRow = null;
        }
    }

    /** The layer that moves: the row's last child, or the row itself. */
    private static View front(View row) {
        if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
            return ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1);
        }
        return row;
    }

    /** Decides which rows may be dismissed and removes a dismissed one. */
    public interface DismissCallbacks<V extends ViewAdapter> {

        boolean canDismiss(int position);

        void onDismiss(V view, int position);
    }
}
