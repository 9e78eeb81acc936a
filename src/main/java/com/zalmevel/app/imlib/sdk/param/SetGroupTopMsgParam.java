/*
 * Parcelable arguments for pinning or unpinning a message in a group, identified by group_id and
 * msgid, with type holding SET_MSG_TOP or CANCEL_MSG_TOP. The parcel order is group_id, type,
 * msgid.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

public class SetGroupTopMsgParam implements Parcelable {
    /**
     * 群 ID
     */
    private long group_id;


    /**
     * 操作类型 1:置顶 2：取消置顶
     */
    private int type;

    /**
     * 消息id
     */
    private String msgid;

    /**
     * Values meant for type. setType accepts any int and does not limit it to these two.
     */
    public static final int SET_MSG_TOP = 1;//设置
    public static final int CANCEL_MSG_TOP = 2;//取消

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(group_id);
        dest.writeInt(type);
        dest.writeString(msgid);
    }

    /**
     * The constructor does not call this method; it repeats the same three reads inline. So this
     * method, the constructor and writeToParcel must change together.
     */
    public void readFromParcel(Parcel in) {
        group_id = in.readLong();
        type = in.readInt();
        msgid = in.readString();
    }

    public SetGroupTopMsgParam() {
    }

    /**
     * Keeps its own copy of the read sequence instead of calling readFromParcel. The order here
     * must also match writeToParcel.
     */
    protected SetGroupTopMsgParam(Parcel in) {
        group_id = in.readLong();
        type = in.readInt();
        msgid = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SetGroupTopMsgParam> CREATOR = new Creator<SetGroupTopMsgParam>() {
        @Override
        public SetGroupTopMsgParam createFromParcel(Parcel in) {
            return new SetGroupTopMsgParam(in);
        }

        @Override
        public SetGroupTopMsgParam[] newArray(int size) {
            return new SetGroupTopMsgParam[size];
        }
    };
}
