/*
 * Holds six engine fields, an int f, the strings c, u, g and id, and a MsgTxt st, with a getter
 * and setter for each and Parcel support through ParcelGson. No field is checked or derived; the
 * class only carries values between the engine's JSON and the app.
 */
package com.zalmevel.app.imlib.sdk.param;

import com.zalmevel.app.imlib.model.MsgTxt;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class MsgSource implements Parcelable {
    public int f;
    public String c;
    public String u;
    public String g;
    public String id;
    /**
     * Nested object that goes through ParcelGson together with the outer one, not through Parcel
     * code of its own here.
     */
    public MsgTxt st;

    public int getF() {
        return f;
    }

    public void setF(int f) {
        this.f = f;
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

    public String getG() {
        return g;
    }

    public void setG(String g) {
        this.g = g;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public MsgTxt getSt() {
        return st;
    }

    public void setSt(MsgTxt st) {
        this.st = st;
    }


    public MsgSource() {
    }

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

    /**
     * Builds a new instance from the Parcel by class, so the class given to ParcelGson.read has to
     * match the class that wrote the data.
     */
    public static final Creator<MsgSource> CREATOR = new Creator<MsgSource>() {
        @Override
        public MsgSource createFromParcel(Parcel in) {
            return ParcelGson.read(in, MsgSource.class);
        }

        @Override
        public MsgSource[] newArray(int size) {
            return new MsgSource[size];
        }
    };
}
