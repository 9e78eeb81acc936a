/*
 * Parcelable bean with accessor pairs for group_id, type, msgid and a nested GroupTopMsgBriefInfo.
 * Values come in through the setters or a Parcel and go out through the getters or writeToParcel.
 * writeToParcel writes long, int, String, Parcelable, and the Parcel constructor and
 * readFromParcel both mirror that sequence exactly.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

public class NotifySetGroupTopMsgResult implements Parcelable {

    /**
     * 	群ID
     */
    private long group_id;
    /**
     * 	操作类型
     */
    private int type;
    /**
     * msgid may be null; writeString and readString carry null through unchanged.
     */
    private String msgid;
    private GroupTopMsgBriefInfo info;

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
        dest.writeInt(this.type);
        dest.writeString(this.msgid);
        // info goes last with its class name, so a null info comes back as null, and the reading
        // side needs GroupTopMsgBriefInfo's class loader.
        dest.writeParcelable(this.info, flags);
    }

    /**
     * Replaces all four fields in place. Unlike the constructor, it refills an object that may
     * already be referenced elsewhere, so those holders see the new values.
     */
    public void readFromParcel(Parcel source) {
        this.group_id = source.readLong();
        this.type = source.readInt();
        this.msgid = source.readString();
        this.info = source.readParcelable(GroupTopMsgBriefInfo.class.getClassLoader());
    }

    public NotifySetGroupTopMsgResult() {
    }

    protected NotifySetGroupTopMsgResult(Parcel in) {
        this.group_id = in.readLong();
        this.type = in.readInt();
        this.msgid = in.readString();
        this.info = in.readParcelable(GroupTopMsgBriefInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<NotifySetGroupTopMsgResult> CREATOR = new Parcelable.Creator<NotifySetGroupTopMsgResult>() {
        @Override
        public NotifySetGroupTopMsgResult createFromParcel(Parcel source) {
            return new NotifySetGroupTopMsgResult(source);
        }

        @Override
        public NotifySetGroupTopMsgResult[] newArray(int size) {
            return new NotifySetGroupTopMsgResult[size];
        }
    };
}
