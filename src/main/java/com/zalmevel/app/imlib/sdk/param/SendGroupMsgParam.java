/*
 * A Parcelable request for sending a message to a group: a client message ID, a long group id, a
 * kind, the text, a title and an mkind. Apart from readFromParcel, the only setter for kind is
 * setTransfromKind, which rewrites one input value. All other fields are stored as given.
 * SendGroupSecretMsgParam extends this class and appends its own field to the same parcel layout,
 * so any change to this order also shifts the subclass.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 发送群消息请求参数
 */
public class SendGroupMsgParam implements Parcelable {

    private String cli_msgid;//客户端指定的消息ID
    private long group_id;//群组号
    private int kind;
    private String msg;//消息内容
    private String title;//消息描述
    private int mkind;//消息类型

    public SendGroupMsgParam() {}

    /**
     * The readFromParcel call is virtual. For a subclass instance, the subclass override runs
     * here, before the subclass constructor body.
     */
    protected SendGroupMsgParam(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Subclasses override this and call super first, so these six reads must stay the leading part
     * of every subclass's layout.
     */
    public void readFromParcel(Parcel in) {
        this.cli_msgid = in.readString();
        // group_id is a long, so it must stay paired with readLong and writeLong. An int read here
        // would misalign every value after it.
        this.group_id = in.readLong();
        this.kind = in.readInt();
        this.msg = in.readString();
        this.title = in.readString();
        this.mkind = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cli_msgid);
        dest.writeLong(this.group_id);
        dest.writeInt(this.kind);
        dest.writeString(this.msg);
        dest.writeString(this.title);
        dest.writeInt(this.mkind);
    }

    public String getCli_msgid() {
        return cli_msgid;
    }

    public void setCli_msgid(String cli_msgid) {
        this.cli_msgid = cli_msgid;
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public int getKind() {
        return kind;
    }

    /**
     * 2100 --> 1002
     */
    public void setTransfromKind(int kind) {
        // Example: setTransfromKind(2100) stores 1002, while setTransfromKind(5) stores 5
        // unchanged. getKind then returns the stored value.
        if (2100 == kind) {
            this.kind = 1002;
        } else {
            this.kind = kind;
        }
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMkind() {
        return mkind;
    }

    public void setMkind(int mkind) {
        this.mkind = mkind;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SendGroupMsgParam> CREATOR = new Creator<SendGroupMsgParam>() {
        @Override
        public SendGroupMsgParam createFromParcel(Parcel in) {
            return new SendGroupMsgParam(in);
        }

        @Override
        public SendGroupMsgParam[] newArray(int size) {
            return new SendGroupMsgParam[size];
        }
    };
}
