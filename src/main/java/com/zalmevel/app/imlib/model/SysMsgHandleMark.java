/*
 * Holds three strings in public fields with plain getters and setters, and moves them across a
 * Parcel as one object through ParcelGson. Nothing here parses or checks them; the values pass
 * through exactly as given.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class SysMsgHandleMark implements Parcelable {
    /**
     * All three fields are null until set or read in, and none is converted, so any format they
     * hold stays unchanged.
     */
    public String shn;
    public String tclr;
    public String bclr;

    public String getShn() {
        return shn;
    }

    public void setShn(String shn) {
        this.shn = shn;
    }

    public String getTclr() {
        return tclr;
    }

    public void setTclr(String tclr) {
        this.tclr = tclr;
    }

    public String getBclr() {
        return bclr;
    }

    public void setBclr(String bclr) {
        this.bclr = bclr;
    }


    public SysMsgHandleMark() {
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
     * Android finds this CREATOR by name; it returns a new instance rather than refilling one.
     */
    public static final Creator<SysMsgHandleMark> CREATOR = new Creator<SysMsgHandleMark>() {
        @Override
        public SysMsgHandleMark createFromParcel(Parcel in) {
            return ParcelGson.read(in, SysMsgHandleMark.class);
        }

        @Override
        public SysMsgHandleMark[] newArray(int size) {
            return new SysMsgHandleMark[size];
        }
    };
}
