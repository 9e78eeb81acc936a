/*
 * Holds the strings t and d and an SKVUser u. It crosses processes as a Parcelable handled by
 * ParcelGson.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class ExtendSKV implements Parcelable {
    public String t;
    /**
     * This field is a nested SKVUser object rather than a string, so its JSON value is a nested
     * object.
     */
    public SKVUser u;
    public String d;

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public SKVUser getU() {
        return u;
    }

    public void setU(SKVUser u) {
        this.u = u;
    }

    public String getD() {
        return d;
    }

    public void setD(String d) {
        this.d = d;
    }


    /**
     * The no-arg constructor lets Gson create instances; missing keys leave fields null.
     */
    public ExtendSKV() {
    }

    /**
     * Fills this existing instance in place instead of returning a new one.
     */
    public void readFromParcel(Parcel in) {
        ParcelGson.readInto(in, this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelGson.write(dest, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExtendSKV> CREATOR = new Creator<ExtendSKV>() {
        @Override
        public ExtendSKV createFromParcel(Parcel in) {
            return ParcelGson.read(in, ExtendSKV.class);
        }

        @Override
        public ExtendSKV[] newArray(int size) {
            return new ExtendSKV[size];
        }
    };
}
