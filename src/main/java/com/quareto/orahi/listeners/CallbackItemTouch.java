/*
 * Receives the old and new adapter positions each time MyItemTouchHelperCallback reports a drag
 * move.
 */
package com.quareto.orahi.listeners;

public interface CallbackItemTouch {
    public void itemTouchOnMove(int oldPosition, int newPosition);
}
