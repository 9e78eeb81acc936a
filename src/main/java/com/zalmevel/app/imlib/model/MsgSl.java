/*
 * Holds three String fields, t, l and src, with getters, setters and Parcelable support delegated
 * to ParcelGson.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class MsgSl implements Parcelable {
    /**
     * None of the three is required; each stays null until it is set.
     */
    public String t;
    public String l;
    public String src;

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getL() {
        return l;
    }

    public void setL(String l) {
        this.l = l;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }


    public MsgSl() {
    }

    /**
     * Reads into this existing object, separately from CREATOR, which allocates a new MsgSl.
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
     * Must remain the counterpart of writeToParcel; both delegate to ParcelGson, and read is given
     * the class so it can create the object.
     */
    public static final Creator<MsgSl> CREATOR = new Creator<MsgSl>() {
        @Override
        public MsgSl createFromParcel(Parcel in) {
            return ParcelGson.read(in, MsgSl.class);
        }

        @Override
        public MsgSl[] newArray(int size) {
            return new MsgSl[size];
        }
    };
}
