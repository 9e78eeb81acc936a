/*
 * Bundles eight public String fields. A four-argument constructor fills s, w, h and dur, and the
 * rest are filled through setters or parcel reading. The Parcelable methods pass the whole object
 * to ParcelGson instead of writing fields one by one.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class MsgMedia implements Parcelable {
    public String s;
    public String w;
    public String h;
    public String dur;
    public String ext;
    public String nm;
    public String src;
    public String id;

    /**
     * Sets only s, w, h and dur, in that order; ext, nm, src and id stay null, so a caller that
     * needs them must call their setters. Because all four arguments are String, swapping two of
     * them still compiles and goes unnoticed.
     */
    public MsgMedia(String s, String w, String h, String dur) {
        this.s = s;
        this.w = w;
        this.h = h;
        this.dur = dur;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public String getW() {
        return w;
    }

    public void setW(String w) {
        this.w = w;
    }

    public String getH() {
        return h;
    }

    public void setH(String h) {
        this.h = h;
    }

    public String getDur() {
        return dur;
    }

    public void setDur(String dur) {
        this.dur = dur;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    /**
     * Needed beside the four-argument constructor, since Java adds no implicit default constructor
     * once any constructor is declared.
     */
    public MsgMedia() {
    }

    /**
     * Works on an object that already exists, for example one made with the four-argument
     * constructor, instead of creating a new one.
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

    public static final Creator<MsgMedia> CREATOR = new Creator<MsgMedia>() {
        @Override
        public MsgMedia createFromParcel(Parcel in) {
            return ParcelGson.read(in, MsgMedia.class);
        }

        @Override
        public MsgMedia[] newArray(int size) {
            return new MsgMedia[size];
        }
    };
}
