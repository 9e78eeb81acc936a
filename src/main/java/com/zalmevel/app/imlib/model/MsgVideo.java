/*
 * Holds five String fields that can be set all at once through a five-argument constructor or one
 * by one through setters, with Parcelable support delegated to ParcelGson.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class MsgVideo implements Parcelable {
    public String nm;
    public String id;
    public String src;
    public String s;
    public String dur;

    /**
     * The argument order is nm, id, src, s, dur; since every argument is a String, a swapped pair
     * compiles and goes unnoticed. The constructor of MsgMedia takes s first instead, so the two
     * do not line up.
     */
    public MsgVideo(String nm, String id, String src, String s, String dur) {
        this.nm = nm;
        this.id = id;
        this.src = src;
        this.s = s;
        this.dur = dur;
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public String getDur() {
        return dur;
    }

    public void setDur(String dur) {
        this.dur = dur;
    }


    /**
     * Needed because the five-argument constructor suppresses Java's implicit default; all fields
     * start null.
     */
    public MsgVideo() {
    }

    /**
     * Refills an existing instance in place instead of creating a new one.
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

    /**
     * Builds a new MsgVideo from the parcel, using the same helper that writeToParcel uses for
     * writing.
     */
    public static final Creator<MsgVideo> CREATOR = new Creator<MsgVideo>() {
        @Override
        public MsgVideo createFromParcel(Parcel in) {
            return ParcelGson.read(in, MsgVideo.class);
        }

        @Override
        public MsgVideo[] newArray(int size) {
            return new MsgVideo[size];
        }
    };
}
