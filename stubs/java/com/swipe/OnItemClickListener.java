// Stand-in for swipe-to-dismiss-undo's OnItemClickListener (relocated to com.swipe; not served by Maven Central).
package com.swipe;

import android.view.View;

/** Hears of a tap on a list row: the tapped view inside the row and the row's adapter position. */
public interface OnItemClickListener {

    void onItemClick(View view, int position);
}
