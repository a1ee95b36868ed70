// Stand-in for swipe-to-dismiss-undo's RecyclerViewAdapter (relocated to com.swipe; not served by Maven Central).
package com.swipe.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A RecyclerView seen as a ViewAdapter. */
public class RecyclerViewAdapter implements ViewAdapter {

    private final RecyclerView recyclerView;

    public RecyclerViewAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public View getRowAt(float x, float y) {
        return recyclerView.findChildViewUnder(x, y);
    }

    @Override
    public int getPosition(View row) {
        return recyclerView.getChildAdapterPosition(row);
    }
}
