/*
 * Carries a string id18n and an int t through Android Parcels, writing the string first and then
 * the int.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LkItem implements Parcelable {
    public String id18n;
    public int t;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id18n);
        dest.writeInt(this.t);
    }

    /**
     * Refills an existing instance in the same string-then-int order that writeToParcel uses;
     * reading out of order would shift the values.
     */
    public void readFromParcel(Parcel source) {
        this.id18n = source.readString();
        this.t = source.readInt();
    }

    public LkItem() {
    }

    /**
     * Repeats readFromParcel's reads instead of calling it, so a change to the format must be made
     * in both places.
     */
    protected LkItem(Parcel in) {
        this.id18n = in.readString();
        this.t = in.readInt();
    }

    public static final Creator<LkItem> CREATOR = new Creator<LkItem>() {
        @Override
        public LkItem createFromParcel(Parcel source) {
            return new LkItem(source);
        }

        @Override
        public LkItem[] newArray(int size) {
            return new LkItem[size];
        }
    };
}
