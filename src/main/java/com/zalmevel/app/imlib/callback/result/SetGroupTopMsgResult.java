/*
 * Holds a group id, a nested Ret with its code and message, an int type, a message id string and a
 * GroupTopMsgBriefInfo, and parcels them in that order. The Parcel constructor and readFromParcel
 * each keep their own copy of the read sequence. Both must follow writeToParcel whenever a field
 * is added, removed or moved.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

public class SetGroupTopMsgResult implements Parcelable {
    private long group_id;
    private Ret ret;
    private int type;
    private String msgid;
    private GroupTopMsgBriefInfo info;

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public Ret getRet() {
        return ret;
    }

    public void setRet(Ret ret) {
        this.ret = ret;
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

    public GroupTopMsgBriefInfo getInfo() {
        return info;
    }

    public void setInfo(GroupTopMsgBriefInfo info) {
        this.info = info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.group_id);
        // Ret travels as a nested parcelable, so a null ret is written and read back as null
        // rather than failing.
        dest.writeParcelable(this.ret, flags);
        dest.writeInt(this.type);
        dest.writeString(this.msgid);
        dest.writeParcelable(this.info, flags);
    }

    public void readFromParcel(Parcel in) {
        this.group_id = in.readLong();
        this.ret = in.readParcelable(Ret.class.getClassLoader());
        this.type = in.readInt();
        this.msgid = in.readString();
        this.info = in.readParcelable(GroupTopMsgBriefInfo.class.getClassLoader());
    }

    public SetGroupTopMsgResult() {
    }

    /**
     * Same five reads as readFromParcel, kept as a separate copy; this is the path CREATOR uses.
     */
    protected SetGroupTopMsgResult(Parcel in) {
        this.group_id = in.readLong();
        this.ret = in.readParcelable(Ret.class.getClassLoader());
        this.type = in.readInt();
        this.msgid = in.readString();
        this.info = in.readParcelable(GroupTopMsgBriefInfo.class.getClassLoader());
    }

    public static final Creator<SetGroupTopMsgResult> CREATOR = new Creator<SetGroupTopMsgResult>() {
        @Override
        public SetGroupTopMsgResult createFromParcel(Parcel source) {
            return new SetGroupTopMsgResult(source);
        }

        @Override
        public SetGroupTopMsgResult[] newArray(int size) {
            return new SetGroupTopMsgResult[size];
        }
    };
}
