/*
 * Exercises the custom time picker and two picker dialogs inside a plain FragmentActivity. The
 * time picker test sets 12:30 in 12-hour mode and checks the text and hour before and after a
 * click that switches the half of the day. The dialog tests show each dialog, idle the main looper
 * so the view exists, drive its fields and submit, and collect what reaches the callback, which
 * shows whether an earlier pick or edit leaks into the result.
 */
package com.quareto.orahi.uiHelpers;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quareto.orahi.AppRun;
import com.quareto.orahi.R;
import com.quareto.orahi.models.gendata.Companylist;
import com.quareto.orahi.uiHelpers.dialogs.CollegePickerDialog;
import com.quareto.orahi.uiHelpers.dialogs.CompanyPickerDialog;
import com.quareto.orahi.utilities.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The time picker's 12-hour clock and the company and college pickers, as screens use them. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    /**
     * JUnit creates a new instance per test, so each test gets its own activity.
     */
    private final FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);

    @BeforeClass
    public static void backends() {
        AppRun.server();
    }

    @Test
    public void timePicker_noonAndMidnightOnTheTwelveHourClock() {
        TimePicker picker = new TimePicker(activity);
        picker.setIs24Hour(false);
        Calendar time = Calendar.getInstance();
        // 12:30 is noon half past: it reads "12:30 PM" with hour 12, and the click turns it into
        // "12:30 AM" with hour 0.
        time.set(Calendar.HOUR_OF_DAY, 12);
        time.set(Calendar.MINUTE, 30);
        picker.setCalendar(time);
        assertEquals("12:30 PM", picker.getTime());
        assertEquals(12, picker.getHourOfDay());
        picker.onClick(picker);
        assertEquals("12:30 AM", picker.getTime());
        assertEquals(0, picker.getHourOfDay());
    }

    private android.view.View show(DialogFragment dialog) {
        dialog.show(activity.getSupportFragmentManager(), "company");
        // Running the main looper lets the dialog create its view before getView is called.
        ShadowLooper.idleMainLooper();
        return dialog.getView();
    }

    @Test
    public void companyPicker_aNewDialogForgetsTheEarlierPick() {
        List<Companylist> companies = Arrays.asList(new Gson().fromJson(
                "[{comp_id:'1',comp_name:'Brightline Software',address:'Gurugram'}]", Companylist[].class));
        List<Companylist> picked = new ArrayList<>();
        android.view.View first = show(CompanyPickerDialog.newInstance(activity, activity, picked::add, new ArrayList<>(), "", companies));
        ((TextView) first.findViewById(R.id.company)).setText("bright");
        ((android.view.View) first.findViewById(R.id.cName).getParent()).performClick();
        first.findViewById(R.id.submit).performClick();
        // The second dialog starts with "Acme Labs" and submits straight away; the result must be
        // that typed name with an empty id, not the company picked in the first dialog.
        show(CompanyPickerDialog.newInstance(activity, activity, picked::add, new ArrayList<>(), "Acme Labs", companies))
                .findViewById(R.id.submit).performClick();
        assertEquals("1", picked.get(0).getComp_id());
        assertEquals(Arrays.asList("Acme Labs", ""), Arrays.asList(picked.get(1).getComp_name(), picked.get(1).getComp_id()));
    }

    @Test
    public void collegePicker_anEditedPlaceIsPickedAgain() {
        List<String> picked = new ArrayList<>();
        android.view.View dialog = show(CollegePickerDialog.newInstance(activity, activity, picked::add));
        AutoCompleteTextView field = (AutoCompleteTextView) dialog.findViewById(R.id.destination_address);
        String place = "Cyber City, DLF Phase 2, Gurugram, Haryana, India";
        // The map links a suggestion's text to its place id, and the item click resolves the
        // chosen text through it.
        Constants.predictionMap.put(place, "place_01");
        field.setText(place);
        // The listener is called directly with position 0, since no suggestion list is shown.
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // Editing the text after picking makes the submit add nothing; only the second pick, left
        // unedited, reaches the callback.
        field.setText("Cyber City");
        dialog.findViewById(R.id.submit).performClick();
        field.setText(place);
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        dialog.findViewById(R.id.submit).performClick();
        assertEquals(Arrays.asList(place), picked);
    }
}
