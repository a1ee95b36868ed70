package com.quareto.orahi.uiHelpers.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text view. No font asset is named by the app, so it keeps the theme's font.
 */
public class FontText extends TextView {

    public FontText(Context context) {
        super(context);
    }

    public FontText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * These match TextView's constructors, so the view can be built in code, inflated from XML, or
     * given a default style.
     */
    public FontText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
