/*
 * Holder for a loading row; its constructor only calls the base constructor, so the layouts and
 * the progress wheel stay null until assigned.
 */
package com.quareto.orahi.holders;

import android.view.View;
import android.widget.LinearLayout;

import com.quareto.orahi.utilities.ProgressWheel;

public class ProgressHolder extends BaseConversationHolder {
    protected LinearLayout mLoading, mNoData, mNoMore;
    protected ProgressWheel mProgressWheelLoadMore;

    public ProgressHolder(View itemView) {
        super(itemView);
    }
}
