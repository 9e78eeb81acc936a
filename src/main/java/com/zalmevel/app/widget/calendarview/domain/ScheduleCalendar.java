/*
 * Holds a calendar day as year, month 1..12 and day, plus two display flags; equality, hashing and
 * ordering use only the date, so the flags never affect comparisons.
 */
package com.zalmevel.app.widget.calendarview.domain;

import java.io.Serializable;
import java.util.Calendar;

/**
 * One day cell of the calendar views: its date and whether it is today or in the month shown.
 */
public class ScheduleCalendar implements Serializable, Comparable<ScheduleCalendar> {
    private int year;
    private int month;
    private int day;
    private boolean currentMonth;
    private boolean currentDay;

    /**
     * Leaves all fields at zero and both flags false.
     */
    public ScheduleCalendar() {
    }

    public ScheduleCalendar(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1 to match this class's 1-based month; the flag
        // reflects the moment the object is built and is not refreshed.
        this.currentDay = now.get(Calendar.YEAR) == year && now.get(Calendar.MONTH) + 1 == month
                && now.get(Calendar.DAY_OF_MONTH) == day;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /** 1..12 */
    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    public void setCurrentMonth(boolean currentMonth) {
        this.currentMonth = currentMonth;
    }

    public boolean isCurrentDay() {
        return currentDay;
    }

    public void setCurrentDay(boolean currentDay) {
        this.currentDay = currentDay;
    }

    public long getTimeInMillis() {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the time fields, so the result is local midnight of this day; the month
        // is turned back into Calendar's 0-based form.
        c.clear();
        c.set(year, month - 1, day);
        return c.getTimeInMillis();
    }

    @Override
    public int compareTo(ScheduleCalendar o) {
        if (o == null) {
            return 1;
        }
        // Packs the date as year * 10000 + month * 100 + day, so month 3 day 5 adds 305, and
        // ordering by this number is ordering by date; any instance ranks above null.
        return Integer.compare(year * 10000 + month * 100 + day, o.year * 10000 + o.month * 100 + o.day);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ScheduleCalendar)) {
            return false;
        }
        ScheduleCalendar c = (ScheduleCalendar) o;
        return year == c.year && month == c.month && day == c.day;
    }

    @Override
    public int hashCode() {
        return year * 10000 + month * 100 + day;
    }

    @Override
    public String toString() {
        // Month and day are zero-padded to two digits, so month 3 day 5 ends in "0305".
        return year + "" + (month < 10 ? "0" + month : month) + (day < 10 ? "0" + day : day);
    }
}
