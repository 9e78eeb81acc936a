/*
 * Mirrors subscribed iCalendar feeds into the Android calendar provider and keeps a per-user
 * serialized cache of those subscriptions. subscribeCalendar creates a local calendar and looks up
 * its id by name through checkCalendarAccount. It then turns the ical4android events into
 * CalendarEvent objects with parseCalendarEvent and into Events rows with getEventValues, and
 * bulk-inserts them. updateCalendarEvent reuses the same conversion to rewrite existing calendars
 * and their events, matching event rows by the id stored in CUSTOM_APP_URI, and
 * unSubscribeCalendar deletes a calendar found by the same name lookup. Calendar permissions are
 * checked at runtime before most provider reads and writes, and failures come back as false, -1 or
 * null rather than exceptions.
 */
package com.zalmevel.app.businesskit.module.scan;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.zalmevel.app.businesskit.common.Module;
import com.zalmevel.app.businesskit.module.scan.ical4android.Event;
import com.zalmevel.app.businesskit.module.scan.ics.ResourceInfo;
import com.zalmevel.app.businesskit.module.scan.model.CalendarEvent;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.util.file.FilePathType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import net.fortuna.ical4j.model.Recur;
import net.fortuna.ical4j.model.WeekDay;

/**
 * Stateless helpers apart from the two mutable static name fields; every method is static and
 * takes the Context it needs.
 */
public class CalendarReminderUtils {
    private static final String TAG = "CalendarReminderUtils";
    /**
     * DATE and VALUE together detect a DTSTART carrying the VALUE=DATE parameter, which
     * parseCalendarEvent treats as an all-day event.
     */
    private static final String DATE = "DATE";
    private static final String VALUE = "VALUE";
    /**
     * Overwritten by every addCalendarAccount call and shared process-wide, so after several
     * subscriptions these hold the values of the last one; no other shown method reads them.
     */
    private static String mCalendarIdentify = "eteams";
    private static String mDisplayName = "eteams calendar";
    /**
     * Suffix appended to the login uid to name the per-user cache file used by
     * writeCalendarToLocal and readCalendarFromLocal.
     */
    private static final String CALENDAR_INFO = "_calendar_info";

    /**
     * 添加日历账户
     */
    private static long addCalendarAccount(Context context, String identify, String displayName, int color) {
        // The identify value becomes the calendar's NAME column, which checkCalendarAccount later
        // matches exactly to find this calendar again.
        mCalendarIdentify = identify;
        mDisplayName = displayName;
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, mCalendarIdentify);

        // ContentValues keeps only the last put for a key, so the row is stored with the
        // ACCOUNT_TYPE_LOCAL account type set below.
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, "eteams");
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.zalmevel.teams");
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, "eteams");
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, mDisplayName);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, color);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, "eteams");
        values.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
        // Marking the caller as a sync adapter, with account name and type in the query, is how
        // the provider lets an app insert into Calendars at all.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "eteams")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "com.zalmevel.teams")
                .build();

        Uri result = context.getContentResolver().insert(calendarUri, values);
        // The id from the insert is returned, but subscribeCalendar ignores it and resolves the id
        // by name instead.
        return result == null ? -1 : ContentUris.parseId(result);
    }

    /**
     * Adds the calendar account and bulk-inserts the parsed events into it
     */
    public static boolean subscribeCalendar(Context context, Event[] list, String identify, String displayName, int color) {
        if (context == null) return false;
        // The insert runs before any permission check; success is judged only by the name lookup
        // that follows.
        addCalendarAccount(context, identify, displayName, color);
        // Returns the first calendar whose NAME equals identify, or -1, which aborts the
        // subscription with false.
        int checkID = checkCalendarAccount(context, identify);
        if (checkID < 0) {
            return false;
        }
        // Empty or null event arrays, or arrays whose entries all parse to null, fall through to
        // the final return false, even though the calendar row was already inserted.
        if (list != null && list.length > 0) {
            ArrayList<CalendarEvent> events = parseCalendarEvents(list);
            if (events != null && events.size() > 0) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
                // Events are sent in batches of at most 1024 rows; for example 2500 events go as
                // 1024, 1024 and a tail of 452.
                int maxRow = 1024;
                boolean inserted = true;
                ArrayList<ContentValues> valuesList = new ArrayList<>();
                for (CalendarEvent event : events) {
                    // The CalendarEvent list holds no nulls, so getEventValues never returns null
                    // here.
                    ContentValues values = getEventValues(String.valueOf(checkID), event);
                    valuesList.add(values);
                    if (valuesList.size() == maxRow) {
                        ContentValues[] cValues = new ContentValues[valuesList.size()];
                        valuesList.toArray(cValues);
                        try {
                            int row = context.getContentResolver().bulkInsert(CalendarContract.Events.CONTENT_URI, cValues);
                            // bulkInsert reports the number of rows written; a shorter count marks
                            // the whole subscription as partly failed, but later batches still
                            // run.
                            if (row != cValues.length) {
                                Log.e(TAG, "insert failed, success row:" + row);
                                inserted = false;
                            } else {
                                Log.i(TAG, "insert success");
                            }
                        } catch (Exception e) {
                            inserted = false;
                            e.printStackTrace();
                        }
                        // The buffer is cleared whether or not the batch succeeded, so failed rows
                        // are not retried.
                        valuesList.clear();
                    }
                }
                // A non-empty tail decides the result by itself when it fails; a successful tail
                // returns the flag carried from the full batches.
                if (valuesList.size() > 0) {
                    ContentValues[] cValues = new ContentValues[valuesList.size()];
                    valuesList.toArray(cValues);
                    try {
                        int row = context.getContentResolver().bulkInsert(CalendarContract.Events.CONTENT_URI, cValues);
                        if (row == cValues.length) {
                            Log.i(TAG, "insert success");
                            valuesList.clear();
                            return inserted;
                        }
                        Log.e(TAG, "insert failed, success row:" + row);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Reached when the event count is an exact multiple of 1024, e.g. 2048, so
                    // every row went out in full batches.
                    return inserted;
                }
            }
        }
        // Also reached when the tail batch writes too few rows or throws.
        return false;
    }


    /**
     * 删除日历账户
     *
     * @return true 删除成功 false 删除失败
     */
    public static boolean unSubscribeCalendar(Context context, String identify) {
        if (context == null) return false;
        // READ_CALENDAR is required because the method queries all calendars before deleting.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // A full, unfiltered scan of the Calendars table; the target id comes from a second scan
        // inside checkCalendarAccount.
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, null, null, null, null);
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return false;
        }
        try {
            if (cursor.getCount() > 0) {
                // With no calendar of that name the method returns false; the finally block still
                // closes the cursor.
                int id = checkCalendarAccount(context, identify);
                if (id == -1) return false;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int currId = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                    if (id == currId) {
                        // Deleting through the id-appended Calendars URI removes that one calendar
                        // row; the first delete that reports rows returns true.
                        Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, currId);
                        int rows = context.getContentResolver().delete(deleteUri, null, null);
                        if (rows > 0) {
                            return true;
                        }
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }


    /**
     * 根据帐号名检查本地帐号是否存在账户
     *
     * @return calendarId if ==-1 don't have account else have account
     */
    public static int checkCalendarAccount(Context context, String identify) {
        // Every failure path, including a missing permission, a null cursor or an exception,
        // yields -1, which callers treat as "not subscribed".
        if (context == null || identify == null) return -1;
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return -1;
        }
        // Matching is done in Java over every calendar row rather than with a selection, so the
        // first row whose NAME equals identify wins.
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, null, null, null, null);
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return -1;
        }
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    String name = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.NAME));
                    if (identify.equals(name)) {
                        // The _ID is read as int; callers pass it back as a String for event rows
                        // or as a long in content URIs.
                        return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }


    /**
     * parse webcal events
     */
    public static ArrayList<CalendarEvent> parseCalendarEvents(Event[] mwCalendarEvents) {
        // Null or empty input returns null, while a non-empty input whose entries all parse to
        // null returns an empty list; callers check for both.
        if (mwCalendarEvents != null && mwCalendarEvents.length > 0) {
            ArrayList<CalendarEvent> tempCalendarEvents = new ArrayList<CalendarEvent>();
            for (Event mwCalendarEvent : mwCalendarEvents) {
                CalendarEvent calendarEvent = parseCalendarEvent(mwCalendarEvent);
                if (calendarEvent != null) {
                    tempCalendarEvents.add(calendarEvent);
                }
            }
            return tempCalendarEvents;
        }
        return null;
    }

    /**
     * parse web calendar event 2 local event
     */
    private static CalendarEvent parseCalendarEvent(Event mwCalendarEvent) {

        if (mwCalendarEvent != null) {
            CalendarEvent calendarEvent = new CalendarEvent();
            if (mwCalendarEvent.dtStart != null) {
                // All-day is set only when the parameter list holds VALUE with the value DATE; a
                // missing or empty parameter list means a timed event.
                if (mwCalendarEvent.dtStart.getParameters() != null && mwCalendarEvent.dtStart.getParameters().size() > 0) {
                    if (mwCalendarEvent.dtStart.getParameters().getParameter(VALUE) != null && DATE.equals(mwCalendarEvent.dtStart.getParameters().getParameter(VALUE).getValue())) {
                        //all day event
                        calendarEvent.setAllDay(true);
                    } else {
                        calendarEvent.setAllDay(false);
                    }
                } else {
                    calendarEvent.setAllDay(false);
                }
                // Start and end become epoch milliseconds; if dtStart or dtEnd is absent, the
                // setter is not called and the CalendarEvent keeps its own default.
                if (mwCalendarEvent.dtStart.getDate() != null) {
                    calendarEvent.setStartTime(mwCalendarEvent.dtStart.getDate().getTime());
                }
            }
            if (mwCalendarEvent.dtEnd != null) {
                if (mwCalendarEvent.dtEnd.getDate() != null) {
                    calendarEvent.setEndTime(mwCalendarEvent.dtEnd.getDate().getTime());
                }
            }
            // Empty strings are stored as null so getEventValues can skip blank location,
            // description and summary columns.
            if (!TextUtils.isEmpty(mwCalendarEvent.location)) {
                calendarEvent.setLocation(mwCalendarEvent.location);
            } else {
                calendarEvent.setLocation(null);
            }
            calendarEvent.setOpaque(mwCalendarEvent.opaque);
            calendarEvent.setSequence(mwCalendarEvent.sequence);
            if (mwCalendarEvent.uid != null) {
                // The specific module suffixes are tested before the generic one, because each of
                // them also contains the generic suffix and would otherwise match that branch.
                if (mwCalendarEvent.uid.contains("_contactRemind@eteams.weaver")) {
                    calendarEvent.setModule(Module.contactRemind);
                    int index = mwCalendarEvent.uid.indexOf("_contactRemind@eteams.weaver");
                    if (index != -1) {
                        // The event id is the uid text before the suffix: a uid of 42 followed by
                        // the task suffix gives module task and event id "42".
                        String eventId = mwCalendarEvent.uid.substring(0, index);
                        calendarEvent.setEventId(eventId);
                    }
                } else if (mwCalendarEvent.uid.contains("_task@eteams.weaver")) {
                    // Task and contact-reminder uids never set the repeat flag, so getEventValues
                    // writes them with DTSTART/DTEND and no RRULE.
                    calendarEvent.setModule(Module.task);
                    int index = mwCalendarEvent.uid.indexOf("_task@eteams.weaver");
                    if (index != -1) {
                        String eventId = mwCalendarEvent.uid.substring(0, index);
                        calendarEvent.setEventId(eventId);
                    }
                } else if (mwCalendarEvent.uid.contains("_agenda@eteams.weaver")) {
                    // Agenda-suffixed uids also leave repeat unset; only the generic-suffix branch
                    // below marks an event as repeating.
                    calendarEvent.setModule(Module.agenda);
                    int index = mwCalendarEvent.uid.indexOf("_agenda@eteams.weaver");
                    if (index != -1) {
                        String eventId = mwCalendarEvent.uid.substring(0, index);
                        calendarEvent.setEventId(eventId);
                    }
                } else if (mwCalendarEvent.uid.contains("@eteams.weaver")) {
                    //default module agenda
                    calendarEvent.setModule(Module.agenda);
                    // Only this branch sets repeat, which is what later makes getEventValues emit
                    // DURATION and an RRULE; a uid matching none of the suffixes gets no module,
                    // no event id and no repeat.
                    calendarEvent.setRepeat(true);
                    int index = mwCalendarEvent.uid.indexOf("@eteams.weaver");
                    if (index != -1) {
                        String eventId = mwCalendarEvent.uid.substring(0, index);
                        calendarEvent.setEventId(eventId);
                    }
                }
            }
            if (!TextUtils.isEmpty(mwCalendarEvent.description)) {
                calendarEvent.setDescription(mwCalendarEvent.description);
            } else {
                calendarEvent.setDescription(null);
            }

            if (!TextUtils.isEmpty(mwCalendarEvent.summary)) {
                calendarEvent.setSummary(mwCalendarEvent.summary);
            } else {
                calendarEvent.setSummary(null);
            }
            // The recurrence is reduced to the fields getEventValues rebuilds an RRULE from; the
            // raw rule text is also kept in repeatRule.
            if (mwCalendarEvent.rRule != null) {
                if (mwCalendarEvent.rRule.getRecur() != null) {
                    Recur recur = mwCalendarEvent.rRule.getRecur();
                    // Frequencies other than the four listed, such as HOURLY, are stored as DAILY.
                    if ("DAILY".equals(recur.getFrequency())) {
                        calendarEvent.setRepeatType("DAILY");
                    } else if ("WEEKLY".equals(recur.getFrequency())) {
                        calendarEvent.setRepeatType("WEEKLY");
                    } else if ("MONTHLY".equals(recur.getFrequency())) {
                        calendarEvent.setRepeatType("MONTHLY");
                    } else if ("YEARLY".equals(recur.getFrequency())) {
                        calendarEvent.setRepeatType("YEARLY");
                    } else {
                        calendarEvent.setRepeatType("DAILY");
                    }
                    // The rule's INTERVAL is stored as the event's frequency and written back as
                    // INTERVAL= in getEventValues.
                    calendarEvent.setFrequency(recur.getInterval());
                    // Each WeekDay is kept in its string form, for example MO or 2TU, and later
                    // joined with commas into BYDAY for weekly rules.
                    if (recur.getDayList() != null && recur.getDayList().size() > 0) {
                        ArrayList<String> dayList = new ArrayList<String>();
                        for (WeekDay weekDay : recur.getDayList()) {
                            if (weekDay != null) {
                                dayList.add(weekDay.toString());
                            }
                        }
                        calendarEvent.setWeekCycles(dayList);
                    }
                    // A count of -1 with no UNTIL date means the rule never ends.
                    if (recur.getCount() == -1 && recur.getUntil() == null) {
                        calendarEvent.setEndRepeatType("endless");
                    } else {
                        if (recur.getCount() != -1) {
                            calendarEvent.setEndRepeatType("count");
                            calendarEvent.setEndRepeatCount(recur.getCount());
                        }
                        // When a rule has both a count and an until date, this branch runs last,
                        // so "until" is the end type that is kept.
                        if (recur.getUntil() != null) {
                            calendarEvent.setEndRepeatType("until");
                            calendarEvent.setEndRepeatTime(recur.getUntil().getTime());
                        }
                    }
                }
                calendarEvent.setRepeatRule(mwCalendarEvent.rRule.toString());
            }
            return calendarEvent;
        }
        return null;
    }

    /**
     * parse local event 2 android insertable event
     */
    private static ContentValues getEventValues(String calId, CalendarEvent calendarEvent) {
        // Returns null for a null calendar id or event; subscribeCalendar and updateCalendarEvent
        // pass neither.
        if (calId == null || calendarEvent == null) {
            return null;
        }
        ContentValues mEventValues = new ContentValues();
        mEventValues.put(CalendarContract.Events.TITLE, calendarEvent.getSummary());
        if (!TextUtils.isEmpty(calendarEvent.getDescription())) {
            mEventValues.put(CalendarContract.Events.DESCRIPTION, calendarEvent.getDescription());
        }
        mEventValues.put(CalendarContract.Events.CALENDAR_ID, calId);
        /*
         * organizer
         */
        if (Module.agenda == calendarEvent.getModule()) {
            // The organizer is a fixed address per module; events without a module get no
            // ORGANIZER column.
            mEventValues.put(CalendarContract.Events.ORGANIZER, "agenda@eteams.weaver");
        } else if (Module.contactRemind == calendarEvent.getModule()) {
            mEventValues.put(CalendarContract.Events.ORGANIZER, "contactRemind@eteams.weaver");
        } else if (Module.task == calendarEvent.getModule()) {
            mEventValues.put(CalendarContract.Events.ORGANIZER, "task@eteams.weaver");
        }
        if (!TextUtils.isEmpty(calendarEvent.getLocation())) {
            mEventValues.put(CalendarContract.Events.EVENT_LOCATION, calendarEvent.getLocation());
        }
        // Times are written in the device's default zone, and the same zone's raw offset shifts
        // all-day boundaries below.
        TimeZone timeZone = TimeZone.getDefault();
        mEventValues.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone.getID());
        long startTime = calendarEvent.getStartTime();
        long endTime = calendarEvent.getEndTime();
        // Repeating rows carry DURATION with DTEND null, as the provider expects for rows with an
        // RRULE; one-off rows carry DTEND.
        if (calendarEvent.isRepeat()) {
            if (calendarEvent.isAllDay()) {
                mEventValues.put(CalendarContract.Events.ALL_DAY, 1);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(startTime);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // Local midnight plus the raw offset gives UTC midnight of the same date, e.g. at
                // UTC+8 a local midnight of Jan 1, which is Dec 31 16:00 UTC, becomes Jan 1 00:00
                // UTC, the form the provider uses for all-day times.
                long dtstart = calendar.getTimeInMillis() + timeZone.getRawOffset();
                mEventValues.put(CalendarContract.Events.DTSTART, dtstart);
                Calendar calendarEnd = Calendar.getInstance();
                calendarEnd.setTimeInMillis(endTime);
                calendarEnd.set(Calendar.HOUR_OF_DAY, 0);
                calendarEnd.set(Calendar.MINUTE, 0);
                calendarEnd.set(Calendar.SECOND, 0);
                calendarEnd.set(Calendar.MILLISECOND, 0);
                // Both offsets cancel, leaving the end-to-start span in whole days plus one day
                // minus one ms; with start Jan 1 and end Jan 2 that is 2 days minus 1 ms.
                long dtEndTime = calendarEnd.getTimeInMillis() + timeZone.getRawOffset() - dtstart + 24 * 60 * 60 * 1000 - 1;
                // Integer division rounds down: Jan 1 to Jan 2 gives 1, so DURATION is P1D; a
                // start and end on the same date give P0D.
                long day = dtEndTime / (24 * 60 * 60 * 1000);
                mEventValues.put(CalendarContract.Events.DURATION, "P" + day + "D");
                mEventValues.put(CalendarContract.Events.DTEND, (Long) null);
            } else {
                mEventValues.put(CalendarContract.Events.DTSTART, startTime);
                // Timed repeats use a seconds duration: a 90-minute event gives 5400000 ms, so
                // P5400S.
                mEventValues.put(CalendarContract.Events.DURATION, "P" + (endTime - startTime) / 1000 + "S");
                mEventValues.put(CalendarContract.Events.DTEND, (Long) null);
            }
        } else {
            if (calendarEvent.isAllDay()) {
                mEventValues.put(CalendarContract.Events.ALL_DAY, 1);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(startTime);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // One-off all-day events keep explicit DTSTART and DTEND, both shifted to UTC
                // midnight the same way as the repeating case.
                mEventValues.put(CalendarContract.Events.DTSTART, calendar.getTimeInMillis() + timeZone.getRawOffset());
                calendar.setTimeInMillis(endTime);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                mEventValues.put(CalendarContract.Events.DTEND, calendar.getTimeInMillis() + timeZone.getRawOffset());
            } else {
                // Timed one-off events store the parsed epoch times unchanged.
                mEventValues.put(CalendarContract.Events.DTSTART, startTime);
                mEventValues.put(CalendarContract.Events.DTEND, endTime);
            }
        }
        // The event id is stored in CUSTOM_APP_URI so updateCalendarEvent can find the row again
        // with a customAppUri selection.
        mEventValues.put(CalendarContract.Events.CUSTOM_APP_URI, calendarEvent.getEventId());
        if (calendarEvent.isRepeat()) {
            StringBuilder mRrule = new StringBuilder();
            if (calendarEvent.getRepeatType() != null) {
                // The default label sits with DAILY, so any unknown repeat type produces
                // FREQ=DAILY; a null repeat type omits both FREQ and INTERVAL.
                switch (calendarEvent.getRepeatType()) {
                    case "DAILY":
                    default:
                        mRrule.append("FREQ=DAILY;");
                        break;
                    case "WEEKLY":
                        mRrule.append("FREQ=WEEKLY;");
                        if (calendarEvent.getWeekCycles() != null && calendarEvent.getWeekCycles().size() > 0) {
                            mRrule.append("BYDAY=");
                            mRrule.append(TextUtils.join(",", calendarEvent.getWeekCycles()));
                            mRrule.append(";");
                        }
                        break;
                    case "MONTHLY":
                        mRrule.append("FREQ=MONTHLY;");
                        break;
                    case "YEARLY":
                        mRrule.append("FREQ=YEARLY;");
                        break;
                }
                // Example output for a weekly rule on MO and WE every 2 weeks, 5 times:
                // FREQ=WEEKLY;BYDAY=MO,WE;INTERVAL=2;COUNT=5 after the trailing semicolon is cut.
                mRrule.append("INTERVAL=");
                mRrule.append(String.valueOf(calendarEvent.getFrequency()));
                mRrule.append(";");
            }

            if (calendarEvent.getEndRepeatType() != null) {
                // An "endless" end type, or an unknown one, adds nothing, so the rule repeats
                // without limit.
                switch (calendarEvent.getEndRepeatType()) {
                    case "count":
                        mRrule.append("COUNT=");
                        mRrule.append(calendarEvent.getEndRepeatCount());
                        mRrule.append(";");
                        break;
                    case "until":
                        try {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(calendarEvent.getEndRepeatTime());
                            calendar.setTimeZone(TimeZone.getDefault());
                            long endRepeatTime = calendar.getTimeInMillis();
                            Calendar cal = Calendar.getInstance();
                            // UNTIL is written as a UTC timestamp with a trailing Z; a formatting
                            // exception only drops the UNTIL part.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
                            sdf.setCalendar(cal);
                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                            String date = sdf.format(new Date(endRepeatTime));
                            mRrule.append("UNTIL=");
                            mRrule.append(date);
                            mRrule.append(";");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "endless":
                        break;
                }
            }
            String rRule = mRrule.toString();
            // Each part ends in a semicolon, so only the final one is removed; an empty builder
            // yields an empty RRULE string.
            if (rRule.length() > 0 && ";".equals(String.valueOf(rRule.charAt(rRule.length() - 1)))) {
                rRule = rRule.substring(0, rRule.length() - 1);
            }
            mEventValues.put(CalendarContract.Events.RRULE, rRule);
        }
        return mEventValues;
    }

    /**
     * Updates name, color and events of the already subscribed calendars
     */
    public static void updateCalendarEvent(Context context, ArrayList<ResourceInfo> resourceInfos) {
        // Calendars are matched by their identify value; infos with no matching calendar are
        // skipped without being created.
        if (context == null) return;
        if (resourceInfos == null) return;
        for (ResourceInfo info : resourceInfos) {
            if (info == null) continue;
            int checkID = checkCalendarAccount(context, info.getCalendarIdentify());
            if (checkID == -1) continue;
            //update info
            ContentValues updateCv = new ContentValues();
            updateCv.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, info.getCalendarName());
            updateCv.put(CalendarContract.Calendars.CALENDAR_COLOR, info.getColor());
            // A missing WRITE_CALENDAR permission returns from the whole method, so later infos in
            // the list are not processed either.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            Uri updateUri = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, checkID);
            // Only display name and color change on the calendar row; its NAME, and so its lookup
            // key, stays the same.
            context.getContentResolver().update(updateUri, updateCv, null, null);
            //update events
            Event[] events = info.getEvents();
            if (events != null) {
                ArrayList<CalendarEvent> calendarEvents = parseCalendarEvents(events);
                if (calendarEvents != null) {
                    for (CalendarEvent event : calendarEvents) {
                        if (event == null) continue;
                        ContentValues values = getEventValues(String.valueOf(checkID), event);
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        // Rows are matched only by customAppUri, so existing rows are rewritten,
                        // while events without a stored row are not inserted here.
                        context.getContentResolver().update(CalendarContract.Events.CONTENT_URI, values, "customAppUri=?", new String[]{event.getEventId()});
                    }
                }
            }
        }
    }

    public static void writeCalendarToLocal(Context context, ArrayList<ResourceInfo> list) {
        if (list == null) return;
        ObjectOutputStream outputStream = null;
        // The cache path is the configured calendar directory plus the login uid and the suffix,
        // so each logged-in user has a separate file.
        File file = new File(FilePathType.calendarLocalPath + File.separator + LoginClient.getLoginUid() + CALENDAR_INFO);
        // The list is written to a temporary file that replaces the cache only once complete, so
        // a failed write leaves the previous cache as it was.
        File tempFile = new File(file.getPath() + ".tmp");
        try {
            // Java serialization of the whole list requires ResourceInfo and everything it holds
            // to be serializable; otherwise an IOException skips the rename.
            outputStream = new ObjectOutputStream(new FileOutputStream(tempFile.getPath()));
            outputStream.writeObject(list);
            outputStream.flush();
            outputStream.close();
            outputStream = null;
            // When the rename fails, the temp file is deleted and the existing cache stays as it
            // was.
            if (!tempFile.renameTo(file)) {
                tempFile.delete();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            tempFile.delete();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static ArrayList<ResourceInfo> readCalendarFromLocal(Context context) {
        // Uses the same per-user path as writeCalendarToLocal, so the login uid must be the same
        // for a read to see what was written.
        File file = new File(FilePathType.calendarLocalPath + File.separator + LoginClient.getLoginUid() + CALENDAR_INFO);
        ObjectInputStream inputStream = null;
        ArrayList<ResourceInfo> resourceInfos;
        // A missing file, a read or class error, or a stored object that is not an ArrayList all
        // yield null.
        if (file.exists()) {
            try (FileInputStream fis = new FileInputStream(file.getPath())) {
                inputStream = new ObjectInputStream(fis);
                Object o = inputStream.readObject();
                inputStream.close();
                // Only the list type is checked; the elements are cast to ResourceInfo without
                // inspection.
                if (o instanceof ArrayList) {
                    resourceInfos = (ArrayList<ResourceInfo>) o;
                    return resourceInfos;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

}
