/*
 * Turns epoch-millisecond times into display texts in the device's default time zone and locale.
 * Every public formatter funnels through format. The relative displays first test sameDay and
 * sameYear against the current clock to choose a time-only, a month-and-day or a full-date
 * pattern.
 */
package com.zalmevel.app.imlib.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Date and time texts of the IM screens (times in milliseconds). */
public final class DateTimeUtils {
    private DateTimeUtils() {
    }

    /**
     * A new SimpleDateFormat per call, since that class keeps mutable state and must not be shared
     * between threads.
     */
    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Both the year and the day of year must match; day of year alone would treat the same date in
     * different years as one day.
     */
    private static boolean sameDay(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    private static boolean sameYear(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR);
    }

    /** Time of day today, month and day this year, full date before. */
    public static String getDateTimeDisplay(long millis) {
        // now is read once so the day and year checks compare against the same instant; e.g. a
        // time earlier today gives HH:mm, and a time from yesterday within this year gives MM-dd
        // HH:mm.
        long now = System.currentTimeMillis();
        if (sameDay(millis, now)) {
            return format("HH:mm", millis);
        }
        if (sameYear(millis, now)) {
            return format("MM-dd HH:mm", millis);
        }
        return format("yyyy-MM-dd HH:mm", millis);
    }

    public static String getSimpleDateTimeDisplay(Long millis) {
        // A null time is treated as 0, the epoch, which is not in the current year and so shows as
        // a full date.
        long t = millis == null ? 0 : millis;
        long now = System.currentTimeMillis();
        if (sameDay(t, now)) {
            return format("HH:mm", t);
        }
        if (sameYear(t, now)) {
            return format("MM-dd", t);
        }
        return format("yyyy-MM-dd", t);
    }

    public static String getSimpleTimeDisplay(long millis) {
        return format("HH:mm:ss.SSS", millis);
    }

    public static String getDataTime(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    public static String stampToYearMouthDay(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    public static String stampToYearMouthDayHM(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /** Milliseconds as m:ss (or h:mm:ss). */
    public static String getDurationDisplay(long millis) {
        // Whole seconds only, and the remainder is dropped; e.g. 3725000 ms is 3725 s, so h = 1, m
        // = 125 / 60 = 2 and s = 5, giving 1:02:05, while 65000 ms gives 1:05.
        long seconds = millis / 1000;
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%d:%02d", m, s);
    }

    public static boolean isSameDate(long a, long b) {
        return sameDay(a, b);
    }

    public static String getYearMonthDisplay(long millis) {
        return format("yyyy-MM", millis);
    }

    public static String getYearDateDisplay(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    public static String getMonthDayHourMinute(long millis) {
        return format("MM-dd HH:mm", millis);
    }

    public static String getDateTimeDisplayForSlash(long millis) {
        return format("yyyy/MM/dd HH:mm", millis);
    }

    /** Time of a chat record: time of day today, date and time before. */
    public static String getTimeForRecord(long millis) {
        return sameDay(millis, System.currentTimeMillis()) ? format("HH:mm", millis) : format("yyyy-MM-dd HH:mm", millis);
    }

    /** Last millisecond of the month of millis. */
    public static long getMonthEnd(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // getActualMaximum follows the month and year of millis, e.g. 29 for February of a leap
        // year, before the clock fields are set to the day's last millisecond.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        return c.getTimeInMillis();
    }
}
