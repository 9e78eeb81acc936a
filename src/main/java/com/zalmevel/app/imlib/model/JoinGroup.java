/*
 * Parcelable pair of a group id and an integer result, written as a long followed by an int.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class JoinGroup implements Parcelable {
    public long group_id;
    public int result;

    public static final Creator<JoinGroup> CREATOR = new Creator<JoinGroup>() {
        @Override
        public JoinGroup createFromParcel(Parcel in) {
            return new JoinGroup(in);
        }

        @Override
        public JoinGroup[] newArray(int size) {
            return new JoinGroup[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeLong(group_id);
        dest.writeInt(result);
    }

    public void readFromParcel(Parcel in) {
        group_id = in.readLong();
        result = in.readInt();
    }

    public JoinGroup(){

    }

    /**
     * Reads the same two values as readFromParcel, but inline, so a field added to writeToParcel
     * must be read in both places.
     */
    protected JoinGroup(Parcel in) {
        group_id = in.readLong();
        result = in.readInt();
    }
}
