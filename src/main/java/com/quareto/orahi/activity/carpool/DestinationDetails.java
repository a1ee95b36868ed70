/*
 * Lets the user confirm a destination name, address and daily departure time, then sends the
 * profile's location and time fields to the server. initViews picks icons, titles and prompts from
 * the profile's user type and travel mode. It also opens separate picker screens for name and
 * address, whose results are read back from the stored profile. The time lives in the selectedTime
 * string and changes through either the time dialog or the AM/PM toggles. The Next button runs
 * validateAllFields, saves the time locally through saveTravelTime, and only then calls
 * updateProfile, whose success records analytics and restarts at HomeActivity.
 */
package com.quareto.orahi.activity.carpool;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.appsflyer.AppsFlyerLib;
import com.quareto.orahi.AppController;
import com.quareto.orahi.CustomLogger.Log;
import com.quareto.orahi.R;
import com.quareto.orahi.activity.HomeActivity;
import com.quareto.orahi.activity.MarshMallowActivity;
import com.quareto.orahi.enums.RequestMethod;
import com.quareto.orahi.listeners.VolleyListener;
import com.quareto.orahi.models.ParamObject;
import com.quareto.orahi.models.google.LocationParam;
import com.quareto.orahi.models.profile.UpdateProfileResponse;
import com.quareto.orahi.models.user.TravelPlan;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.uiHelpers.TimePicker;
import com.quareto.orahi.uiHelpers.view.FontText;
import com.quareto.orahi.utilities.ActivityUtils;
import com.quareto.orahi.utilities.Constants;
import com.quareto.orahi.utilities.OPref;
import com.quareto.orahi.utilities.OrahiApi;
import com.quareto.orahi.utilities.Utility;
import com.quareto.orahi.volley.AppVolley;
import com.quareto.orahi.volley.SMResponse;

import java.util.Calendar;
import java.util.HashMap;

public class DestinationDetails extends MarshMallowActivity {


    /**
     * Log tag used by selectPeriod when it reports the converted time.
     */
    public final String TAG = "DestinationDetails";
    private FontText titleText, descText, departureLabel,
            addressText, timeText, nameText, amText, pmText,
            displayTime;
    private RelativeLayout timeLayout, amLayoutOne, amLayoutTwo,
            pmLayoutOne, pmLayoutTwo;
    private TimePicker timePicker;
    /**
     * True only while onTimeSet runs; selectPeriod reads it to skip rewriting selectedTime and
     * only recolor the toggles.
     */
    private boolean suppressUpdate = false;
    /**
     * Rebuilt on each tap of the time row so the dialog opens at the current selectedTime.
     */
    private TimePickerDialog timePickerDialog;
    private RelativeLayout nameLayout, addressLayout;
    private ImageView addIcon, nameIcon;
    /**
     * Read once in initViews and used for label and toast wording; updateProfile computes its own
     * local copy from the profile.
     */
    private boolean isStudent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destination_details);

        Analytics.trackScreen("DESTINATION_DETAILS");
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Public with a View parameter, the signature used for layout onClick handlers; it follows the
     * same path as the system Back key.
     */
    public void goBack(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
        // Plays the reverse slide of the one goToHome uses when moving forward.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    private void initViews() {
        // The shared prediction map is emptied each time this screen builds its views; the null
        // check covers the case where it was never created.
        if (Constants.predictionMap != null) {
            Constants.predictionMap.clear();
        }

        // A null user type makes this throw, since equalsIgnoreCase is called on the stored value.
        isStudent = AppController.getUserProfile().getUserType().equalsIgnoreCase("student");

        titleText = (FontText) findViewById(R.id.label_title);
        descText = (FontText) findViewById(R.id.label_desc);
        departureLabel = (FontText) findViewById(R.id.label_time);

        addIcon = (ImageView) findViewById(R.id.dest_add_icon);
        nameIcon = (ImageView) findViewById(R.id.dest_name_icon);

        // Only corporate and student users get custom icons; any other user type keeps the
        // layout's default images.
        if (AppController.getUserProfile().getUserType().
                equalsIgnoreCase("corporate")) {
            addIcon.setImageResource(R.drawable.office_icon);
            nameIcon.setImageResource(R.drawable.office_icon);
        } else if (AppController.getUserProfile().getUserType()
                .equalsIgnoreCase("student")) {
            addIcon.setImageResource(R.drawable.collg_add);
            nameIcon.setImageResource(R.drawable.collg_name);
        }

        amLayoutOne = (RelativeLayout) findViewById(R.id.ft_am_p_1);
        amLayoutTwo = (RelativeLayout) findViewById(R.id.ft_am_p_2);
        pmLayoutOne = (RelativeLayout) findViewById(R.id.ft_pm_p_1);
        pmLayoutTwo = (RelativeLayout) findViewById(R.id.ft_pm_p_2);
        amText = (FontText) findViewById(R.id.ft_am);
        pmText = (FontText) findViewById(R.id.ft_pm);
        displayTime = (FontText) findViewById(R.id.text_time);

        // Only the outer AM and PM layouts listen for taps; the inner ones are just restyled by
        // highlightPeriod.
        amLayoutOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPeriod(true);
            }
        });
        pmLayoutOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPeriod(false);
            }
        });

        timePicker = (TimePicker) findViewById(R.id.dest_timePicker);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, 0);
        timePicker.setCalendar(calendar);
        timeLayout = (RelativeLayout) findViewById(R.id.time_rl);
        timeText = (FontText) findViewById(R.id.dest_time);
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // selectedTime is kept as "H:mm" in 24-hour form, so splitting on the colon gives
                // hour and minute; for example, "18:00" opens the dialog at 18 and 0.
                int hours = Integer.parseInt(selectedTime.split(":")[0]);
                int mins = Integer.parseInt(selectedTime.split(":")[1]);

                // Passing false shows a 12-hour clock with its own AM/PM, but the chosen time
                // still reaches timeSetListener as a 24-hour hourOfDay.
                timePickerDialog = new TimePickerDialog(DestinationDetails.this,
                        R.style.DialogTheme, timeSetListener, hours, mins, false);
                timePickerDialog.show();

            }
        });

        // Travel mode "passenger" gets the passenger wording; every other mode uses the dest_co
        // strings.
        if (AppController.getUserProfile().getUserTravelMode().equalsIgnoreCase("passenger")) {
            titleText.setText(getResources().getString(R.string.dest_pass_title));
            descText.setText(getResources().getString(R.string.dest_pass_desc));
        } else {
            titleText.setText(getResources().getString(R.string.dest_co_title));
            descText.setText(getResources().getString(R.string.dest_co_desc));
        }

        // Non-students, including users who are neither corporate nor student, see the office
        // wording.
        if (isStudent)
            departureLabel.setText("College departure time");
        else
            departureLabel.setText("Office departure time");

        addressText = (FontText) findViewById(R.id.dest_add);
        nameText = (FontText) findViewById(R.id.dest_name);
        // Labels are filled from the stored profile before the click handlers are set, so saved
        // values show at once.
        updateAddressText();
        updateNameText();

        addressLayout = (RelativeLayout) findViewById(R.id.rl_h_add);
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 44 is matched in onActivityResult to refresh the address label;
                // code 55 below does the same for the name.
                Intent intent = new Intent(DestinationDetails.this, DestinationAddressPicker.class);
                startActivityForResult(intent, 44);
            }
        });
        nameLayout = (RelativeLayout) findViewById(R.id.rl_h_name);
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DestinationDetails.this, DestinationNamePicker.class);
                startActivityForResult(intent, 55);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the labels unchanged. Both cases re-read the profile; the
        // returned Intent is not used here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 44:
                    updateAddressText();
                    break;

                case 55:
                    updateNameText();
                    break;
            }
        }
    }

    /**
     * Refreshes the address label from the profile's office, or shows
     * a prompt suited to the user type. Other user types leave the label untouched.
     */
    private void updateAddressText() {
        // Any exception, for example from a null user type, is printed, and the label keeps its
        // earlier text.
        try {
            String office = AppController.getUserProfile().getOffice();
            if (AppController.getUserProfile().getUserType().equalsIgnoreCase("corporate")) {
                if (office != null && !TextUtils.isEmpty(office))
                    addressText.setText(office);
                else
                    addressText.setText("Enter company address");
            } else if (AppController.getUserProfile().getUserType().
                    equalsIgnoreCase("student")) {
                if (office != null && !TextUtils.isEmpty(office))
                    addressText.setText(office);
                else
                    addressText.setText("Enter college address");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the stored company name for any user type. Only when that name is empty does it fall
     * back to a corporate or student prompt; other types keep the old text.
     */
    private void updateNameText() {
        try {
            String company_name = AppController.getUserProfile().getCompany_name();
            if (company_name != null && !TextUtils.isEmpty(company_name))
                nameText.setText(AppController.getUserProfile().getCompany_name());
            else {
                if (AppController.getUserProfile().getUserType().
                        equalsIgnoreCase("corporate"))
                    nameText.setText("Enter company name");
                else if (AppController.getUserProfile().getUserType().
                        equalsIgnoreCase("student"))
                    nameText.setText("Enter college name");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Moves selectedTime into the chosen half of the day, then restyles the toggles. With "18:00",
     * tapping AM gives hr 6, shows "6:00 AM" and stores "6:00". With "9:30", tapping PM shows
     * "9:30 PM" and stores "21:30". If the time is already in the chosen half, hr is unchanged,
     * displayTime is not touched, and selectedTime is rewritten with the same value.
     */
    private void selectPeriod(boolean am) {

        if (!suppressUpdate) {

            int hr = Integer.parseInt(selectedTime.split(":")[0]);
            // The minute stays a string so its zero padding survives; "05" remains "05".
            String mn = selectedTime.split(":")[1];

            if (am) {
                if (hr >= 12) {
                    hr = hr - 12;
                    displayTime.setText(hr + ":" + mn + " AM");
                }
            }
            if (!am) {
                if (hr < 12) {
                    displayTime.setText(hr + ":" + mn + " PM");
                    hr = hr + 12;
                }
            }

            selectedTime = hr + ":" + mn;

            Log.v(TAG, " dest : " + selectedTime);
        }

        highlightPeriod(am);
    }

    /**
     * The chosen side gets the filled secondary circle on both its layouts and white text. The
     * other side gets the ring on its outer layout, a white circle on its inner one, and black
     * text.
     */
    private void highlightPeriod(boolean am) {
        Drawable periAct = getResources().getDrawable(R.drawable.image_mask_ring_time);
        Drawable periSel = getResources().getDrawable(R.drawable.image_mask_circle_secondary);
        Drawable periDes = getResources().getDrawable(R.drawable.image_mask_circle_white);
        int unselectedTextColor = getResources().getColor(R.color.black);
        int selectedTextColor = getResources().getColor(R.color.white);

        if (am) {
            // View.setBackground exists from API 16 (Jelly Bean); older devices use
            // setBackgroundDrawable with the same drawables.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                amLayoutOne.setBackground(periSel);
                amLayoutTwo.setBackground(periSel);
                pmLayoutOne.setBackground(periAct);
                pmLayoutTwo.setBackground(periDes);
            } else {
                amLayoutOne.setBackgroundDrawable(periSel);
                amLayoutTwo.setBackgroundDrawable(periSel);
                pmLayoutOne.setBackgroundDrawable(periAct);
                pmLayoutTwo.setBackgroundDrawable(periDes);
            }
            amText.setTextColor(selectedTextColor);
            pmText.setTextColor(unselectedTextColor);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                pmLayoutOne.setBackground(periSel);
                pmLayoutTwo.setBackground(periSel);
                amLayoutOne.setBackground(periAct);
                amLayoutTwo.setBackground(periDes);
            } else {
                pmLayoutOne.setBackgroundDrawable(periSel);
                pmLayoutTwo.setBackgroundDrawable(periSel);
                amLayoutOne.setBackgroundDrawable(periAct);
                amLayoutTwo.setBackgroundDrawable(periDes);
            }
            pmText.setTextColor(selectedTextColor);
            amText.setTextColor(unselectedTextColor);
        }
    }

    /**
     * Validates with error toasts shown and writes nothing when any check fails; the boolean
     * result lets nextClick decide whether to contact the server.
     */
    private boolean saveTravelTime() {

        boolean isAllDone = validateAllFields(true);
        if (isAllDone) {
            int timeHour = Integer.parseInt(selectedTime.split(":")[0]);

            TravelPlan realPlanner = TravelPlan.getRealPlanner();

            // The AM/PM label follows the chosen hour; the server field always receives
            // selectedTime unchanged, e.g. "18:00" stores "6:00 PM" and "18:00".
            realPlanner.setTravelTime((timeHour + 11) % 12 + 1 + ":" + selectedTime.split(":")[1] + (timeHour < 12 ? " AM" : " PM"));
            realPlanner.setTravelTime24HrServer(selectedTime);
            realPlanner.save();

            // The profile gets the same 24-hour string twice, as the office departure time and
            // through setOfficeTimeMilli; updateProfile later sends ofc_etd from this value.
            AppController.getUserProfile().setOfc_etd(selectedTime);
            AppController.getUserProfile().setOfficeTimeMilli(selectedTime);

            // deleteProfileCache follows the save here, as it does again after a successful server
            // update.
            AppController.getUserProfile().save();
            AppController.deleteProfileCache();
        }
        return isAllDone;
    }

    private void goToHome() {
        Intent intent = new Intent(DestinationDetails.this, HomeActivity.class);
        // NEW_TASK with CLEAR_TASK removes this screen and everything beneath it, so Back from
        // home does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);

        // The extra event is sent only when Constants.fromPOM is set.
        if (Constants.fromPOM)
            Analytics.trackBranchEvent("POM_CARPOOL_ENABLED_DONE");
    }

    /**
     * Builds the 12-hour label for the dialog's result, returned under the keys "time" and "mode".
     * As a side effect it overwrites selectedTime with that 12-hour text, so onTimeSet must
     * replace it afterwards. For example, 13 and 5 give "1:05" with PM, 12 and 30 give "12:30"
     * with PM, and 9 and 0 give "9:00" with AM.
     */
    private HashMap<String, String> formatTime(int hours, int mins) {
        String modes = "AM";
        String timing;
        HashMap<String, String> formated = new HashMap<>();
        if (hours < 10) {
            timing = selectedTime = hours + "";
            modes = "AM";
        } else if (hours < 12) {
            timing = selectedTime = hours + "";
            modes = "AM";
        } else if (hours == 12) {
            timing = selectedTime = hours + "";
            modes = "PM";
        } else {
            int hr = hours - 12;
            timing = selectedTime = hr + "";
            modes = "PM";
        }
        String minute;

        // Minutes below ten are padded, so 5 becomes "05"; the hour is never padded.
        if (mins < 10) {
            minute = 0 + "" + mins;
        } else {
            minute = "" + mins;
        }

        selectedTime = selectedTime + ":" + minute;
        timing = timing + ":" + minute;

        formated.put("time", timing);
        formated.put("mode", modes);

        return formated;
    }


    /**
     * Handles the dialog's chosen time: formats the label, restores the 24-hour selectedTime, and
     * highlights AM or PM to match.
     */
    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
            // Raised for the whole update and cleared at the end; selectPeriod checks it to leave
            // selectedTime alone.
            suppressUpdate = true;

            HashMap<String, String> formated = formatTime(hourOfDay, minute);
            String timing = formated.get("time");
            String modes = formated.get("mode");

            // keep the selected time in 24-hour form
            String minuteText = minute < 10 ? "0" + minute : "" + minute;
            // Must run after formatTime, which leaves the 12-hour form in selectedTime; for 13:05
            // this stores "13:05" instead of "1:05".
            selectedTime = hourOfDay + ":" + minuteText;

            // The time row shows the time without a suffix, while displayTime adds " AM" or " PM".
            timeText.setText(timing);
            if (modes.equalsIgnoreCase("AM")) {
                highlightPeriod(true);
                displayTime.setText(timing + " AM");
            } else {
                displayTime.setText(timing + " PM");
                highlightPeriod(false);
            }

            suppressUpdate = false;
        }
    };

    /**
     * Holds the chosen departure time in 24-hour "H:mm" form without hour padding (e.g. "18:00",
     * "9:05"). It starts at "18:00" to match the picker's preset calendar in initViews.
     */
    private String selectedTime = "18:00";

    /*Validation code starts here*/
    public boolean validateAllFields(boolean displayError) {
        // Checks run in a fixed order and the first failure returns false: name, address text,
        // office coordinates, then home and office coordinates being different. With displayError
        // false, the same checks run without toasts.
        String company_name = AppController.getUserProfile().getCompany_name();

        if (company_name == null || TextUtils.isEmpty(company_name)) {
            if (displayError) {
                if (isStudent)
                    showToast("Please select college name", true, false);
                else
                    showToast("Please select company name", true, false);
            }
            return false;
        }

        String office = AppController.getUserProfile().getOffice();

        if (office == null || TextUtils.isEmpty(office)) {
            if (displayError) {
                if (isStudent)
                    showToast("Please select college location", true, true);
                else
                    showToast("Please select company location", true, true);
            }
            return false;
        }

        // Address text alone is not enough; the stored office location must parse into a
        // LocationParam with non-empty latitude and longitude.
        LocationParam locationParam = ActivityUtils.getLocationObjFromString(AppController.getUserProfile().getOfc_loc());

        if (locationParam == null || locationParam.getLng() == null
                || locationParam.getLat() == null || TextUtils.isEmpty(locationParam.getLat())
                || TextUtils.isEmpty(locationParam.getLng())) {
            if (displayError) {
                if (isStudent)
                    showToast("Please select college location from auto suggestions only", true, true);
                else
                    showToast("Please select office location from auto suggestions only", true, true);
            }
            return false;
        }

        LocationParam homeLocation = ActivityUtils.getLocationObjFromString(AppController.getUserProfile().getHome_loc());
        // Coordinates are compared as strings, ignoring case. If the home location is missing or
        // lacks coordinates, this check passes.
        if (homeLocation != null && homeLocation.getLng() != null && homeLocation.getLat() != null
                && homeLocation.getLng().equalsIgnoreCase(locationParam.getLng())
                && homeLocation.getLat().equalsIgnoreCase(locationParam.getLat())) {
            if (displayError) {
                if (isStudent)
                    showToast("Home location and college location should be different.", true, true);
                else
                    showToast("Home location and office location should be different.", true, true);
            }
            return false;
        }

        return true;
    }


    /**
     * The server is contacted only after local validation and saving both succeed.
     */
    public void nextClick(View v) {
        boolean validated = saveTravelTime();
        if (validated) {
            updateProfile();
        }
    }

    /**
     * Posts the profile's locations, departure times and company to the quick update URL with task
     * code 29. An indeterminate progress dialog stays up until a response handler dismisses it.
     */
    private void updateProfile() {
        final MaterialDialog progressDialog = new MaterialDialog.Builder(this)
                .title("Updating details...")
                .content("Please wait while we update your details")
                .progress(true, 0).progressIndeterminateStyle(true).show();

        ParamObject userData = new ParamObject();
        userData.setTaskCode(29);
        userData.setUrl(OrahiApi.URL_UPDATE_PROFILE_QUICK);
        userData.setClassType(UpdateProfileResponse.class);
        userData.setRequestMethod(RequestMethod.POST);

        final HashMap<String, String> map = new HashMap<>();
        map.put("id", AppController.getUserProfile().getUserID());

        boolean isStudent = AppController.getUserProfile().getUserType().equalsIgnoreCase("student");
        String home = AppController.getUserProfile().getHome();
        String office = AppController.getUserProfile().getOffice();
        String h_loc = AppController.getUserProfile().getHome_loc();
        String o_loc = AppController.getUserProfile().getOfc_loc();
        String h_etd = AppController.getUserProfile().getHome_etd();
        String o_etd = AppController.getUserProfile().getOfc_etd();
        String comp_id = AppController.getUserProfile().getComp_id();
        String companyName = AppController.getUserProfile().getCompany_name();

        // Only non-empty values are added, so a blank field is left out of the request rather than
        // sent empty.
        if (!TextUtils.isEmpty(home))
            map.put("home_loc_text", home);

        if (!TextUtils.isEmpty(office))
            map.put("office_loc_text", office);

        if (!TextUtils.isEmpty(h_loc))
            map.put("home_loc", h_loc);

        if (!TextUtils.isEmpty(o_loc))
            map.put("ofc_loc", o_loc);

        if (!TextUtils.isEmpty(h_etd))
            map.put("home_etd", h_etd);

        if (!TextUtils.isEmpty(o_etd))
            map.put("ofc_etd", o_etd);


        // Students always send comp_id "other" with the company name, even when a company id is
        // stored; other users do this only when comp_id is empty.
        if (!isStudent && !TextUtils.isEmpty(comp_id))
            map.put("comp_id", comp_id);
        else {
            map.put("comp_id", "other");
            map.put("company_name_other", companyName);
        }

        HashMap<String, String> params = Utility.getInitialParams(map);
        userData.setParams(params);

        // Copies the final request params so both analytics events below report exactly what was
        // sent.
        final HashMap<String, Object> trackingParams = new HashMap<>();
        trackingParams.putAll(params);

        AppVolley.processRequest(userData, new VolleyListener() {
            @Override
            public void onSuccessResponse(SMResponse result, int from) {
                // On success the server message is shown, the profile is marked as having
                // destination details, the preference flag is set true, registration events are
                // sent, and the user moves to home. Any exception is printed.
                try {
                    Analytics.trackEventWithProperties(
                            "ACTION_USER",
                            "LOCATIONS_DETAILS_CAPTURED", trackingParams);

                    UpdateProfileResponse apiResponse = (UpdateProfileResponse) result.getResponse();
                    showToast(apiResponse.getMsg(), false, false);

                    AppController.getUserProfile().setDestDetailsSaved(true);
                    AppController.getUserProfile().save();
                    AppController.deleteProfileCache();

                    OPref.saveData("is_loc_details_entered", true);

                    trackRegistration();

                    progressDialog.dismiss();
                    goToHome();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureResponse(SMResponse errorResponse, int from) {
                Analytics.trackEventWithProperties(
                        "ACTION_USER",
                        "LOCATIONS_DETAILS_FAILED", trackingParams);
                // On failure the preference flag is set false and the server message is shown; the
                // user stays here and can press Next again.
                try {
                    UpdateProfileResponse apiResponse = (UpdateProfileResponse) errorResponse.getResponse();
                    OPref.saveData("is_loc_details_entered", false);
                    progressDialog.dismiss();
                    showToast(apiResponse.getMsg(), true, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Always sends af_location_coordinates with the user id. Onboarding type "carpool" adds the
     * carpool completion events. A null type, or any type other than "pom" and "carpool", adds the
     * regular ones, since && binds tighter than || in that test. Type "pom" sends neither.
     */
    private void trackRegistration() {
        try {
            String onBoardingType = Constants.getOnboardingType();

            HashMap<String, Object> eventParams = new HashMap<>();
            eventParams.put("user_id", AppController.getUserProfile().getUserID());
            AppsFlyerLib.getInstance().trackEvent(this, "af_location_coordinates", eventParams);

            if (onBoardingType != null && onBoardingType.equalsIgnoreCase("carpool")) {
                AppController.getkTracker().event("registration_completed_carpool", "true");
                try {
                    AppsFlyerLib.getInstance().trackEvent(this, "registration_completed_carpool", eventParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                if (onBoardingType == null
                        || !onBoardingType.equalsIgnoreCase("pom") && !onBoardingType.equalsIgnoreCase("carpool")) {
                    AppController.getkTracker().event("registration_completed_regular", "true");

                    // Adds to the same map used above, so the regular event carries user_id again
                    // plus user_type "pom".
                    eventParams.put("user_id", AppController.getUserProfile().getUserID());
                    eventParams.put("user_type", "pom");
                    AppsFlyerLib.getInstance().trackEvent(DestinationDetails.this, "registration_completed_regular", eventParams);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
