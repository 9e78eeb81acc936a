/*
 * Moves schedules between the app and the Android calendar provider through the application
 * context. Writing inserts one event into the first calendar the provider lists and tags it with
 * the schedule's id. Reading turns every event the provider returns into a ScheduleFromSystem
 * whose unique id is the event's row id. Each direction first checks its own calendar permission
 * and returns null or an empty list when it is missing; failures are logged, not thrown.
 */
package com.zalmevel.app.businesskit.command.sync.schedule.manager;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.core.content.ContextCompat;

import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.businesskit.command.sync.schedule.domain.ScheduleFromSystem;
import com.zalmevel.app.businesskit.module.calendar.model.Schedule;
import com.zalmevel.app.util.log.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Copies schedules between the OA system and the phone's calendar: an OA schedule becomes an event
 * of the phone's first calendar; the phone's events are read back as schedules.
 */
public class SyncScheduleManager {

    private static final String TAG = "SyncScheduleManager";
    private static final SyncScheduleManager INSTANCE = new SyncScheduleManager();

    public static SyncScheduleManager getInstance() {
        return INSTANCE;
    }

    private Context context() {
        return BaseApplication.getInstance();
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(context(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Takes the first row in the provider's order, with no filter on account or visibility.
     * Returns -1 when the query gives no cursor or no rows; try-with-resources closes the cursor
     * on every path.
     */
    private long firstCalendarId(ContentResolver resolver) {
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        return -1;
    }

    /** Writes the schedule into the phone's calendar; the event's uri, or null. */
    public Uri syncScheduleFromOA2System(Schedule schedule) {
        // Returns null before touching the provider when the schedule is null or WRITE_CALENDAR is
        // not granted; callers must treat null as not synced.
        if (schedule == null || !granted(Manifest.permission.WRITE_CALENDAR)) {
            return null;
        }
        try {
            ContentResolver resolver = context().getContentResolver();
            long calendarId = firstCalendarId(resolver);
            if (calendarId < 0) {
                return null;
            }
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.TITLE, schedule.getTitle());
            values.put(CalendarContract.Events.DESCRIPTION, schedule.getContent());
            // The provider reads DTSTART and DTEND as epoch milliseconds, so getRealStart and
            // getRealEnd must be in that unit.
            values.put(CalendarContract.Events.DTSTART, schedule.getRealStart());
            values.put(CalendarContract.Events.DTEND, schedule.getRealEnd());
            // The provider needs a time zone for a timed event; the device's current zone is used.
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            // The OA schedule id is kept in the event's UID_2445 column.
            values.put(CalendarContract.Events.UID_2445, schedule.getId());
            return resolver.insert(CalendarContract.Events.CONTENT_URI, values);
        } catch (Exception e) {
            AppLog.e(TAG, "syncScheduleFromOA2System: " + e.getMessage());
            return null;
        }
    }

    /** Reads the phone's calendar events as schedules (for the OA system). */
    public List<ScheduleFromSystem> syncScheduleFromSystem2OA() {
        List<ScheduleFromSystem> list = new ArrayList<>();
        if (!granted(Manifest.permission.READ_CALENDAR)) {
            return list;
        }
        // No selection is given, so events from every calendar the provider exposes are read.
        try (Cursor cursor = context().getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID, CalendarContract.Events.TITLE, CalendarContract.Events.DESCRIPTION,
                        CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND,
                        CalendarContract.Events.DURATION}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                Schedule schedule = new Schedule();
                schedule.setId(String.valueOf(cursor.getLong(0)));
                schedule.setTitle(cursor.getString(1));
                schedule.setContent(cursor.getString(2));
                long start = cursor.getLong(3);
                schedule.setRealStart(start);
                // When DTEND is null the end is the start plus DURATION: start 1000 with "PT1H"
                // gives 1000 + 3600000 = 3601000.
                schedule.setRealEnd(cursor.isNull(4) ? start + durationMillis(cursor.getString(5)) : cursor.getLong(4));
                ScheduleFromSystem item = new ScheduleFromSystem();
                item.setSchedule(schedule);
                item.setUniqueId(schedule.getId());
                list.add(item);
            }
        } catch (Exception e) {
            // An error partway through keeps the events already read, so the returned list may be
            // partial.
            AppLog.e(TAG, "syncScheduleFromSystem2OA: " + e.getMessage());
        }
        AppLog.i(TAG, "syncScheduleFromSystem2OA: " + list.size());
        return list;
    }

    /** Length in milliseconds of an RFC 2445 duration such as "P3600S" or "PT1H"; 0 when absent. */
    private long durationMillis(String duration) {
        if (duration == null) {
            return 0;
        }
        long total = 0;
        long number = 0;
        int sign = 1;
        // Each letter turns the digits before it into a count of its unit and then resets the
        // number. P and T add zero, and a '-' anywhere makes the whole result negative. Example:
        // "P1DT2H" gives 86400000 + 7200000 = 93600000; "-PT30M" gives -1800000.
        for (char c : duration.toCharArray()) {
            if (c == '-') {
                sign = -1;
            } else if (Character.isDigit(c)) {
                number = number * 10 + (c - '0');
            } else {
                switch (c) {
                    case 'W': total += number * 604800000L; break;
                    case 'D': total += number * 86400000L; break;
                    case 'H': total += number * 3600000L; break;
                    case 'M': total += number * 60000L; break;
                    case 'S': total += number * 1000L; break;
                    default: break;
                }
                number = 0;
            }
        }
        return sign * total;
    }
}
