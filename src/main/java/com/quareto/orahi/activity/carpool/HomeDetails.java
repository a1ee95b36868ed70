/*
 * Collects the user's home address and morning departure time, then moves on to
 * DestinationDetails. Opening the screen marks home details as unsaved on the profile. The address
 * row opens HomeAddressPicker and refreshes its label on RESULT_OK, and the time row opens a
 * 12-hour TimePickerDialog seeded from selectedTime. selectedTime, a 24-hour "H:MM" string, is the
 * state shared by the time dialog, the AM/PM panels and saveAndContinue. nextClick checks that the
 * profile holds a non-empty home location before saving the time and marking home details saved.
 */
package com.quareto.orahi.activity.carpool;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;

import com.quareto.orahi.AppController;
import com.quareto.orahi.CustomLogger.Log;
import com.quareto.orahi.R;
import com.quareto.orahi.activity.MarshMallowActivity;
import com.quareto.orahi.models.google.LocationParam;
import com.quareto.orahi.models.user.TravelPlan;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.uiHelpers.TimePicker;
import com.quareto.orahi.uiHelpers.view.FontText;
import com.quareto.orahi.utilities.ActivityUtils;
import com.quareto.orahi.utilities.Constants;

import java.util.Calendar;
import java.util.HashMap;

public class HomeDetails extends MarshMallowActivity {

    public final String TAG = "HomeDetails";

    private TimePickerDialog timePickerDialog;
    private FontText amText, pmText,
            titleLabel, descLabel, homeAddressText, timeText, timeValueText;
    private RelativeLayout amPanel1, amPanel2, pmPanel1, pmPanel2, homeAddressLayout, timeLayout;
    private TimePicker timePicker;

    /**
     * True only while onTimeSet runs. selectAmPm leaves selectedTime alone while it is set and
     * only repaints the panels.
     */
    private boolean updatingTime = false;
    /**
     * 24-hour time with an unpadded hour and two-digit minutes, for example "8:00" or "20:30". It
     * starts at 8:00, matching the picker set in initViews.
     */
    private String selectedTime= "8:00";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_details);
        Analytics.trackScreen("HOME_DETAILS");
        initViews();

        // Every opening of this screen marks home details as unsaved. Only goToDestination sets
        // the flag back to true.
        AppController.getUserProfile().setHomeDetailsSaved(false);
        AppController.getUserProfile().save();
        AppController.deleteProfileCache();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void goBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Finishes without a result, and nothing entered here is saved unless nextClick succeeded
        // first.
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    private void initViews() {
        // Empties the shared place-id map so HomeAddressPicker starts with no stale descriptions.
        if (Constants.predictionMap != null) {
            Constants.predictionMap.clear();
        }
        titleLabel = (FontText) findViewById(R.id.label_title);
        descLabel = (FontText) findViewById(R.id.label_desc);

        // A travel mode of "passenger", in any case, picks the passenger title and description.
        // Any other mode gets the other pair.
        if (AppController.getUserProfile().getUserTravelMode().equalsIgnoreCase("passenger")) {
            titleLabel.setText(getResources().getString(R.string.home_pass_title));
            descLabel.setText(getResources().getString(R.string.home_pass_desc));
        } else {
            titleLabel.setText(getResources().getString(R.string.home_co_title));
            descLabel.setText(getResources().getString(R.string.home_co_desc));
        }

        //AM PM control
        amPanel1 = (RelativeLayout) findViewById(R.id.ft_am_p_1);
        amPanel2 = (RelativeLayout) findViewById(R.id.ft_am_p_2);
        pmPanel1 = (RelativeLayout) findViewById(R.id.ft_pm_p_1);
        pmPanel2 = (RelativeLayout) findViewById(R.id.ft_pm_p_2);
        amText = (FontText) findViewById(R.id.ft_am);
        pmText = (FontText) findViewById(R.id.ft_pm);
        timeValueText = (FontText) findViewById(R.id.text_time);

        // Only the outer panels take clicks. The inner panels are just repainted by highlightAmPm.
        amPanel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAmPm(true);
            }
        });

        pmPanel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAmPm(false);
            }
        });

        timePicker = (TimePicker) findViewById(R.id.home_timePicker);
        timeLayout = (RelativeLayout) findViewById(R.id.time_rl);
        timeText = (FontText) findViewById(R.id.home_time);
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 24-hour hour from selectedTime seeds the dialog, and the last argument false
                // makes the dialog show 12-hour time. For example, "20:30" opens at 8:30 PM.
                int hour = Integer.parseInt(selectedTime.split(":")[0]);
                int minute = Integer.parseInt(selectedTime.split(":")[1]);
                timePickerDialog = new TimePickerDialog(HomeDetails.this, R.style.DialogTheme,timeSetListener, hour, minute, false);
                timePickerDialog.show();
            }
        });

        // The custom picker starts at 08:00 on today's date, matching the default selectedTime.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 0);
        timePicker.setCalendar(calendar);
        homeAddressText = (FontText) findViewById(R.id.home_add);
        // Shows an address already stored on the profile, if any, before the user picks a new one.
        updateHomeAddressText();
        homeAddressLayout = (RelativeLayout) findViewById(R.id.rl_h_add);
        homeAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeDetails.this, HomeAddressPicker.class);
                // Request code 33 is matched in onActivityResult to refresh the address label.
                startActivityForResult(intent, 33);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 33:
                // Only RESULT_OK refreshes the label. A cancelled picker leaves the label as it
                // was.
                if (resultCode == RESULT_OK) {
                    updateHomeAddressText();
                }
                break;
        }
    }

    private void updateHomeAddressText() {
        try {
            String homeText = AppController.getUserProfile().getHome();
            // A null or empty stored address shows the placeholder "Home Address". Any exception
            // from the profile is printed and leaves the label unchanged.
            if (homeText != null && !TextUtils.isEmpty(homeText)) {
                homeAddressText.setText(homeText);
            } else {
                homeAddressText.setText("Home Address");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
            updatingTime=true;
            // formatTime returns the 12-hour text and "AM"/"PM", and also overwrites selectedTime
            // with the 12-hour form. For example, 20:05 gives "8:05" and "PM".
            HashMap<String, String> timeMap = formatTime(hourOfDay, minute);
            String timeText = timeMap.get("time");
            String description = timeMap.get("mode");
            String selectedMinute = minute + "";
            if (minute < 10) {
                selectedMinute = "0" + minute;
            }
            // Restores the 24-hour form that formatTime overwrote. For example, 20:05 is stored as
            // "20:05", and 9:07 as "9:07".
            selectedTime = hourOfDay + ":" + selectedMinute;
            HomeDetails.this.timeText.setText(timeText);
            // The panels are repainted directly rather than through selectAmPm, so selectedTime is
            // not converted a second time.
            if (description.equalsIgnoreCase("AM")) {
                highlightAmPm(true);
                timeValueText.setText(timeText + " AM");
            } else {
                timeValueText.setText(timeText + " PM");
                highlightAmPm(false);
            }
            updatingTime=false;
        }
    };

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Runs validation with showMessage false, so edits never raise a toast.
        @Override
        public void afterTextChanged(Editable s) {
            validateAllFields(false);
        }
    };

    /**
     * Moves selectedTime between the two halves of the day. For example, with "20:30", tapping AM
     * gives "8:30" and the label "8:30 AM". With "8:30", tapping PM labels "8:30 PM" and stores
     * "20:30".
     */
    private void selectAmPm(boolean amSelect) {
        if(!updatingTime) {
            int hour = Integer.parseInt(selectedTime.split(":")[0]);
            String minutes = selectedTime.split(":")[1];
            // Tapping the half that is already selected meets neither condition, so the time stays
            // the same and only the panels are repainted.
            if (amSelect && hour >= 12) {
                hour -= 12;
                timeValueText.setText(hour+":"+minutes + " AM");
            }
            if (!amSelect && hour < 12) {
                timeValueText.setText(hour+":"+minutes + " PM");
                hour += 12;
            }
            selectedTime = hour + ":" + minutes;
            Log.v(TAG," home : "+selectedTime);
        }
        // The panels are repainted even when updatingTime skipped the time change.
        highlightAmPm(amSelect);
    }

    /**
     * The selected half fills both of its panels and gets white text. The other half gets the ring
     * on its outer panel, a white inner panel and black text.
     */
    private void highlightAmPm(boolean selectAm) {
        Drawable backgroundEmpty = getResources().getDrawable(R.drawable.image_mask_ring_time);
        Drawable fillColor = getResources().getDrawable(R.drawable.image_mask_circle_secondary);
        Drawable inloop = getResources().getDrawable(R.drawable.image_mask_circle_white);
        int unselectedTextColor = getResources().getColor(R.color.black);
        int selectedTextColor = getResources().getColor(R.color.white);
        if (selectAm) {
            // setBackground exists only from API 16. Older devices use setBackgroundDrawable with
            // the same drawables.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                amPanel1.setBackground(fillColor);
                amPanel2.setBackground(fillColor);
                pmPanel1.setBackground(backgroundEmpty);
                pmPanel2.setBackground(inloop);
            } else {
                amPanel1.setBackgroundDrawable(fillColor);
                amPanel2.setBackgroundDrawable(fillColor);
                pmPanel1.setBackgroundDrawable(backgroundEmpty);
                pmPanel2.setBackgroundDrawable(inloop);
            }
            amText.setTextColor(selectedTextColor);
            pmText.setTextColor(unselectedTextColor);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                pmPanel1.setBackground(fillColor);
                pmPanel2.setBackground(fillColor);
                amPanel1.setBackground(backgroundEmpty);
                amPanel2.setBackground(inloop);
            } else {
                pmPanel1.setBackgroundDrawable(fillColor);
                pmPanel2.setBackgroundDrawable(fillColor);
                amPanel1.setBackgroundDrawable(backgroundEmpty);
                amPanel2.setBackgroundDrawable(inloop);
            }
            pmText.setTextColor(selectedTextColor);
            amText.setTextColor(unselectedTextColor);
        }
    }

    private boolean saveAndContinue(){
        boolean compliantMode;
        // Validation runs with messages on. If the profile has no usable home coordinates, nothing
        // is saved and the screen stays open.
        compliantMode = validateAllFields(true);
        if (compliantMode) {
            int hour = Integer.parseInt(selectedTime.split(":")[0]);
            TravelPlan plan = TravelPlan.getRealPlanner();
            // The chosen hour gives AM or PM: "20:30" is saved as "8:30 PM" and "20:30".
            plan.setTravelTime((hour + 11) % 12 + 1 + ":" + selectedTime.split(":")[1] + (hour < 12 ? " AM" : " PM"));
            // The server copy keeps the raw 24-hour string, for example "20:30".
            plan.setTravelTime24HrServer(selectedTime);
            plan.save();
            // The same selectedTime string is passed to both profile setters, and the profile is
            // saved before its cache is dropped.
            AppController.getUserProfile().setHome_etd(selectedTime);
            AppController.getUserProfile().setHomeTimeMilli(selectedTime);
            AppController.getUserProfile().save();
            AppController.deleteProfileCache();
            goToDestination();
        }else{
            showToast("Please tune up your address again.",
                    true, true);
        }
        return compliantMode;
    }

    private void goToDestination() {
        // This is the only place the home-details flag is set true, and it happens only after a
        // valid save.
        AppController.getUserProfile().setHomeDetailsSaved(true);
        AppController.getUserProfile().save();
        AppController.deleteProfileCache();
        Intent intent = new Intent(HomeDetails.this, DestinationDetails.class);
        // This screen is not finished, so pressing back from DestinationDetails returns here.
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Converts a 24-hour hour into 12-hour text and a mode. Hours 0 to 11 are "AM" and keep their
     * number, 12 is "12" "PM", and 13 to 23 drop 12 and are "PM". For example, 14:07 gives "2:07"
     * "PM". It also writes the same 12-hour text into selectedTime.
     */
    private HashMap<String, String> formatTime(int hours, int minutes) {
        String description;
        String time;
        HashMap<String, String> timeMap = new HashMap<>();
        if (hours < 10) {
            time = selectedTime = hours + "";
            description = "AM";
        } else if (hours < 12) {
            time = selectedTime = hours + "";
            description = "AM";
        } else if (hours == 12) {
            time = selectedTime = hours + "";
            description = "PM";
        } else {
            time = selectedTime = (hours - 12) + "";
            description = "PM";
        }
        // Minutes below 10 get a leading zero, so 7 becomes "07".
        if (minutes < 10) {
            time += ":" + "0" + minutes;
            selectedTime += ":" + "0" + minutes;
        } else {
            time += ":" + "" + minutes;
            selectedTime += ":" + "" + minutes;
        }
        timeMap.put("time", time);
        timeMap.put("mode", description);
        return timeMap;
    }


    /**
     * Checks the home location stored on the profile rather than any field on this screen. It
     * fails when the stored string does not parse or either coordinate is null or empty. The toast
     * appears only when showMessage is true.
     */
    public boolean validateAllFields( boolean showMessage) {
        boolean compliantMode = true;
        String error = "";
        LocationParam homeParam = ActivityUtils.getLocationObjFromString(AppController.getUserProfile().getHome_loc());
        if (homeParam == null
                || homeParam.getLng() == null
                || homeParam.getLat() == null
                || TextUtils.isEmpty(homeParam.getLat())
                || TextUtils.isEmpty(homeParam.getLng())) {
            error="Please select home location from auto suggestions only";
            compliantMode = false;
        }
        if (!compliantMode) {
            if (showMessage)
                showToast(error, true, false);
        }
        return compliantMode;
    }

    /**
     * Takes a View so it can serve as a click handler. The result of saveAndContinue is not used.
     */
    public void nextClick(View view) {
        saveAndContinue();
    }
}
