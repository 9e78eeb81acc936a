/*
 * Parcelable result carrying a key string and a long mid, with getters and setters. CREATOR builds
 * instances through the Parcel constructor, which delegates to readFromParcel; that method reads
 * key then mid, matching writeToParcel's order. The fields are declared below the methods that use
 * them.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

public class GetAppKeyResult implements Parcelable {


    public GetAppKeyResult() {
    }


    protected GetAppKeyResult(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        key = in.readString();
        mid = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeLong(mid);
    }

    private String key;
    private long mid;
    private String appId; // the RTC app the key is for (read back as AvCallKey2 by the call's caller)

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getMid() {
        return mid;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    public static final Creator<GetAppKeyResult> CREATOR = new Creator<GetAppKeyResult>() {
        @Override
        public GetAppKeyResult createFromParcel(Parcel in) {
            return new GetAppKeyResult(in);
        }

        @Override
        public GetAppKeyResult[] newArray(int size) {
            return new GetAppKeyResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


}
