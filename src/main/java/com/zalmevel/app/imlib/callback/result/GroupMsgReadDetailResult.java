/*
 * Parcelable holder for the read details of one message in a group: the group, the message id and
 * a list of ReadStatus entries. writeToParcel writes the three fields in order, and readFromParcel
 * reads them back in that same order. CREATOR goes through the protected constructor to
 * readFromParcel, while the public no-argument constructor lets callers fill the object with
 * setters instead.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.ReadStatus;

import java.util.List;

public class GroupMsgReadDetailResult implements Parcelable {

    /**
     * 群
     */
    private Group group;

    /**
     * 消息id
     */
    private String msgId;

    /**
     * 已读状态对象列表
     */
    private List<ReadStatus> readStatusList;

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public List<ReadStatus> getReadStatusList() {
        return readStatusList;
    }

    public void setReadStatusList(List<ReadStatus> readStatusList) {
        this.readStatusList = readStatusList;
    }

    public GroupMsgReadDetailResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(group, flags);
        dest.writeString(msgId);
        dest.writeTypedList(readStatusList);
    }

    protected GroupMsgReadDetailResult(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The order must match writeToParcel: the group parcelable, the message id string, then the
     * typed list. A null value in any of the three is written and read back as null, so callers of
     * the getters must allow for that.
     */
    public void readFromParcel(Parcel in) {
        group = in.readParcelable(Group.class.getClassLoader());
        msgId = in.readString();
        readStatusList = in.createTypedArrayList(ReadStatus.CREATOR);

    }

    public static final Creator<GroupMsgReadDetailResult> CREATOR = new Creator<GroupMsgReadDetailResult>() {
        @Override
        public GroupMsgReadDetailResult createFromParcel(Parcel in) {
            return new GroupMsgReadDetailResult(in);
        }

        @Override
        public GroupMsgReadDetailResult[] newArray(int size) {
            return new GroupMsgReadDetailResult[size];
        }
    };
}
