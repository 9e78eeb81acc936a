/*
 * Holds a string map, three strings and a nested MsgExtendInfo, and moves them through an Android
 * Parcel. The layout is an int count, that many key/value string pairs, then ts, tt and fz, and
 * finally dyp written with writeParcelable. The Parcel constructor and readFromParcel parse
 * exactly this order.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class MsgFmt implements Parcelable {

    /**
     * Starts as an empty map, but setKvs can replace it with null, and writeToParcel accepts that
     * case.
     */
    private Map<String, String> kvs = new HashMap<>();
    //<!-- 其他类型,可解析的文件 -->
    private String ts;
    //<!-- 其他类型，可以解析的文件类型 -->
    private String tt;
    //<!-- 文件参数 -->
    private String fz;
    //<!-- 摇一摇转发 -->
    private MsgExtendInfo dyp;

    public MsgFmt() {

    }

    protected MsgFmt(Parcel in) {
        int size = in.readInt();
        kvs = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            String val = in.readString();
            kvs.put(key, val);
        }
        ts = in.readString();
        tt = in.readString();
        fz = in.readString();
        dyp = in.readParcelable(MsgExtendInfo.class.getClassLoader());
    }


    public MsgExtendInfo getDyp() {
        return dyp;
    }

    public void setDyp(MsgExtendInfo dyp) {
        this.dyp = dyp;
    }

    public String getFz() {
        return fz;
    }

    public void setFz(String fz) {
        this.fz = fz;
    }


    /**
     * Returns the live map rather than a copy, so changes the caller makes show up in the next
     * writeToParcel.
     */
    public Map<String, String> getKvs() {
        return kvs;
    }

    public void setKvs(Map<String, String> kvs) {
        this.kvs = kvs;
    }


    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getTt() {
        return tt;
    }

    public void setTt(String tt) {
        this.tt = tt;
    }

    public static final Creator<MsgFmt> CREATOR = new Creator<MsgFmt>() {
        @Override
        public MsgFmt createFromParcel(Parcel in) {
            return new MsgFmt(in);
        }

        @Override
        public MsgFmt[] newArray(int size) {
            return new MsgFmt[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null map is written as count 0. After a round trip the reader therefore gets an empty
        // HashMap rather than null.
        if (kvs != null) {
            dest.writeInt(kvs.size());
            for (Map.Entry<String, String> entry : kvs.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        } else {
            dest.writeInt(0);
        }
        dest.writeString(ts);
        dest.writeString(tt);
        dest.writeString(fz);
        // dyp goes last and may be null. writeParcelable records the class so readParcelable can
        // rebuild a MsgExtendInfo using that class's loader.
        dest.writeParcelable(dyp, flags);
    }

    /**
     * Repeats the Parcel constructor's steps on this instance. The old map is discarded, not
     * cleared.
     */
    public void readFromParcel(Parcel in) {
        int size = in.readInt();
        kvs = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            String val = in.readString();
            kvs.put(key, val);
        }
        ts = in.readString();
        tt = in.readString();
        fz = in.readString();
        dyp = in.readParcelable(MsgExtendInfo.class.getClassLoader());
    }
}
