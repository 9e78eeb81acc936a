/*
 * Parcelable pair of a group id and a name. writeToParcel writes the long and then the string, and
 * readFromParcel reads them back in that order. The Parcel constructor and CREATOR rebuild
 * instances through readFromParcel.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Anonymous implements Parcelable {
    private long group_id;
    private String name;

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.group_id);
        dest.writeString(this.name);
    }

    public Anonymous() {
    }

    protected Anonymous(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Public, so an existing instance can be refilled in place. Its read order must match
     * writeToParcel. If one side is reordered alone, the long and string offsets no longer line up
     * and the values come back wrong.
     */
    public void readFromParcel(Parcel in) {
        this.group_id = in.readLong();
        this.name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Anonymous> CREATOR = new Creator<Anonymous>() {
        @Override
        public Anonymous createFromParcel(Parcel source) {
            return new Anonymous(source);
        }

        @Override
        public Anonymous[] newArray(int size) {
            return new Anonymous[size];
        }
    };
}
