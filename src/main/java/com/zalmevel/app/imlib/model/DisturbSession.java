/*
 * Holds a session's type, its user, two long group values, a reminder int and a start and end
 * time. It crosses processes as a Parcelable that ParcelGson serializes.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class DisturbSession implements Parcelable {
    /**
     * Field names are snake_case so they match the JSON keys under Gson's default naming. Renaming
     * a field breaks that match.
     */
    public int session_type;
    public User user;
    public long group_id;
    /**
     * group is stored separately from group_id, and nothing in this class keeps the two in step.
     */
    public long group;
    public int reminder;
    /**
     * start_time and end_time are plain longs; nothing here checks that the end comes after the
     * start.
     */
    public long start_time;
    public long end_time;

    public int getSession_type() {
        return session_type;
    }

    public void setSession_type(int session_type) {
        this.session_type = session_type;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public long getGroup() {
        return group;
    }

    public void setGroup(long group) {
        this.group = group;
    }

    public int getReminder() {
        return reminder;
    }

    public void setReminder(int reminder) {
        this.reminder = reminder;
    }


    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    /**
     * The no-arg constructor lets Gson create instances. Keys missing from the JSON leave numbers
     * at 0 and user at null.
     */
    public DisturbSession() {
    }

    /**
     * Fills this existing instance in place rather than returning a new one.
     */
    public void readFromParcel(Parcel in) {
        ParcelGson.readInto(in, this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelGson.write(dest, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DisturbSession> CREATOR = new Creator<DisturbSession>() {
        @Override
        public DisturbSession createFromParcel(Parcel in) {
            return ParcelGson.read(in, DisturbSession.class);
        }

        @Override
        public DisturbSession[] newArray(int size) {
            // Sized array of nulls for the Parcelable framework to fill.
            return new DisturbSession[size];
        }
    };
}
