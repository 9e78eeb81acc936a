/*
 * Pairs two string ids, id and tid, so they can be sent through a Parcel. The Parcel constructor
 * delegates to readFromParcel, so the read order of id then tid lives in one place and must match
 * writeToParcel.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TkId implements Parcelable {
    private String id;
    private String tid;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public TkId() {
    }

    protected TkId(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<TkId> CREATOR = new Creator<TkId>() {
        @Override
        public TkId createFromParcel(Parcel in) {
            return new TkId(in);
        }

        @Override
        public TkId[] newArray(int size) {
            return new TkId[size];
        }
    };

    /**
     * Null strings survive the round trip, since readString returns null where writeString wrote a
     * null.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readString();
        this.tid = source.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.tid);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
