// Stand-in for SwipeDeck (com.daprlabs.aaron:cardstack), which Maven Central does not serve.
package com.daprlabs.cardstack;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * A stack of its adapter's cards, adapter position 0 on top. The top card leaves to the left or
 * right when dragged past a third of the width or by swipeTopCardLeft/Right; the next card then
 * comes up and the callback hears of it.
 */
public class SwipeDeck extends FrameLayout {

    /**
     * Fixed here; the real SwipeDeck reads the visible count from its max_visible attribute.
     */
    private static final int STACK = 3;

    private final int touchSlop;
    private Adapter adapter;
    private SwipeEventCallback callback;
    private int top;
    private View topCard;
    private float downX;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            showCards();
        }

        @Override
        public void onInvalidated() {
            showCards();
        }
    };

    public SwipeDeck(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Shows the adapter's cards from position 0. */
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        top = 0;
        adapter.registerDataSetObserver(observer);
        showCards();
    }

    public void setEventCallback(SwipeEventCallback callback) {
        this.callback = callback;
    }

    public void swipeTopCardLeft(int duration) {
        swipe(-1, duration);
    }

    public void swipeTopCardRight(int duration) {
        swipe(1, duration);
    }

    /** Lays out up to three cards from the top one, each lower card a little smaller and lower. */
    private void showCards() {
        removeAllViews();
        topCard = null;
        if (adapter == null) {
            return;
        }
        float dp = getResources().getDisplayMetrics().density;
        for (int p = Math.min(adapter.getCount(), top + STACK) - 1; p >= top; p--) {
            View card = adapter.getView(p, null, this);
            card.setTranslationY((p - top) * 8 * dp);
            card.setScaleX(1 - (p - top) * 0.04f);
            card.setScaleY(1 - (p - top) * 0.04f);
            addView(card);
            topCard = card;
        }
    }

    /** Moves the top card out to the left (-1) or right (1), then shows the next one. */
    private void swipe(final int direction, int duration) {
        View card = topCard;
        if (card == null) {
            return;
        }
        topCard = null;
        final int position = top++;
        card.animate().translationX(direction * getWidth() * 1.5f).rotation(direction * 20)
                .setDuration(duration).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        showCards();
                        if (callback != null) {
                            if (direction < 0) {
                                callback.cardSwipedLeft(position);
                            } else {
                                callback.cardSwipedRight(position);
                            }
                            if (top >= adapter.getCount()) {
                                callback.cardsDepleted();
                            }
                        }
                    }
                });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        return topCard != null && event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (topCard == null) {
            return false;
        }
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                topCard.setTranslationX(dx);
                topCard.setRotation(20 * dx / Math.max(1, getWidth()));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 3f) {
                    swipe(dx < 0 ? -1 : 1, 200);
                } else {
                    topCard.animate().translationX(0).rotation(0).setDuration(200);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** Hears of each card swiped away (by its adapter position) and of the last one going. */
    public interface SwipeEventCallback {

        void cardSwipedLeft(int position);

        void cardSwipedRight(int position);

        void cardsDepleted();
    }
}
