/*
 * Parcelable holder for a group-join application result: a group name, a message id and a list of
 * SimpleUser entries, written by writeToParcel and rebuilt by CREATOR or readFromParcel.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 申请入组结果
 */
public class ApplyGroupStatusResult implements Parcelable {
    public String group_name;//群名
    public long msgid;
    public List<SimpleUser> users;

    public ApplyGroupStatusResult() {
    }

    /**
     * Must read in exactly the order writeToParcel writes (name, msgid, users); readFromParcel
     * repeats this sequence, so any field change must be made in all three places.
     */
    protected ApplyGroupStatusResult(Parcel in) {
        group_name = in.readString();
        msgid = in.readLong();
        users = in.createTypedArrayList(SimpleUser.CREATOR);
    }

    public static final Creator<ApplyGroupStatusResult> CREATOR = new Creator<ApplyGroupStatusResult>() {
        @Override
        public ApplyGroupStatusResult createFromParcel(Parcel in) {
            return new ApplyGroupStatusResult(in);
        }

        @Override
        public ApplyGroupStatusResult[] newArray(int size) {
            return new ApplyGroupStatusResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.group_name);
        dest.writeLong(this.msgid);
        // A null users list is written as length -1 and comes back as null from
        // createTypedArrayList, not as an empty list.
        dest.writeTypedList(this.users);
    }

    public void readFromParcel(Parcel source) {
        this.group_name = source.readString();
        this.msgid = source.readLong();
        this.users = source.createTypedArrayList(SimpleUser.CREATOR);
    }
}
