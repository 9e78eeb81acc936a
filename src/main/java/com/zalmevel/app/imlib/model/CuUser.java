package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable pair of strings, c and u, read and written in that order.
 */
public class CuUser implements Parcelable {
    private String c;
    private String u;

    /**
     * CREATOR uses this constructor, which fills the fields through readFromParcel.
     */
    protected CuUser(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The only public constructor. There is no no-arg constructor, so callers must supply both
     * strings.
     */
    public CuUser(String c, String u){
        this.c = c;
        this.u = u;
    }

    public void readFromParcel(Parcel in) {
        this.c = in.readString();
        this.u = in.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.c);
        dest.writeString(this.u);
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    /**
     * Returns the same object as the public CREATOR field.
     */
    public static Parcelable.Creator<CuUser> getCREATOR() {
        return CREATOR;
    }

    public static final Parcelable.Creator<CuUser> CREATOR = new Parcelable.Creator<CuUser>() {
        @Override
        public CuUser createFromParcel(Parcel source) {
            return new CuUser(source);
        }

        @Override
        public CuUser[] newArray(int size) {
            return new CuUser[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
