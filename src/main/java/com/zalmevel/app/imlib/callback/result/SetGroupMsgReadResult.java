/*
 * Carries a group and a boolean named cls_unreadcount, parceling the group first and the flag
 * second.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.Group;

public class SetGroupMsgReadResult implements Parcelable {
    private Group group;
    private boolean cls_unreadcount;

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public boolean isCls_unreadcount() {
        return cls_unreadcount;
    }

    public void setCls_unreadcount(boolean cls_unreadcount) {
        this.cls_unreadcount = cls_unreadcount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.group, flags);
        // The flag is stored as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.cls_unreadcount ? (byte) 1 : (byte) 0);
    }

    public SetGroupMsgReadResult() {
    }

    protected SetGroupMsgReadResult(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads in write order, group then flag byte. Any non-zero byte comes back as true.
     */
    public void readFromParcel(Parcel in) {
        this.group = in.readParcelable(Group.class.getClassLoader());
        this.cls_unreadcount = in.readByte() != 0;
    }

    public static final Creator<SetGroupMsgReadResult> CREATOR = new Creator<SetGroupMsgReadResult>() {
        @Override
        public SetGroupMsgReadResult createFromParcel(Parcel in) {
            return new SetGroupMsgReadResult(in);
        }

        @Override
        public SetGroupMsgReadResult[] newArray(int size) {
            return new SetGroupMsgReadResult[size];
        }
    };
}
