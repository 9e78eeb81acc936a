/*
 * Holds two string values, c and u, with getters and setters, and moves them through Android
 * Parcels: writeToParcel writes c then u, and CREATOR rebuilds an instance through the private
 * Parcel constructor.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class JvsUser implements Parcelable {
    private String c;
    private String u;

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }


    public static final Creator<JvsUser> CREATOR = new Creator<JvsUser>() {
        @Override
        public JvsUser createFromParcel(Parcel in) {
            return new JvsUser(in);
        }

        @Override
        public JvsUser[] newArray(int size) {
            return new JvsUser[size];
        }
    };

    /**
     * Only CREATOR can reach this constructor, and it delegates to readFromParcel so the read
     * order is kept in one place.
     */
    private JvsUser(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Must read c before u, matching the order writeToParcel uses.
     */
    public void readFromParcel(Parcel in){
        c = in.readString();
        u = in.readString();
    }

    public JvsUser() {
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(c);
        parcel.writeString(u);
    }
}
