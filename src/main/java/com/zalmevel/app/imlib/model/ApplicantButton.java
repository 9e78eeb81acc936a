/*
 * Parcelable holder of three public strings, t, key and id18n. They are written and read in that
 * fixed order, and CREATOR builds instances through the Parcel constructor.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ApplicantButton implements Parcelable {
    public String t;
    public String key;
    public String id18n;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.t);
        dest.writeString(this.key);
        dest.writeString(this.id18n);
    }

    public void readFromParcel(Parcel source) {
        this.t = source.readString();
        this.key = source.readString();
        this.id18n  = source.readString();
    }

    public ApplicantButton() {
    }

    /**
     * Repeats the reads in readFromParcel instead of calling it. Any field added to writeToParcel
     * must be read in the same position both here and in readFromParcel.
     */
    protected ApplicantButton(Parcel in) {
        this.t = in.readString();
        this.key = in.readString();
        this.id18n = in.readString();
    }

    public static final Parcelable.Creator<ApplicantButton> CREATOR = new Parcelable.Creator<ApplicantButton>() {
        @Override
        public ApplicantButton createFromParcel(Parcel source) {
            return new ApplicantButton(source);
        }

        @Override
        public ApplicantButton[] newArray(int size) {
            return new ApplicantButton[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
