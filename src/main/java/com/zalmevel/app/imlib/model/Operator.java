/*
 * Holds three String fields, c, u and nm, with plain accessors and Parcelable support that passes
 * the object to ParcelGson.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class Operator implements Parcelable {
    /**
     * Each field is public, so code can change it without going through the setters.
     */
    public String c;
    public String u;
    public String nm;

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

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }


    /**
     * All three fields start null.
     */
    public Operator() {
    }

    public void readFromParcel(Parcel in) {
        ParcelGson.readInto(in, this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is unused, so the output is the same in every case.
        ParcelGson.write(dest, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Operator> CREATOR = new Creator<Operator>() {
        @Override
        public Operator createFromParcel(Parcel in) {
            return ParcelGson.read(in, Operator.class);
        }

        // Gives an array of nulls; for example, newArray(2) gives two null slots.
        @Override
        public Operator[] newArray(int size) {
            return new Operator[size];
        }
    };
}
