/*
 * Parcelable pair of a tValue string and a name, written and read back in that order.
 */
package com.zalmevel.app.imlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class UIApplicantButton implements Parcelable {

    public String tValue;
    public String name;

    public UIApplicantButton(String tValue, String name) {
        this.tValue = tValue;
        this.name = name;
    }

    protected UIApplicantButton(Parcel in) {
        // Reads tValue then name, the order writeToParcel writes them; swapping either side swaps
        // the fields.
        tValue = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tValue);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel rebuilds instances through this CREATOR by calling the Parcel constructor.
     */
    public static final Creator<UIApplicantButton> CREATOR = new Creator<UIApplicantButton>() {
        @Override
        public UIApplicantButton createFromParcel(Parcel in) {
            return new UIApplicantButton(in);
        }

        @Override
        public UIApplicantButton[] newArray(int size) {
            return new UIApplicantButton[size];
        }
    };
}
