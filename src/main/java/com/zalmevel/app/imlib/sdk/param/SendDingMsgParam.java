/*
 * Describes an outgoing message for passing across a Parcel: its text, title, two message IDs and
 * a type string, plus an obj that holds its target users and groups. The five strings come first,
 * in the order msg, title, msgid, type, cli_msgid. The nested SendDingMsgObjParam is written last
 * with writeParcelable and rebuilt through that class's CREATOR.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

public class SendDingMsgParam implements Parcelable {

    private String msg;
    private String title;
    private String msgid;
    private String type;
    private SendDingMsgObjParam obj;
    private String cli_msgid;//客户端指定的消息ID

    public SendDingMsgParam() {}

    protected SendDingMsgParam(Parcel in) {
        this.readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        this.msg = in.readString();
        this.title = in.readString();
        this.msgid = in.readString();
        this.type = in.readString();
        // cli_msgid sits before obj on the wire even though it is declared after it. This read
        // must stay paired with the write order.
        this.cli_msgid = in.readString();
        // SendDingMsgObjParam's class loader lets readParcelable locate its CREATOR. An obj that
        // was written as null reads back as null.
        this.obj = in.readParcelable(SendDingMsgObjParam.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.msg);
        dest.writeString(this.title);
        dest.writeString(this.msgid);
        dest.writeString(this.type);
        dest.writeString(this.cli_msgid);
        // Written last so the nested object's variable-length data follows all the fixed string
        // fields.
        dest.writeParcelable(this.obj, flags);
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

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public SendDingMsgObjParam getObj() {
        return obj;
    }

    public void setObj(SendDingMsgObjParam obj) {
        this.obj = obj;
    }

    public String getCli_msgid() {
        return cli_msgid;
    }

    public void setCli_msgid(String cli_msgid) {
        this.cli_msgid = cli_msgid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SendDingMsgParam> CREATOR = new Creator<SendDingMsgParam>() {
        @Override
        public SendDingMsgParam createFromParcel(Parcel in) {
            return new SendDingMsgParam(in);
        }

        @Override
        public SendDingMsgParam[] newArray(int size) {
            return new SendDingMsgParam[size];
        }
    };
}
