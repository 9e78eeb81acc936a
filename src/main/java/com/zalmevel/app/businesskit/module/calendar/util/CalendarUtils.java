package com.zalmevel.app.businesskit.module.calendar.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date texts of the calendar lists.
 */
public class CalendarUtils {

    /** e.g. "2024-05-06 Monday" (the week day in the device language). */
    public static String getDateAndWeekString(Calendar calendar) {
        if (calendar == null) {
            return "";
        }
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());
        String week = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
        return date + " " + (week == null ? "" : week);
    }
}
