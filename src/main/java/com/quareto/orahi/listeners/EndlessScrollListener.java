/*
 * Callback that receives an EndlessScrollView's new and old scroll offsets.
 */
package com.quareto.orahi.listeners;

import com.quareto.orahi.uiHelpers.view.EndlessScrollView;

public interface EndlessScrollListener {
    void onScrollChanged(EndlessScrollView scrollView, int x, int y, int oldX, int oldY);
}
