// Stand-in for swipe-to-dismiss-undo's ViewAdapter (relocated to com.swipe; not served by Maven Central).
package com.swipe.adapter;

import android.view.View;

/** The list a SwipeToDismissTouchListener works on. */
public interface ViewAdapter {

    /** The row under (x, y) in the list's coordinates, or null. */
    View getRowAt(float x, float y);

    /** The adapter position of a row, or -1. */
    int getPosition(View row);
}
