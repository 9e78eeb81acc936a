/*
 * Holds a reminder int with start and end hour and minute values and moves them through a Parcel.
 * The no-argument constructor is private, so other classes build instances from a Parcel, through
 * the creator or the protected constructor, and then adjust them with the setters. All five fields
 * start at 0 and travel in the order reminder, end_hour, end_minute, start_hour, start_minute; end
 * comes before start.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TimeReminder implements Parcelable {
    private int reminder = 0;
    private long end_hour = 0;
    private long end_minute = 0;
    private long start_hour = 0;
    private long start_minute = 0;

    private TimeReminder() {}

    /**
     * Reads in the same order as writeToParcel, and readFromParcel repeats that order, so the two
     * readers and the writer must stay matched.
     */
    protected TimeReminder(Parcel in) {
        reminder = in.readInt();
        end_hour = in.readLong();
        end_minute = in.readLong();
        start_hour = in.readLong();
        start_minute = in.readLong();
    }

    public static final Creator<TimeReminder> CREATOR = new Creator<TimeReminder>() {
        @Override
        public TimeReminder createFromParcel(Parcel in) {
            return new TimeReminder(in);
        }

        @Override
        public TimeReminder[] newArray(int size) {
            return new TimeReminder[size];
        }
    };

    public void readFromParcel(Parcel source) {
        this.reminder = source.readInt();
        this.end_hour = source.readLong();
        this.end_minute = source.readLong();
        this.start_hour = source.readLong();
        this.start_minute = source.readLong();
    }

    /**
     * The int is written first and then four longs, so a reader must call readInt before the four
     * readLong calls.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(reminder);
        dest.writeLong(end_hour);
        dest.writeLong(end_minute);
        dest.writeLong(start_hour);
        dest.writeLong(start_minute);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getReminder() {
        return reminder;
    }

    public void setReminder(int reminder) {
        this.reminder = reminder;
    }

    public long getEnd_hour() {
        return end_hour;
    }

    public void setEnd_hour(long end_hour) {
        this.end_hour = end_hour;
    }

    public long getEnd_minute() {
        return end_minute;
    }

    public void setEnd_minute(long end_minute) {
        this.end_minute = end_minute;
    }

    public long getStart_hour() {
        return start_hour;
    }

    public void setStart_hour(long start_hour) {
        this.start_hour = start_hour;
    }

    public long getStart_minute() {
        return start_minute;
    }

    public void setStart_minute(long start_minute) {
        this.start_minute = start_minute;
    }
}
