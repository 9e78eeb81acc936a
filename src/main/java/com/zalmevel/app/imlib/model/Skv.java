/*
 * Holds a MsgEntity and an int in public fields that the getters and setters only read and write.
 * It moves them across a Parcel by passing the whole object to ParcelGson: readFromParcel refills
 * an instance the caller already has, while CREATOR makes a new one.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class Skv implements Parcelable {
    public MsgEntity e;
    public int t;

    public MsgEntity getE() {
        return e;
    }

    public void setE(MsgEntity e) {
        this.e = e;
    }

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }


    public Skv() {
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

    public static final Creator<Skv> CREATOR = new Creator<Skv>() {
        @Override
        public Skv createFromParcel(Parcel in) {
            return ParcelGson.read(in, Skv.class);
        }

        @Override
        public Skv[] newArray(int size) {
            return new Skv[size];
        }
    };
}
