/*
 * Holds a Ret, a group id and a list of SimpleUser, and moves them through an Android Parcel.
 * writeToParcel writes the three fields in a fixed order, and both the protected Parcel
 * constructor (used by CREATOR) and readFromParcel read them back in that same order. Any new
 * field must go in at the same position in all three places.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WithdrawHistoryResult implements Parcelable {
    private Ret ret;
    private long group_id;
    private List<SimpleUser> users;

    public Ret getRet() {
        return ret;
    }

    public void setRet(Ret ret) {
        this.ret = ret;
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public List<SimpleUser> getUsers() {
        return users;
    }

    public void setUsers(List<SimpleUser> users) {
        this.users = users;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The readers below must match this order of ret, group_id, users exactly, or later reads
        // would take bytes meant for another field.
        dest.writeParcelable(this.ret, flags);
        dest.writeLong(this.group_id);
        // A null users list is written as a -1 length and comes back as null from
        // createTypedArrayList, not as an empty list.
        dest.writeTypedList(this.users);
    }

    /**
     * Refills an existing instance instead of creating a new one, reading in the same order as the
     * protected constructor.
     */
    public void readFromParcel(Parcel source) {
        // Passing Ret's class loader lets the Parcel find Ret's CREATOR while unmarshalling.
        this.ret = source.readParcelable(Ret.class.getClassLoader());
        this.group_id = source.readLong();
        this.users = source.createTypedArrayList(SimpleUser.CREATOR);
    }

    public WithdrawHistoryResult() {
    }

    public static final Creator<WithdrawHistoryResult> CREATOR = new Creator<WithdrawHistoryResult>() {
        @Override
        public WithdrawHistoryResult createFromParcel(Parcel parcel) {
            return new WithdrawHistoryResult(parcel);
        }

        @Override
        public WithdrawHistoryResult[] newArray(int i) {
            return new WithdrawHistoryResult[i];
        }
    };

    protected WithdrawHistoryResult(Parcel in) {
        this.ret = in.readParcelable(Ret.class.getClassLoader());
        this.group_id = in.readLong();
        this.users = in.createTypedArrayList(SimpleUser.CREATOR);
    }
}
