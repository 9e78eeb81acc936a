package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable pair of strings, onoff and notice, written and read in that order.
 */
public class CfgVo implements Parcelable {
    private String onoff;
    private String notice;

    public String getOnoff() {
        return onoff;
    }

    public void setOnoff(String onoff) {
        this.onoff = onoff;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.onoff);
        dest.writeString(this.notice);
    }

    /**
     * This is the only constructor. Outside this package, code other than subclasses can get
     * instances only through CREATOR.
     */
    protected CfgVo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Public, so an existing instance can be refilled. Its order must match writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        this.onoff = in.readString();
        this.notice = in.readString();
    }

    public static final Creator<CfgVo> CREATOR = new Creator<CfgVo>() {
        @Override
        public CfgVo createFromParcel(Parcel source) {
            return new CfgVo(source);
        }

        @Override
        public CfgVo[] newArray(int size) {
            return new CfgVo[size];
        }
    };
}
