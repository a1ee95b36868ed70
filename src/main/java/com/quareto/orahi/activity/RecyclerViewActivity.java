/*
 * Shows 100 text rows in a RecyclerView where any row can be swiped. One
 * SwipeToDismissTouchListener, wrapped around a RecyclerViewAdapter, receives the list's touch
 * events and also supplies its scroll listener. Its onDismiss callback removes the row from
 * RowAdapter. Taps on a row's txt_delete view call processPendingDismisses, and taps on txt_undo
 * call undoPendingDismiss.
 */
package com.quareto.orahi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quareto.orahi.R;
import com.swipe.OnItemClickListener;
import com.swipe.SwipeToDismissTouchListener;
import com.swipe.SwipeableItemClickListener;
import com.swipe.adapter.RecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewActivity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.recycler_view_activity);

        setupRecycler((RecyclerView) findViewById(R.id.recycler_view));
    }

    private void setupRecycler(final RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RowAdapter rowAdapter = new RowAdapter();
        recyclerView.setAdapter(rowAdapter);

        // This single listener instance serves as the touch listener, as the source of the scroll
        // listener, and as the target of the delete and undo taps. All three paths therefore act
        // on the same object.
        SwipeToDismissTouchListener<RecyclerViewAdapter> listener = new SwipeToDismissTouchListener<>(
                new RecyclerViewAdapter(recyclerView),
                new SwipeToDismissTouchListener.DismissCallbacks<RecyclerViewAdapter>() {
					@Override
					public boolean canDismiss(int position) {
						// Every position may be swiped; no row is exempt.
						return true;
					}

                    @Override
                    public void onDismiss(RecyclerViewAdapter view, int position) {
                        removeAdapterItem(view, position);
                    }

                    // Removal goes to rowAdapter, captured from setupRecycler, so the backing list
                    // and the displayed rows change together.
                    public void removeAdapterItem(RecyclerViewAdapter adapter, int position) {
                        rowAdapter.removeItem(position);
                    }
                });

        recyclerView.setOnTouchListener(listener);
        // The scroll listener comes from the same instance, so swipe handling also receives the
        // list's scroll events.
        recyclerView.setOnScrollListener((RecyclerView.OnScrollListener) listener.makeScrollListener());
        recyclerView.addOnItemTouchListener(new SwipeableItemClickListener(this,
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The tapped child's id decides the action. A tap on any other view in the
                        // row does nothing.
                        if (view.getId() == R.id.txt_delete) {
                            listener.processPendingDismisses();
                        } else if (view.getId() == R.id.txt_undo) {
                            listener.undoPendingDismiss();
                        }
                    }
                })
        );
    }

    // Adapter of the RecyclerView, with 100 items.
    static class RowAdapter extends RecyclerView.Adapter {
        /**
         * The backing list. Positions in the RecyclerView are indexes into this list.
         */
        private final List<String> rows = new ArrayList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((RowViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        RowAdapter() {
            // Initialize the dataset of the Adapter.
            for (int i = 0; i < 100; i++) {
                // Fills the rows "This is row number 0" through "This is row number 99".
                rows.add(i, "This is row number " + i);

            }
        }

        public RowViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            // Create a new row view.
            View rowView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item, parent, false);

            // Passing false leaves attaching the view to the RecyclerView, while parent still
            // supplies the layout params.
            return new RowViewHolder(rowView);
        }

        public void bindViewHolder(RowViewHolder holder, int position) {
            holder.dataText.setText(rows.get(position));
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return rows.size();
        }

        public void removeItem(int position) {
            // remove(int) removes by index and shifts later rows down. For example, removing
            // position 3 moves "This is row number 4" to position 3, and notifyItemRemoved tells
            // the view about that one removal.
            rows.remove(position);
            notifyItemRemoved(position);
        }

        // ViewHolder caches fields avoiding multiple "findViewById()" calls.
        static class RowViewHolder extends RecyclerView.ViewHolder {

            // Each data item is just a string in this case.
            TextView dataText;

            RowViewHolder(View rowView) {
                super(rowView);
                // The text view is looked up once per holder and reused every time the holder is
                // bound.
                dataText = (TextView) rowView.findViewById(R.id.txt_data);

            }
        }
    }
}
