/*
 * Pairs a long group id with an int count and passes the pair between processes as a Parcelable,
 * with parcel work done by ParcelGson. In this package it is the element type of
 * SysMsgDealStatusResult.datas and of the groupCount lists in SysMsgMarkReadByMsgIdsResult and
 * SysMsgMarkReadByTaskIdResult.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class SysGroupReadCount implements Parcelable {
    /**
     * Defaults to 0 when unset or absent.
     */
    public long group;
    /**
     * A plain int: no lower bound is enforced, so a negative value is kept as given.
     */
    public int count;

    public long getGroup() {
        return group;
    }

    public void setGroup(long group) {
        this.group = group;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }


    public SysGroupReadCount() {
    }

    /**
     * Passes this instance to ParcelGson.readInto, while CREATOR obtains a new object from
     * ParcelGson.read.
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

    public static final Creator<SysGroupReadCount> CREATOR = new Creator<SysGroupReadCount>() {
        @Override
        public SysGroupReadCount createFromParcel(Parcel in) {
            return ParcelGson.read(in, SysGroupReadCount.class);
        }

        @Override
        public SysGroupReadCount[] newArray(int size) {
            return new SysGroupReadCount[size];
        }
    };
}
