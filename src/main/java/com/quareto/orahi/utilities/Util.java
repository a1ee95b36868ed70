package com.quareto.orahi.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date, time, network and platform helpers. Server dates are "yyyy-MM-dd" (a longer text such as
 * "yyyy-MM-dd HH:mm:ss" is read by its first ten characters); times are "HH:mm[:ss]".
 */
public class Util {

    private static final String SERVER_DATE = "yyyy-MM-dd";

    private static String format(String pattern, Date date) {
        // A new formatter is made per call because SimpleDateFormat instances must not be shared
        // between threads. Locale.US keeps month names and digits in English on every device.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static boolean haveNetworkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, read here as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** UTF-8 form encoding of a request value; null is sent as "". */
    public static String getURLEncodedString(String value) {
        try {
            // For example, "a b&c" gives "a+b%26c". UTF-8 is always supported, so the catch is not
            // reached.
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** True below API 16, where View.setBackground is missing. */
    public static boolean isIceCream() {
        // JELLY_BEAN is API 16.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
    }

    /** True up to Jelly Bean (API 18). */
    public static boolean isJellyBean() {
        // True for API 18 and every lower level.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /** The server date of the given day, or of today when cal is null. */
    public static String getCurrentDateServer(Calendar cal) {
        // Uses the device's default time zone.
        return format(SERVER_DATE, (cal == null ? Calendar.getInstance() : cal).getTime());
    }

    /** The date a travel plan is cached under: the server date. */
    public static String getDateToSave(Calendar cal) {
        return getCurrentDateServer(cal);
    }

    /** Parses a server date; an unreadable date throws IllegalArgumentException. */
    public static Calendar getDateToCal(String date) {
        try {
            Calendar cal = Calendar.getInstance();
            // For example, "2016-11-23 10:00:00" is read as "2016-11-23". A null date throws
            // NullPointerException, not IllegalArgumentException. Parsing is lenient, so
            // "2016-13-01" rolls over into the next year.
            cal.setTime(new SimpleDateFormat(SERVER_DATE, Locale.US).parse(date.length() > 10 ? date.substring(0, 10) : date));
            return cal;
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static boolean checkifdateToday(String date) {
        // A null date never matches.
        return getCurrentDateServer(null).equals(date != null && date.length() > 10 ? date.substring(0, 10) : date);
    }

    /** "Today", "Tomorrow", "Yesterday", else e.g. "Wed, 23 Nov". */
    public static String getDateTitle(Calendar cal) {
        Calendar day = Calendar.getInstance();
        // Checks today, then adds 1 day for tomorrow, then subtracts 2 days for yesterday. Each
        // step lines up with its label at index i.
        for (int i = 0; i < 3; i++) {
            // Compares server dates, so the time of day is ignored. A null cal reads as today and
            // gives "Today".
            if (getCurrentDateServer(day).equals(getCurrentDateServer(cal))) {
                return new String[]{"Today", "Tomorrow", "Yesterday"}[i];
            }
            day.add(Calendar.DATE, i == 0 ? 1 : -2);
        }
        return format("EEE, dd MMM", cal.getTime());
    }

    /** e.g. "23 Nov". */
    public static String getDateWithoutYear(Calendar cal) {
        return format("dd MMM", cal.getTime());
    }

    /** The title and the day without year of a server date. */
    public static List<String> getDisplayDAteData(String date) {
        Calendar cal = getDateToCal(date);
        List<String> list = new ArrayList<>();
        list.add(getDateTitle(cal));
        list.add(getDateWithoutYear(cal));
        return list;
    }

    /** A server date as "Nov 23, 2016". */
    public static String convertDateReadable(String date) {
        return format("MMM dd, yyyy", getDateToCal(date).getTime());
    }

    /** A server date as "23 Nov 2016". */
    public static String getDisplayFormatThreeDate(String date) {
        return format("dd MMM yyyy", getDateToCal(date).getTime());
    }

    public static String getCurrentDateTime() {
        return getCurrentDateFromMilli(System.currentTimeMillis());
    }

    public static String getCurrentDateFromMilli(long millis) {
        // 24-hour clock in the device time zone.
        return format("yyyy-MM-dd HH:mm:ss", new Date(millis));
    }

    /** A departure time "HH:mm[:ss]" as shown, e.g. "18:30:00" gives "06:30 PM". */
    public static String getTimeFromETD(String etd) {
        // A null etd throws.
        return ActivityUtils.convert24to12Time(etd.length() > 5 ? etd.substring(0, 5) : etd);
    }

    /** The next seven days from today as server dates; settings use them as day keys. */
    public static List<String> getDayOfWeekListForSetting() {
        return nextSevenDays(SERVER_DATE, false);
    }

    /** Labels of the same seven days, index for index: "Today", "Tomorrow", "Wed, 23 Nov"... */
    public static List<String> getDayOfWeekList() {
        return nextSevenDays(null, true);
    }

    /** Weekday names of the same seven days, e.g. "Monday". */
    public static List<String> getWeekDaysFromToday() {
        return nextSevenDays("EEEE", false);
    }

    /**
     * Index 0 is today in every list built here, which keeps the three lists aligned.
     */
    private static List<String> nextSevenDays(String pattern, boolean title) {
        List<String> list = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            // Only "Today" and "Tomorrow" can come up here, never "Yesterday".
            list.add(title ? getDateTitle(cal) : format(pattern, cal.getTime()));
            cal.add(Calendar.DATE, 1);
        }
        return list;
    }
}
