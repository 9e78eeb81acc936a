/*
 * Parcelable answer to a membership check, holding a group id and an int ret, parcelled as a long
 * then an int. The only constructor is protected and reads from a parcel, so instances come
 * through CREATOR.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

public class IsGroupMemberResult implements Parcelable {

    private long group_id;
    private int ret;


    protected IsGroupMemberResult(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the long then the int, matching writeToParcel. It can also refill an existing instance
     * from another parcel.
     */
    public void readFromParcel(Parcel in) {
        group_id = in.readLong();
        ret = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(group_id);
        dest.writeInt(ret);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IsGroupMemberResult> CREATOR = new Creator<IsGroupMemberResult>() {
        @Override
        public IsGroupMemberResult createFromParcel(Parcel in) {
            return new IsGroupMemberResult(in);
        }

        @Override
        public IsGroupMemberResult[] newArray(int size) {
            return new IsGroupMemberResult[size];
        }
    };

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }


}
