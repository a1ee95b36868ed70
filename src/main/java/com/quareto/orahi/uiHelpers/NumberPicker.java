package com.quareto.orahi.uiHelpers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quareto.orahi.R;

import java.util.Locale;

/**
 * A number wheel for TimePicker: a "+" button, the value and a "-" button. Values run from min to
 * max and wrap around at both ends; a value set out of range is wrapped the same way (so 0 on a
 * 1..12 wheel shows 12).
 */
public class NumberPicker extends LinearLayout {

    /**
     * Turns a value into the text shown.
     */
    public interface Formatter {
        String format(int value);
    }

    /**
     * Told when the user changes the value with the buttons.
     */
    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    /**
     * 5 shows "05". Locale.US keeps the digits ASCII whatever the device language.
     */
    public static final Formatter TWO_DIGIT_FORMATTER = value -> String.format(Locale.US, "%02d", value);

    private final TextView valueText;
    private int minValue, maxValue, value;
    private Formatter formatter;
    private OnValueChangeListener listener;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.number_picker, this);
        valueText = (TextView) findViewById(R.id.np_value);
        findViewById(R.id.np_increment).setOnClickListener(v -> step(1));
        findViewById(R.id.np_decrement).setOnClickListener(v -> step(-1));
        // min and max both start at 0, a one-value range, so the wheel starts at 0.
        setValue(0);
    }

    /**
     * One button press. The listener hears only a real change, so a one-value wheel never calls
     * it.
     */
    private void step(int delta) {
        int old = value;
        setValue(value + delta);
        if (listener != null && value != old) {
            listener.onValueChange(this, old, value);
        }
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        // Re-wraps the current value into the new range. If min is set above the current max, span
        // is 0 or less and the value stays unwrapped until max is raised.
        setValue(value);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        setValue(value);
    }

    public void setValue(int value) {
        int span = maxValue - minValue + 1;
        // floorMod keeps negative offsets in range where % would not. With 1..12 (span 12), 13
        // gives 1 + 12 mod 12 = 1, and 0 gives 1 + floorMod(-1, 12) = 12.
        this.value = span > 0 ? minValue + Math.floorMod(value - minValue, span) : value;
        valueText.setText(formatter != null ? formatter.format(this.value) : String.valueOf(this.value));
    }

    public int getValue() {
        return value;
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
        // Redraws the current value with the new formatter; null shows the plain number.
        setValue(value);
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.listener = listener;
    }
}
