/*
 * Pairs a work status label with an icon Uri, compares instances by value, and moves them through
 * Parcel.
 */
package com.zalmevel.app.imlib.domain;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Objects;

public class WorkState implements Parcelable {
    public String text;
    public Uri icon;

    public WorkState(String text, Uri icon) {
        this.text = text;
        this.icon = icon;
    }

    /**
     * Two states are equal when their text matches, with null equal to null, and their icons are
     * equal by Uri equality.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WorkState workState = (WorkState) o;
        if (!TextUtils.equals(text, workState.text)) return false;
        return Objects.equals(icon, workState.icon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        dest.writeParcelable(this.icon, flags);
    }

    /**
     * Reads text and then icon, the order writeToParcel writes them. The icon is restored with
     * Uri's class loader and comes back null if it was written as null.
     */
    protected WorkState(Parcel in) {
        this.text = in.readString();
        this.icon = in.readParcelable(Uri.class.getClassLoader());
    }

    public static final Creator<WorkState> CREATOR = new Creator<WorkState>() {
        @Override
        public WorkState createFromParcel(Parcel source) {
            return new WorkState(source);
        }

        @Override
        public WorkState[] newArray(int size) {
            return new WorkState[size];
        }
    };
}
