/*
 * Groups three string-keyed maps, one of BKCInfo values, one of plain strings and one of ExtendSKV
 * values, and flattens them into a Parcel. Each map is written as an int count followed by that
 * many key/value pairs, in the fixed order bkc, kvs, skv. The Parcel constructor and
 * readFromParcel parse the same layout and rebuild each map as a new HashMap sized from its count.
 * The fields are public and have no initial values, so they stay null until they are set or read
 * from a Parcel.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class MsgExtendInfo implements Parcelable {

    // BKC 被转发信息
    // skv  转文本以后的信息
    public Map<String, BKCInfo> bkc;
    public Map<String, String> kvs;
    public Map<String, ExtendSKV> skv;

    public MsgExtendInfo() {
    }

    /**
     * Matches readFromParcel line for line. A map whose count was written as 0 comes back as an
     * empty map, not null.
     */
    protected MsgExtendInfo(Parcel in) {
        int size = in.readInt();
        bkc = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            BKCInfo msg = in.readParcelable(BKCInfo.class.getClassLoader());
            bkc.put(key, msg);
        }
        size = in.readInt();
        kvs = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            String val = in.readString();
            kvs.put(key, val);
        }

        size = in.readInt();
        skv = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            ExtendSKV val = in.readParcelable(ExtendSKV.class.getClassLoader());
            skv.put(key, val);
        }

    }

    /**
     * All three maps must be set before this is called, because each one's size is written first.
     * Example: bkc with 2 entries, an empty kvs and skv with 1 entry produce 2, key, BKCInfo, key,
     * BKCInfo, 0, 1, key, ExtendSKV.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bkc.size());
        for (Map.Entry<String, BKCInfo> item : bkc.entrySet()) {
            dest.writeString(item.getKey());
            dest.writeParcelable(item.getValue(), flags);
        }
        dest.writeInt(kvs.size());
        for (Map.Entry<String, String> item : kvs.entrySet()) {
            dest.writeString(item.getKey());
            dest.writeString(item.getValue());
        }

        dest.writeInt(skv.size());
        for (Map.Entry<String, ExtendSKV> item : skv.entrySet()) {
            dest.writeString(item.getKey());
            dest.writeParcelable(item.getValue(), flags);
        }
    }

    /**
     * Replaces all three maps with fresh ones, so entries held before the call are dropped rather
     * than merged.
     */
    public void readFromParcel(Parcel in) {
        int size = in.readInt();
        bkc = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            BKCInfo msg = in.readParcelable(BKCInfo.class.getClassLoader());
            bkc.put(key, msg);
        }
        size = in.readInt();
        kvs = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            String val = in.readString();
            kvs.put(key, val);
        }
        size = in.readInt();
        skv = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            ExtendSKV val = in.readParcelable(ExtendSKV.class.getClassLoader());
            skv.put(key, val);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MsgExtendInfo> CREATOR = new Creator<MsgExtendInfo>() {
        @Override
        public MsgExtendInfo createFromParcel(Parcel in) {
            return new MsgExtendInfo(in);
        }

        @Override
        public MsgExtendInfo[] newArray(int size) {
            return new MsgExtendInfo[size];
        }
    };
}
