/*
 * Holds a long group, an int count and a list of Integer types, and passes them between processes
 * as a Parcelable with ParcelGson doing the parcel work. Besides the empty constructor, a
 * three-argument constructor fills all three fields in one step.
 */
package com.zalmevel.app.imlib.callback.result;

import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class SysMsgMarkReadByGroupAndTypeResult implements Parcelable {
    public long group;
    public int count;
    /**
     * Boxed Integer elements, so the list can hold nulls.
     */
    public List<Integer> types;

    /**
     * Stores the given list reference itself, so later changes the caller makes to that list are
     * visible here.
     */
    public SysMsgMarkReadByGroupAndTypeResult(long group, int count, List<Integer> types) {
        this.group = group;
        this.count = count;
        this.types = types;
    }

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

    public List<Integer> getTypes() {
        return types;
    }

    public void setTypes(List<Integer> types) {
        this.types = types;
    }


    /**
     * The empty form leaves group and count at 0 and types null.
     */
    public SysMsgMarkReadByGroupAndTypeResult() {
    }

    /**
     * Passes this instance to ParcelGson.readInto, while CREATOR gets a new object from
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

    /**
     * Android calls this to unparcel; newArray(2) returns two nulls.
     */
    public static final Creator<SysMsgMarkReadByGroupAndTypeResult> CREATOR = new Creator<SysMsgMarkReadByGroupAndTypeResult>() {
        @Override
        public SysMsgMarkReadByGroupAndTypeResult createFromParcel(Parcel in) {
            return ParcelGson.read(in, SysMsgMarkReadByGroupAndTypeResult.class);
        }

        @Override
        public SysMsgMarkReadByGroupAndTypeResult[] newArray(int size) {
            return new SysMsgMarkReadByGroupAndTypeResult[size];
        }
    };
}
