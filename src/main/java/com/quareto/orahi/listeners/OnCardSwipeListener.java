/*
 * Single-method callback that delivers one response string to its implementer.
 */
package com.quareto.orahi.listeners;

public interface OnCardSwipeListener {
    void onResponse(String response);
}
