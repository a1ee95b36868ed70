/*
 * A compound time chooser that inflates an hour picker, a minute picker and an am/pm switcher, and
 * mirrors their values into a private Calendar. syncPickers pushes the Calendar into the widgets
 * and picks a 0–23 or 1–12 hour range from use24Hour. The value-change listeners and the switcher
 * click write the other way, back into the same Calendar. Getters read either the pickers or the
 * Calendar, so callers set the time through setCalendar, which copies hour and minute and then
 * resyncs.
 */
package com.quareto.orahi.uiHelpers;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;

import com.quareto.orahi.R;

import java.util.Calendar;

public class TimePicker extends FrameLayout implements View.OnClickListener {
    /**
     * Taken from the system 12/24-hour setting in the constructor; it decides the hour range and
     * whether the am/pm switcher shows.
     */
    boolean use24Hour;
    /**
     * The half of the day shown by the switcher; syncPickers sets it from the Calendar and each
     * switcher click flips it.
     */
    boolean isAm = true;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private TextSwitcher amPmSwitcher;
    private Context context;
    /**
     * Holds the current time; only its hour and minute fields are written or read here.
     */
    private Calendar calendar;

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        calendar = Calendar.getInstance();
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.time_picker, this, true);
        hourPicker = (NumberPicker) findViewById(R.id.time_hours);
        minutePicker = (NumberPicker) findViewById(R.id.time_minutes);
        amPmSwitcher = (TextSwitcher) findViewById(R.id.time_switcher);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
        hourPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
        // Must be read before the syncPickers call at the end, since it picks the hour range set
        // there.
        use24Hour = DateFormat.is24HourFormat(context);
        amPmSwitcher.setOnClickListener(this);
        minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                calendar.set(Calendar.MINUTE,i1);
            }
        });
        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                calendar.set(Calendar.HOUR,i1);
            }
        });
        syncPickers();
    }

    public TimePicker(Context context) {
        this(context, null);
    }

    private void syncPickers() {
        if (use24Hour) {
            hourPicker.setMinValue(0);
            hourPicker.setMaxValue(23);
            hourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
            amPmSwitcher.setVisibility(View.GONE);
        } else {
            hourPicker.setMinValue(1);
            hourPicker.setMaxValue(12);
            // Calendar.HOUR runs 0–11, so midnight and noon read 0 and are shown as 12.
            hourPicker.setValue(calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR));
            if (calendar.get(Calendar.AM_PM) == Calendar.PM) {
                isAm = false;
                amPmSwitcher.setText("pm");
            } else {
                isAm = true;
                amPmSwitcher.setText("am");
            }
            amPmSwitcher.setVisibility(View.VISIBLE);
        }
        minutePicker.setValue(calendar.get(Calendar.MINUTE));
    }

    public boolean isIs24Hour() {
        return use24Hour;
    }

    /**
     * Stores the flag only; the hour range and switcher visibility change on the next syncPickers,
     * which setCalendar triggers.
     */
    public void setIs24Hour(boolean is24Hour) {
        this.use24Hour = is24Hour;
    }

    public String getTime() {
        String time;
        if (use24Hour) {
            // Values are joined without padding, so 9 hours and 5 minutes give "9:5".
            time = hourPicker.getValue() + ":" + minutePicker.getValue();
        } else {
            time = hourPicker.getValue() + ":" + minutePicker.getValue() + " " + ((isAm) ? "AM" : "PM");
        }
        return time;
    }

    public int getHourOfDay() {
        int hour;
        // Example: 3 on the picker with PM selected gives 3 % 12 + 12 = 15; 12 AM gives 0.
        if (use24Hour) {
            hour = hourPicker.getValue();
        } else {
            hour = hourPicker.getValue() % 12 + (isAm ? 0 : 12);
        }
        return hour;
    }

    public int getHour() {
        return hourPicker.getValue();
    }

    public int getMinute() {
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * Copies only hour of day and minute, leaving the date of the internal Calendar as it was,
     * then refreshes every widget.
     */
    public void setCalendar(Calendar calendar) {
        this.calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
        this.calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
        syncPickers();
    }

    @Override
    public void onClick(View view) {
        isAm = !isAm;
        if (isAm) {
            // roll keeps the day fixed, so hour 15 rolled by -12 gives 3, and 3 rolled by +12
            // gives 15.
            calendar.roll(Calendar.HOUR_OF_DAY, -12);
            amPmSwitcher.setText("AM");
        } else {
            calendar.roll(Calendar.HOUR_OF_DAY, 12);
            amPmSwitcher.setText("PM");
        }
    }
}
