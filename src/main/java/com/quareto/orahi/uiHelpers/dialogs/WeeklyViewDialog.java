/*
 * Shows a full-screen dialog with one row per weekday, each holding a morning slot (mode "0") and
 * an evening slot (mode "1"). When the view is created, any plan cached in
 * Constants.weeklyResponse is drawn first, and then a fresh plan is requested; a successful reply
 * is cached, passed to WeeklySchedule.saveWeeklySchedule and drawn again. Tapping a slot copies it
 * into the shared TravelPlan and Constants.travelPlanWeekly, marks it read, tells the
 * WeeklyListener and closes the dialog. Tapping a "Fix MY Ride" status asks for confirmation and
 * posts a ride invite; when that succeeds, the plan is reloaded. Activity, context and listener
 * are static, so every instance shares them.
 */
package com.quareto.orahi.uiHelpers.dialogs;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.activeandroid.query.Select;
import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.quareto.orahi.AppController;
import com.quareto.orahi.R;
import com.quareto.orahi.enums.RequestMethod;
import com.quareto.orahi.listeners.VolleyListener;
import com.quareto.orahi.listeners.WeeklyListener;
import com.quareto.orahi.models.GenericResponse;
import com.quareto.orahi.models.ParamObject;
import com.quareto.orahi.models.user.TravelPlan;
import com.quareto.orahi.models.weekly.WeeklyResponse;
import com.quareto.orahi.models.weekly.WeeklySchedule;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.uiHelpers.BadgeView;
import com.quareto.orahi.uiHelpers.view.FloatingEditText;
import com.quareto.orahi.uiHelpers.view.FontText;
import com.quareto.orahi.uiHelpers.view.MyToast;
import com.quareto.orahi.utilities.ActivityUtils;
import com.quareto.orahi.utilities.Constants;
import com.quareto.orahi.utilities.OrahiApi;
import com.quareto.orahi.utilities.Util;
import com.quareto.orahi.utilities.Utility;
import com.quareto.orahi.volley.AppVolley;
import com.quareto.orahi.volley.SMResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class WeeklyViewDialog extends DialogFragment implements VolleyListener {
    public static String TAG = "WeeklyViewDialog";
    View rootView;
    LinearLayout scheduleContainer;
    RelativeLayout parentLayout;
    /**
     * Static and shared by all instances: the most recent newInstance or onAttach call decides
     * which context every instance uses for badges and toasts.
     */
    static Context context;
    static Activity activity;
    private ProgressBar progressBar;
    private ProgressDialog loadingDialog;
    private FontText noPlannerText;
    // counts taps on "Fix MY Ride" so only one confirmation dialog is shown at a time
    private int clickCount = 0;
    /**
     * Lets show() ignore a second call while the dialog is already up; onDismiss sets it back to
     * false.
     */
    private boolean isShowing = false;
    /**
     * Set only in newInstance; onScheduleSelected calls it once a slot has been copied into the
     * planner.
     */
    static WeeklyListener weeklyListener;

    public WeeklyViewDialog() {

    }


    /**
     * Puts the activity, context and listener into the static fields rather than into the
     * arguments, so the Bundle attached here stays empty.
     */
    public static WeeklyViewDialog newInstance(Activity activityFrag,
                                               Context contextArg,
                                               WeeklyListener weeklyListenerArg) {
        context = contextArg;
        activity = activityFrag;
        weeklyListener = weeklyListenerArg;
        WeeklyViewDialog dialog = new WeeklyViewDialog();
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        return dialog;
    }


    @Override
    public void onAttach(Activity activityArg) {
        super.onAttach(activityArg);
        // Points both statics at the activity this fragment is attaching to, so they follow the
        // current host after the fragment is attached again.
        activity = activityArg;
        context = activityArg;
    }

    @Override
    public void onDetach() {
        // Clears the statics only if they still refer to this fragment's own activity, so a newer
        // instance attached elsewhere keeps its references. The context is swapped for the
        // application context rather than nulled.
        if (activity == getActivity()) {
            activity = null;
            if (context != null) {
                context = context.getApplicationContext();
            }
        }
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.trackScreen("WEEKLY_VIEW");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Android requires window features to be requested before content is added, so this comes
        // before the inflate.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.weekly_view_layout, parent);
        noPlannerText = (FontText) rootView.findViewById(R.id.noPlanner);
        FloatingEditText status = (FloatingEditText) rootView.findViewById(R.id.status);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        parentLayout = (RelativeLayout) rootView.findViewById(R.id.parentLayout);
        // The window is stretched to full screen in onStart, so this outer layout stands in for
        // the area outside the dialog: tapping it closes the dialog.
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        scheduleContainer = (LinearLayout) rootView.findViewById(R.id.rideSchedule);
        // Runs only after every view above is bound, because renderSchedules uses
        // scheduleContainer, noPlannerText and progressBar straight away.
        loadWeeklyPlan();
        return rootView;
    }

    /**
     * Draws the cached plan at once, if there is one, so the rows appear before the network reply.
     * The request under task code 47 then comes back through onSuccessResponse or
     * onFailureResponse, which draw the rows again.
     */
    private void loadWeeklyPlan() {
        if (Constants.weeklyResponse != null) {
            renderSchedules(Constants.weeklyResponse.getData());
        }
        ParamObject paramObject = new ParamObject();
        paramObject.setTaskCode(47);
        paramObject.setClassType(WeeklyResponse.class);
        paramObject.setRequestMethod(RequestMethod.GET);
        paramObject.setUrl(OrahiApi.URL_GET_WEEKLY_PLAN);
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("id", AppController.getUserProfile().getUserID());
        paramObject.setParams(Utility.getInitialParams(parmas));
        AppVolley.processRequest(paramObject, this);
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A repeated show() while this instance is already showing is dropped rather than adding
        // the fragment twice.
        if (!isShowing) {
            super.show(manager, tag);
            isShowing = true;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the global Constants.isShowingWeeklyPlanner flag along with the local one; this
        // class clears that global flag but never sets it.
        isShowing = false;
        super.onDismiss(dialog);
        Constants.isShowingWeeklyPlanner = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            getDialog().getWindow().setWindowAnimations(R.style.DialogAnimationZoom);
            // The full-screen size and transparent background let parentLayout fill the screen and
            // catch outside taps, which setCanceledOnTouchOutside alone would not get here.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    public void dismissDialog() {
        dismiss();
    }

    @Override
    public void onSuccessResponse(SMResponse response, int taskCode) {
        try {
            // Runs for both task codes; for 47 no loading dialog was opened, so hideLoading finds
            // nothing showing and does nothing.
            hideLoading();
            GenericResponse genericResponse = null;
            switch (taskCode) {
                case 47:
                    WeeklyResponse weeklyResponse = (WeeklyResponse) response.getResponse();
                    // Caches the reply so the next time the dialog opens, or the next failed
                    // refresh, can draw it without waiting for the network.
                    Constants.weeklyResponse = weeklyResponse;
                    // Called before drawing because updateUnreadBadge and markAsRead look up
                    // stored WeeklySchedule rows by date and mode.
                    WeeklySchedule.saveWeeklySchedule(weeklyResponse.getData());
                    renderSchedules(weeklyResponse.getData());
                    break;
                case 7:
                    genericResponse = (GenericResponse) response.getResponse();
                    // Only a true status gives a success toast and reloads the plan so the slot
                    // shows its new status; a false status is passed over without any message.
                    if (genericResponse.isStatus()) {
                        showMessage(genericResponse.getMsg(), false);
                        loadWeeklyPlan();
                    }
                    break;
            }
        } catch (Exception e) {
            showMessage("Oops!Some error occured.Please try again later.", true);
        }
    }

    /**
     * Rebuilds every row from scratch. An empty list shows the no-planner text instead of empty
     * days, and any exception while building rows shows that text as well.
     */
    private void renderSchedules(List<WeeklySchedule> weeklySchedules) {
        if (scheduleContainer.getChildCount() > 0) {
            scheduleContainer.removeAllViews();
        }
        if (weeklySchedules.size() > 0) {
            try {
                List<String> dateArray = new ArrayList<>();
                // Row i takes its date from serverDates and its label from weekdayNames, so both
                // lists must follow the same order.
                List<String> serverDates = Util.getDayOfWeekListForSetting();
                List<String> weekdayNames = Util.getWeekDaysFromToday();

                // dateArray is indexed by the same i as weekdayNames below, so serverDates must be at
                // least as long as weekdayNames or the loop throws and the catch shows the no-planner
                // text.
                for (int i = 0; i < serverDates.size(); i++) {
                    dateArray.add(serverDates.get(i));
                }
                for (int i = 0; i < weekdayNames.size(); i++) {

                    final FontText morningView;
                    final FontText nightView;
                    FontText morningViewStatus;
                    FontText eveningViewStatus;
                    LayoutInflater layoutInflater = activity.getLayoutInflater();
                    View view = layoutInflater.inflate(R.layout.weekly_item, null);
                    morningView = (FontText) view.findViewById(R.id.morning_view_details_1);
                    nightView = (FontText) view.findViewById(R.id.evening_view_details_1);
                    morningViewStatus = (FontText) view.findViewById(R.id.morning_status_1);
                    eveningViewStatus = (FontText) view.findViewById(R.id.evening_status_1);

                    // Keeps three letters and capitalises the first one: "monday" becomes "Mon". A
                    // name shorter than three characters throws, and the catch below shows the
                    // no-planner text.
                    String strDay = weekdayNames.get(i).substring(0, 3);
                    strDay = String.valueOf(strDay.charAt(0)).toUpperCase() + strDay.substring(1, strDay.length());
                    FontText day = (FontText) view.findViewById(R.id.day_1);
                    day.setText(strDay);

                    Calendar weeklyPlannerDate = Calendar.getInstance();
                    String dt = "";
                    weeklyPlannerDate = Util.getDateToCal(dateArray.get(i));

                    // Only the first row uses getDateTitle; every later row uses
                    // getDateWithoutYear.
                    if (i == 0) {
                        dt = Util.getDateTitle(weeklyPlannerDate);
                    } else {
                        dt = Util.getDateWithoutYear(weeklyPlannerDate);
                    }

                    FontText date = (FontText) view.findViewById(R.id.date_1);
                    date.setText(dt);

                    // Placeholder slots are built for days the server did not return. Morning uses
                    // the profile's home ETD and evening the office ETD, with travel_status "0"
                    // and no rs_status, so tapping an empty slot still opens the planner for that
                    // date.
                    WeeklySchedule weeklySchedule = new WeeklySchedule();
                    weeklySchedule.setDate(dateArray.get(i));
                    weeklySchedule.setMode("0");
                    weeklySchedule.setTravel_status("0");
                    weeklySchedule.setEtd(AppController.getUserProfile().getHome_etd());


                    WeeklySchedule weeklyScheduleNight = new WeeklySchedule();
                    weeklyScheduleNight.setDate(dateArray.get(i));
                    weeklyScheduleNight.setMode("1");
                    weeklyScheduleNight.setTravel_status("0");
                    weeklyScheduleNight.setEtd(AppController.getUserProfile().getOfc_etd());

                    FontText morningTime = (FontText) view.findViewById(R.id.morning_time_1);
                    morningTime.setText("-");
                    morningViewStatus.setText("-");
                    morningViewStatus.setTextColor(activity.getResources().getColor(R.color.appColor21));
                    morningView.setTag(weeklySchedule);

                    FontText eveningTime = (FontText) view.findViewById(R.id.evening_time_1);
                    eveningTime.setText("-");
                    eveningViewStatus.setText("-");
                    eveningViewStatus.setTextColor(activity.getResources().getColor(R.color.appColor21));
                    nightView.setTag(weeklyScheduleNight);

                    // Only the first schedule matching this date and mode is used; later
                    // duplicates are skipped. Dates are compared as strings, ignoring case, so the
                    // server's date text must match serverDates exactly.
                    boolean isMorningSet = false;
                    boolean isEveningSet = false;
                    for (int j = 0; j < weeklySchedules.size(); j++) {
                        if (dateArray.get(i).equalsIgnoreCase(weeklySchedules.get(j).getDate())) {
                            if (weeklySchedules.get(j).getMode().equalsIgnoreCase("0")) {
                                if (!isMorningSet) {
                                    isMorningSet = true;
                                    // A null or empty ETD shows "-" instead of a time.
                                    if (weeklySchedules.get(j).getEtd() != null && !TextUtils.isEmpty(weeklySchedules.get(j).getEtd())) {
                                        morningTime.setText(Util.getTimeFromETD(weeklySchedules.get(j).getEtd()));
                                    } else {
                                        morningTime.setText("-");
                                    }
                                    // Decides the badge from the server schedule, then swaps the
                                    // tag so a tap opens the server entry instead of the
                                    // placeholder.
                                    updateUnreadBadge(morningView, weeklySchedules.get(j));
                                    morningView.setTag(weeklySchedules.get(j));
                                    // Slots with no server entry never reach this call, so their
                                    // status stays "-" and gets no click handler.
                                    setStatusText(morningViewStatus, weeklySchedules.get(j).getRs_status(), weeklySchedules.get(j));
                                }
                            }
                            if (weeklySchedules.get(j).getMode().equalsIgnoreCase("1")) {
                                if (!isEveningSet) {
                                    isEveningSet = true;
                                    if (weeklySchedules.get(j).getEtd() != null && !TextUtils.isEmpty(weeklySchedules.get(j).getEtd())) {
                                        eveningTime.setText(Util.getTimeFromETD(weeklySchedules.get(j).getEtd()));
                                    } else {
                                        eveningTime.setText("-");
                                    }
                                    updateUnreadBadge(nightView, weeklySchedules.get(j));
                                    nightView.setTag(weeklySchedules.get(j));
                                    setStatusText(eveningViewStatus, weeklySchedules.get(j).getRs_status(), weeklySchedules.get(j));
                                }

                            }
                        }
                    }

                    // The tag is read when the tap happens, so the handler receives whichever
                    // schedule was set last: the server entry if one matched, otherwise the
                    // placeholder.
                    morningView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WeeklySchedule weeklySchedule = (WeeklySchedule) v.getTag();
                            onScheduleSelected(weeklySchedule);
                        }
                    });

                    nightView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WeeklySchedule weeklySchedule = (WeeklySchedule) v.getTag();
                            onScheduleSelected(weeklySchedule);
                        }
                    });

                    scheduleContainer.addView(view);


                }
                // Reached only if every row was built; shows the list and hides both the
                // no-planner text and the spinner.
                scheduleContainer.setVisibility(View.VISIBLE);
                noPlannerText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);

            } catch (Exception e) {
                e.printStackTrace();
                noPlannerText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        } else {
            noPlannerText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void updateUnreadBadge(FontText text, WeeklySchedule weeklySchedule) {
        try {
            if (weeklySchedule.getRs_status() != null) {
                WeeklySchedule weeklySchedule1 = new Select().from(WeeklySchedule.class).where("date=?", weeklySchedule.getDate()).and("mode = ?", weeklySchedule.getMode()).executeSingle();
                boolean isRead = weeklySchedule1.getRead();
                if (!isRead) {
                    String status = weeklySchedule.getRs_status();
                    if (status.equalsIgnoreCase("0") || status.equalsIgnoreCase("1") || status.equalsIgnoreCase("3")) {

                        // Uses the static context, which may already be the application context if
                        // this fragment was detached.
                        BadgeView badge = new BadgeView(context, text);
                        badge.setHeight(20);
                        badge.setWidth(20);
                        badge.setBackground(context.getResources().getDrawable(R.drawable.image_mask_circle_secondary));
                        badge.setText("");
                        badge.show(true);
                    }
                }
            } else {
                markAsRead(weeklySchedule);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Fills both the shared map and the TravelPlan before saving. The first five characters of the
     * ETD are kept as the 24-hour time, so an ETD such as "08:30:00" gives "08:30". A null ETD, or
     * one shorter than five characters, throws; the catch only prints it, so nothing later in the
     * method runs and the dialog stays open.
     */
    private void onScheduleSelected(WeeklySchedule weeklySchedule) {
        try {
            Constants.travelPlanWeekly = new HashMap<>();
            Constants.travelPlanWeekly.put("time24Server", weeklySchedule.getEtd().substring(0, 5));
            Constants.travelPlanWeekly.put("dateServer", weeklySchedule.getDate());
            Constants.travelPlanWeekly.put("ridingMode", weeklySchedule.getMode());

            TravelPlan travelPlan = TravelPlan.getRealPlanner();
            travelPlan.setTravelTime24HrServer(weeklySchedule.getEtd().substring(0, 5));
            travelPlan.setTravelDateCache(weeklySchedule.getDate());
            travelPlan.setTravelDate(weeklySchedule.getDate());
            travelPlan.setRidingMode(weeklySchedule.getMode());
            Calendar weeklyPlannerDate = Calendar.getInstance();
            weeklyPlannerDate = Util.getDateToCal(weeklySchedule.getDate());

            travelPlan.setTravelDateTitle(Util.getDateTitle(weeklyPlannerDate));
            travelPlan.setTravelDateWithoutYear(Util.getDateWithoutYear(weeklyPlannerDate));

            // travel_status "0" becomes passenger and any other value carowner; placeholder slots
            // always set "0".
            if (weeklySchedule.getTravel_status().equalsIgnoreCase("0")) {
                travelPlan.setTravelMode("passenger");
            } else {
                travelPlan.setTravelMode("carowner");
            }
            travelPlan.setTravelTime(Util.getTimeFromETD(weeklySchedule.getEtd()));
            // Mode "0" puts Home first in the travel type and any other mode puts it last. When
            // the slot is today and has an ETD, that ETD also replaces the profile's home or
            // office ETD, which later placeholder slots use as their default.
            if (weeklySchedule.getMode().equalsIgnoreCase("0")) {
                travelPlan.setTravelType("Home-" + ActivityUtils.getDestinationLabel(AppController.getUserProfile().getUserType(), "camel"));
                if (weeklySchedule.getEtd() != null && Util.checkifdateToday(weeklySchedule.getDate()) && !TextUtils.isEmpty(weeklySchedule.getEtd())) {
                    AppController.getUserProfile().setHome_etd(weeklySchedule.getEtd());
                    AppController.getUserProfile().save();
                }
            } else {
                travelPlan.setTravelType(ActivityUtils.getDestinationLabel(AppController.getUserProfile().getUserType(), "camel") + "-Home");
                if (weeklySchedule.getEtd() != null && Util.checkifdateToday(weeklySchedule.getDate()) && !TextUtils.isEmpty(weeklySchedule.getEtd())) {
                    AppController.getUserProfile().setOfc_etd(weeklySchedule.getEtd());
                    AppController.getUserProfile().save();
                }
            }

            // The order matters: the plan is saved and the row marked read before the listener is
            // told, and dismiss comes last so the listener runs while the dialog is still
            // attached.
            travelPlan.save();
            markAsRead(weeklySchedule);
            HashMap properties = new HashMap<>();
            properties.put("date", weeklySchedule.getDate());
            properties.put("mode", weeklySchedule.getMode());
            Analytics.trackEventWithProperties("ACTION_USER,VIEW", "VIEW_DAY_DETAILS", properties);
            weeklyListener.onViewDetailsClicked(true);
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the stored row by date and mode and does nothing when there is no match, so
     * placeholder slots are harmless here.
     */
    private void markAsRead(WeeklySchedule weeklySchedule) {
        WeeklySchedule weeklySchedule1 = new Select().from(WeeklySchedule.class).where("date=?", weeklySchedule.getDate()).and("mode = ?", weeklySchedule.getMode()).executeSingle();
        if (weeklySchedule1 != null) {
            weeklySchedule1.setRead(true);
            weeklySchedule1.save();
        }
    }


    @Override
    public void onFailureResponse(SMResponse smResponse, int taskCode) {
        try {
            hideLoading();
            switch (taskCode) {
                case 47:
                    // The failure body is cast to WeeklyResponse only to read its message. An
                    // exception here goes to the outer catch, which shows the generic toast, and
                    // the fallback redraw below is skipped.
                    WeeklyResponse weeklyResponse = (WeeklyResponse) smResponse.getResponse();
                    showMessage(weeklyResponse.getMsg(), true);
                    // On a failed refresh the last cached plan is shown again; if there is none
                    // or drawing it throws, an empty list is drawn so the no-planner text appears.
                    try {
                        if (Constants.weeklyResponse != null) {
                            renderSchedules(Constants.weeklyResponse.getData());
                        } else {
                            renderSchedules(new ArrayList<WeeklySchedule>());
                        }
                    } catch (Exception e) {
                        renderSchedules(new ArrayList<WeeklySchedule>());
                    }

                    break;
                case 7:
                    // A failed ride invite shows the server's message only; the plan is not
                    // reloaded.
                    GenericResponse genericResponse = (GenericResponse) smResponse.getResponse();
                    showMessage(genericResponse.getMsg(), true);
                    break;
            }
        } catch (Exception e) {
            showMessage("Oops!Some error occured.Please try again later.", true);
        }

    }

    /**
     * Uses the static context, which falls back to the application context on detach, so messages
     * can still be shown after this fragment is detached.
     */
    private void showMessage(String message, boolean error) {
        if (error) {
            MyToast.showError(context, message, false);
        } else {
            MyToast.showSuccess(context, message, false);
        }
        return;
    }

    /**
     * Opens a blocking loading dialog that stays up until either response handler calls
     * hideLoading. The request carries the user id, date, mode and via=top under task code 7. The
     * analytics event is logged as soon as the request is sent, not when it succeeds.
     */
    void requestRideInvite(WeeklySchedule weeklySchedule) {
        showLoading();
        ParamObject paramObject = new ParamObject();
        paramObject.setTaskCode(7);
        paramObject.setClassType(GenericResponse.class);
        paramObject.setRequestMethod(RequestMethod.POST);
        paramObject.setUrl(OrahiApi.URL_RIDE_INVITE);
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("id", AppController.getUserProfile().getUserID());
        parmas.put("date", weeklySchedule.getDate());
        parmas.put("mode", weeklySchedule.getMode());
        parmas.put("via", "top");
        paramObject.setParams(Utility.getInitialParams(parmas));
        AppVolley.processRequest(paramObject, this);
        HashMap trackMap = new HashMap();
        trackMap.put("mode", weeklySchedule.getMode());
        Analytics.trackEventWithProperties("ACTION_USER", "FIX_MY_RIDE_PLANNER", trackMap);
    }


    /**
     * A null status is treated as "-1". Statuses "-1", "2", "4" and "5" become the fix-ride
     * button. "0" (Awaiting) and "1" (Received) use the pending colour, "3" (Fixed) the confirmed
     * colour and "6" (Completed) the settled colour. Any other value keeps "-". If the status
     * view's parent is not a LinearLayout, the cast throws, the exception is swallowed and the
     * slot keeps "-".
     */
    void setStatusText(FontText status, String rs_status, WeeklySchedule weeklySchedule) {
        try {
            if (rs_status == null) {
                rs_status = "-1";
            }
            LinearLayout back_container = (LinearLayout) status.getParent();
            switch (rs_status) {
                case "-1":
                    setFixRideButton(status, weeklySchedule);
                    break;
                case "0":
                    status.setText("Awaiting");
                    // Colours need the activity's resources, so when the activity is null the text
                    // changes but the colours do not.
                    if (activity != null) {
                        back_container.setBackgroundColor(activity.getResources().getColor(R.color.weekPendingColor));
                        status.setTextColor(activity.getResources().getColor(R.color.white));
                    }
                    break;
                case "1":

                    status.setText("Received");
                    if (activity != null) {
                        back_container.setBackgroundColor(activity.getResources().getColor(R.color.weekPendingColor));
                        status.setTextColor(activity.getResources().getColor(R.color.white));
                    }
                    break;
                case "2":
                    setFixRideButton(status, weeklySchedule);
                    break;
                case "3":
                    status.setText("Fixed");
                    if (activity != null) {
                        back_container.setBackgroundColor(activity.getResources().getColor(R.color.weekConfirmedColor));
                        status.setTextColor(activity.getResources().getColor(R.color.white));
                    }
                    break;
                case "4":
                    setFixRideButton(status, weeklySchedule);
                    break;
                case "5":
                    setFixRideButton(status, weeklySchedule);
                    break;
                case "6":
                    status.setText("Completed");
                    if (activity != null) {
                        back_container.setBackgroundColor(activity.getResources().getColor(R.color.weekSettledColor));
                        status.setTextColor(activity.getResources().getColor(R.color.white));
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Tags the status view with the schedule and opens a confirmation dialog when it is tapped.
     * The row is marked read because the statuses that reach this method are never badged, so
     * there is nothing left to flag.
     */
    private void setFixRideButton(FontText status, WeeklySchedule weeklySchedule) {
        status.setText("Fix MY Ride");

        status.setTag(weeklySchedule);
        status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final WeeklySchedule weeklySchedule1 = (WeeklySchedule) v.getTag();
                // The dialog is built on every tap, but clickCount lets only the first tap show
                // it. For example, a double tap shows one dialog and leaves clickCount at 2 until
                // that dialog is dismissed.
                AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(activity);
                builder.setMessage("Do you want Orahi to fix your ride ?");
                builder.setTitle("Confirm.");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts the invite; closing the confirmation dialog then triggers the
                        // dismiss listener, which sets clickCount back to 0 so the button can be
                        // used again.
                        requestRideInvite(weeklySchedule1);
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Set back to zero however the confirmation dialog closes, whether by Yes,
                        // No or going back.
                        clickCount = 0;
                    }
                });
                if (clickCount == 0) {
                    builder.show();
                }
                clickCount++;
            }
        });
        if (activity != null) {
            status.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        }
        markAsRead(weeklySchedule);
    }

    /**
     * Creates a new dialog only when none is showing, so a second invite started while one is
     * pending does not open another. It cannot be cancelled, so only a response closes it.
     */
    private void showLoading() {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new ProgressDialog(activity);
            loadingDialog.setMessage("Loading...");
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
    }

    /**
     * Called first in both response handlers; it does nothing when no loading dialog is showing,
     * as after the plan request.
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            Utility.dismissProgress(loadingDialog);
        }
    }


}
