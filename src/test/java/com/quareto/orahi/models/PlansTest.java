/*
 * Runs the plan models' helpers with the stored profile and static times that their callers set.
 * The cache planner is built from the saved profile and the home and destination times when none
 * exists, and the real planner is expected to agree with it. Weekly schedule saves replace a day's
 * row and keep its read flag only while the ride status is unchanged.
 */
package com.quareto.orahi.models;

import static org.junit.Assert.assertEquals;

import com.activeandroid.query.Select;
import com.quareto.orahi.AppRun;
import com.quareto.orahi.models.user.TravelPlan;
import com.quareto.orahi.models.user.UserProfile;
import com.quareto.orahi.models.weekly.WeeklySchedule;
import com.quareto.orahi.utilities.Constants;
import com.quareto.orahi.utilities.Util;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** TravelPlan and WeeklySchedule helpers, run as their callers would. */
@RunWith(RobolectricTestRunner.class)
public class PlansTest {
    private final AppRun app = new AppRun();

    @Test
    public void cachePlanner_isSeededWithTheNextTripWhenMissing() {
        // getCachePlanner builds its plan from the saved corporate profile and the static times
        // below.
        UserProfile profile = new UserProfile();
        profile.setUserType("corporate");
        profile.save();
        // a start hour no clock hour passes: the next trip is the one from home, today
        Constants.homeTimeText = "23:00";
        Constants.destinationTimeText = "23:30";
        TravelPlan cache = TravelPlan.getCachePlanner();
        // Planner type "1", home to office, dated today in the server's date form.
        assertEquals(Arrays.asList("1", "Home-Office", Util.getCurrentDateServer(null)),
                Arrays.asList(cache.getPlannerType(), cache.getTravelType(), cache.getTravelDate()));
        assertEquals(cache.getTravelDate(), TravelPlan.getRealPlanner().getTravelDate());
        // The times are static and shared across tests, so they are cleared again.
        Constants.homeTimeText = Constants.destinationTimeText = null;
    }

    /**
     * A fixed day and morning mode, so every save below targets the same stored day and only the
     * status differs.
     */
    private static WeeklySchedule day(String status) {
        WeeklySchedule day = new WeeklySchedule();
        day.setDate("2030-01-07");
        day.setMode("0");
        day.setRs_status(status);
        return day;
    }

    private static boolean read() {
        return new Select().from(WeeklySchedule.class).<WeeklySchedule>executeSingle().getRead();
    }

    @Test
    public void weeklySchedule_aChangedRideStatusMarksTheDayUnread() {
        WeeklySchedule.saveWeeklySchedule(Collections.singletonList(day("0")));
        WeeklySchedule stored = new Select().from(WeeklySchedule.class).executeSingle();
        stored.setRead(true);
        stored.save();
        // Saving an unchanged status "0" keeps the read flag set.
        WeeklySchedule.saveWeeklySchedule(Collections.singletonList(day("0")));
        assertEquals(true, read());
        // A new status "3" clears the flag so that the day shows as unread.
        WeeklySchedule.saveWeeklySchedule(Collections.singletonList(day("3")));
        assertEquals(false, read());
        // Three saves of the same day still leave a single row.
        assertEquals(1, new Select().from(WeeklySchedule.class).execute().size());
    }
}
