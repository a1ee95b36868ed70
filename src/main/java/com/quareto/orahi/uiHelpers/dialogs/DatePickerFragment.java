/*
 * Shows a themed date picker opened on today's date, with this fragment registered as the listener
 * that receives the picked date.
 */
package com.quareto.orahi.uiHelpers.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.quareto.orahi.R;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Calendar months are zero-based, matching what DatePickerDialog expects, so the month
        // value is passed through without adjustment.
        return new DatePickerDialog(getActivity(), R.style.DialogTheme, this, year, month, day);
    }

    /**
     * Called with the chosen year, the zero-based month and the day of month once the user
     * confirms the date.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {

    }
}
