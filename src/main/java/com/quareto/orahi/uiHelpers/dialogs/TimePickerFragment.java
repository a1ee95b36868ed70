package com.quareto.orahi.uiHelpers.dialogs;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import com.quareto.orahi.R;

import java.util.Calendar;

/**
 * Time picker that opens at the current time. It uses 24-hour mode when the device setting asks
 * for it.
 */
public class TimePickerFragment extends DialogFragment
        implements TimePickerDialog.OnTimeSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current time as the default values for the picker
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), R.style.DialogTheme,this, hour, minute,
                DateFormat.is24HourFormat(getActivity()));
    }

    /**
     * The chosen time is not used: this callback does nothing.
     */
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
    }

}
