/*
 * Parcelable reply holding a message, a group name and the is_change flag, written and read as two
 * strings followed by one int.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupStatusReplyResult implements Parcelable {

    public String msg;
    public String group_name;
    public int is_change; // 0表示不是多人聊天，1表示是多人聊天，如果设置了头像或者修改了群名字就修改字段为1。

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msg);
        dest.writeString(group_name);
        dest.writeInt(is_change);
    }

    /**
     * Repeats the protected constructor's reads. Both must keep the order msg, group_name,
     * is_change used by writeToParcel, so a new field has to be added in all three places.
     */
    public void readFromParcel(Parcel in) {
        msg = in.readString();
        group_name = in.readString();
        is_change = in.readInt();
    }

    public static final Creator<GroupStatusReplyResult> CREATOR = new Creator<GroupStatusReplyResult>() {
        @Override
        public GroupStatusReplyResult createFromParcel(Parcel in) {
            return new GroupStatusReplyResult(in);
        }

        @Override
        public GroupStatusReplyResult[] newArray(int size) {
            return new GroupStatusReplyResult[size];
        }
    };

    public GroupStatusReplyResult() {
    }

    /**
     * Reads directly instead of calling readFromParcel, so a change made there is not picked up
     * here.
     */
    protected GroupStatusReplyResult(Parcel in) {
        msg = in.readString();
        group_name = in.readString();
        is_change = in.readInt();
    }
}
