/*
 * Parcelable record of a message id, an int flag and a list of ReadStatus entries. The Parcel
 * constructor and CREATOR both go through readFromParcel, so the read order is kept in one method,
 * and that method must mirror writeToParcel.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.ReadStatus;

import java.util.List;

public class AtMsgReadDetail implements Parcelable {
    private String msgid;//被@的消息id
    private int flag;//0未读 1已读
    private List<ReadStatus> user_rs; //已读或未读的人员

    /**
     * Delegates so that the read sequence exists only once, in readFromParcel.
     */
    public AtMsgReadDetail(Parcel parcel) {
        readFromParcel(parcel);
    }

    public AtMsgReadDetail() {
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public List<ReadStatus> getUser_rs() {
        return user_rs;
    }

    public void setUser_rs(List<ReadStatus> user_rs) {
        this.user_rs = user_rs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.msgid);
        // flag travels as a plain int, so values other than 0 or 1 pass through unchanged.
        dest.writeInt(this.flag);
        dest.writeTypedList(this.user_rs);
    }

    public void readFromParcel(Parcel source) {
        this.msgid = source.readString();
        this.flag = source.readInt();
        // ReadStatus.CREATOR rebuilds each element; a null user_rs, written as length -1, comes
        // back as null.
        this.user_rs = source.createTypedArrayList(ReadStatus.CREATOR);
    }

    public static final Creator<AtMsgReadDetail> CREATOR = new Creator<AtMsgReadDetail>() {
        @Override
        public AtMsgReadDetail createFromParcel(Parcel source) {
            return new AtMsgReadDetail(source);
        }

        @Override
        public AtMsgReadDetail[] newArray(int size) {
            return new AtMsgReadDetail[size];
        }
    };
}
