/*
 * Carries seven String fields, f, l, m, s, src, t and txt, with one getter and one setter each and
 * no other logic; Parcelable support is delegated to ParcelGson.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class MsgTl implements Parcelable {
    /**
     * In MsgSource, f is an int, but here it is a String, so values cannot pass between the two
     * without conversion.
     */
    public String f;
    public String l;
    public String m;
    public String s;
    public String src;
    public String t;
    /**
     * All seven default to null and are never checked, so callers must handle null from any
     * getter.
     */
    public String txt;

    public String getF() {
        return f;
    }

    public void setF(String f) {
        this.f = f;
    }

    public String getL() {
        return l;
    }

    public void setL(String l) {
        this.l = l;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }


    /**
     * The only constructor; it takes no arguments and sets nothing.
     */
    public MsgTl() {
    }

    public void readFromParcel(Parcel in) {
        ParcelGson.readInto(in, this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ignores flags and writes nothing itself; everything in the parcel comes from ParcelGson.
        ParcelGson.write(dest, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MsgTl> CREATOR = new Creator<MsgTl>() {
        @Override
        public MsgTl createFromParcel(Parcel in) {
            return ParcelGson.read(in, MsgTl.class);
        }

        // Returns an array whose every element is null; newArray(4) gives four empty slots.
        @Override
        public MsgTl[] newArray(int size) {
            return new MsgTl[size];
        }
    };
}
