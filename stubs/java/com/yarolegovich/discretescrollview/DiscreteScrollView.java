// Stand-in for DiscreteScrollView (com.yarolegovich:discrete-scrollview), which Maven Central does not serve.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

/**
 * A horizontal list that settles with one item in its centre. Its transformer is applied to the
 * children as they move, and its listener hears of the centred item each time the list settles.
 */
public class DiscreteScrollView extends RecyclerView {

    private DiscreteScrollItemTransformer transformer;
    private OnItemChangedListener<ViewHolder> itemChangedListener;
    private int offscreenItems;
    private int current;
    private int paddedWidth = -1;
    private boolean notifyAfterLayout;

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A plain horizontal LinearLayoutManager with a LinearSnapHelper lays the items out here;
        // the library uses its own layout manager instead.
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false) {
            @Override
            protected int getExtraLayoutSpace(State state) {
                return offscreenItems * (getChildCount() > 0 ? getChildAt(0).getWidth() : getWidth());
            }
        });
        setClipToPadding(false);
        new LinearSnapHelper().attachToRecyclerView(this);
    }

    /** How many items to keep laid out beyond each visible side. */
    public void setOffscreenItems(int items) {
        offscreenItems = items;
        requestLayout();
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        this.transformer = transformer;
        transformItems();
    }

    @SuppressWarnings("unchecked")
    public void setOnItemChangedListener(OnItemChangedListener<?> listener) {
        itemChangedListener = (OnItemChangedListener<ViewHolder>) listener;
    }

    /** Centres the item at once; the listener hears of it after the next layout. */
    @Override
    public void scrollToPosition(int position) {
        current = position;
        notifyAfterLayout = true;
        ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
    }

    /** Scrolls until the item is centred; the listener hears of it when the list settles. */
    @Override
    public void smoothScrollToPosition(int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }
        };
        scroller.setTargetPosition(position);
        getLayoutManager().startSmoothScroll(scroller);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // side padding that lets the first and last items reach the centre (once per width; set
        // after this layout, since a layout request made inside it would be dropped)
        if (getChildCount() > 0 && paddedWidth != getWidth()) {
            paddedWidth = getWidth();
            final int pad = Math.max(0, (getWidth() - getChildAt(0).getWidth()) / 2);
            post(new Runnable() {
                @Override
                public void run() {
                    setPadding(pad, getPaddingTop(), pad, getPaddingBottom());
                    scrollToPosition(current);
                }
            });
            return;
        }
        transformItems();
        if (notifyAfterLayout) {
            notifyAfterLayout = false;
            // the jump puts the item's margin box at the start: move the item itself to the centre
            View item = getLayoutManager().findViewByPosition(current);
            if (item != null) {
                scrollBy(Math.round(offset(item)), 0);
            }
            notifyCurrentItem();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        transformItems();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            notifyCurrentItem();
        }
    }

    private void transformItems() {
        if (transformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            transformer.transformItem(child, child.getWidth() == 0 ? 0 : offset(child) / child.getWidth());
        }
    }

    /** Tells the listener of the centred item, once the list rests with it centred. */
    private void notifyCurrentItem() {
        View centred = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (centred == null || Math.abs(offset(child)) < Math.abs(offset(centred))) {
                centred = child;
            }
        }
        if (centred == null || Math.abs(offset(centred)) > 1) {
            return;
        }
        int position = getChildAdapterPosition(centred);
        if (position != NO_POSITION) {
            current = position;
            if (itemChangedListener != null) {
                itemChangedListener.onCurrentItemChanged(getChildViewHolder(centred), position);
            }
        }
    }

    /** How far the child's centre is from the list's centre, in pixels. */
    private float offset(View child) {
        return (child.getLeft() + child.getRight()) / 2f - getWidth() / 2f;
    }

    /** Hears of the item that became the centred one. */
    public interface OnItemChangedListener<T extends ViewHolder> {

        void onCurrentItemChanged(T viewHolder, int adapterPosition);
    }
}
