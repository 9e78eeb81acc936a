/*
 * Holds the pair of PushItem values t and d for a reminder and parcels them in the order t, then
 * d. readFromParcel serves both the Parcel constructor and in-place reads.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

public class RemindPush implements Parcelable {
    public PushItem t;
    public PushItem d;

    public RemindPush() {
    }

    /**
     * The first argument is stored in d and the second in t, the reverse of the field order, so
     * callers must pass d first.
     */
    public RemindPush(PushItem d, PushItem t) {
        this.t = t;
        this.d = d;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected RemindPush(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<RemindPush> CREATOR = new Creator<RemindPush>() {
        @Override
        public RemindPush createFromParcel(Parcel source) {
            return new RemindPush(source);
        }

        @Override
        public RemindPush[] newArray(int size) {
            return new RemindPush[size];
        }
    };

    public void readFromParcel(Parcel source) {
        this.t = source.readParcelable(PushItem.class.getClassLoader());
        this.d = source.readParcelable(PushItem.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.t, flags);
        dest.writeParcelable(this.d, flags);
    }
}
