/*
 * ItemTouchHelper callback that allows only vertical dragging and reports each move to a
 * CallbackItemTouch as the old and new adapter positions.
 */
package com.quareto.orahi.listeners;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class MyItemTouchHelperCallback extends ItemTouchHelper.Callback {
    CallbackItemTouch touchCallback;

    public MyItemTouchHelperCallback(CallbackItemTouch callback) {
        this.touchCallback = callback;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Long-press drag is off, so a drag has to be started explicitly through
        // ItemTouchHelper.startDrag.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, dragFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {

        // Returning true tells ItemTouchHelper that the move happened, so the callback must move
        // the item in the adapter. The positions can be RecyclerView.NO_POSITION while a layout is
        // pending.
        touchCallback.itemTouchOnMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder source,
                         int direction) {
    }

}
