package com.quareto.orahi.uiHelpers.dragHelper;

import android.support.v7.widget.RecyclerView;

/**
 * Told by a list row when its drag handle is pressed, so the row's drag can start.
 */
public interface OnStartDragListener {
    /**
     * Given the row whose handle was pressed; with long-press drag off, this is how a drag begins.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
