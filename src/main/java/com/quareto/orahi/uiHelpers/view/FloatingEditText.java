package com.quareto.orahi.uiHelpers.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's input field: an EditText whose hint, text and error work as in EditText.
 */
public class FloatingEditText extends EditText {

    public FloatingEditText(Context context) {
        super(context);
    }

    public FloatingEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * These match EditText's constructors, so the view can be built in code, inflated from XML, or
     * given a default style.
     */
    public FloatingEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
