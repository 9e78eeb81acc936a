/*
 * Holds the read state of one message, namely its msgid, unread_count and status, as a Parcelable
 * bean. The Parcel constructor delegates to readFromParcel, so the read order lives in one place
 * and only has to mirror writeToParcel: String, int, int. toString gives a compact text form.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgReadStatus implements Parcelable {
    private String msgid;
    private int unread_count;
    private int status;

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public int getUnread_count() {
        return this.unread_count;
    }

    public void setUnread_count(int unread_count) {
        this.unread_count = unread_count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // For msgid "a1", unread_count 3 and status 0 this yields
        // {msgid=a1,unread_count=3,status:0}; status is joined with a colon while the other two
        // use an equals sign.
        return "{msgid=" + msgid + "," + "unread_count=" + unread_count + ",status:" + status + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.msgid);
        dest.writeInt(this.unread_count);
        dest.writeInt(this.status);
    }

    public MsgReadStatus() {
    }

    protected MsgReadStatus(Parcel in) {
        // Reuses readFromParcel, so adding a field needs only one read change to match
        // writeToParcel.
        readFromParcel(in);
    }

    public void readFromParcel(Parcel source) {
        this.msgid = source.readString();
        this.unread_count = source.readInt();
        this.status = source.readInt();
    }


    public static final Parcelable.Creator<MsgReadStatus> CREATOR = new Parcelable.Creator<MsgReadStatus>() {
        @Override
        public MsgReadStatus createFromParcel(Parcel source) {
            return new MsgReadStatus(source);
        }

        @Override
        public MsgReadStatus[] newArray(int size) {
            return new MsgReadStatus[size];
        }
    };
}
