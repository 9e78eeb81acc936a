/*
 * A Parcelable request for a one-to-one message: a client message ID, the target User, a kind, the
 * text, a title and an mkind. kind is set only by readFromParcel or by setTransfromKind, which
 * maps 2100 to 1002 and keeps any other value. SendSingleSecretMsgParam extends this class and
 * appends a token after these six values. The write and read order here is therefore also the
 * start of the subclass's layout.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.User;

/**
 * 发送单聊消息请求参数
 */
public class SendSingleMsgParam implements Parcelable {

    private String cli_msgid;//客户端指定的消息ID
    /**
     * Written with writeParcelable, so the User's class travels with its data and a null user
     * reads back as null.
     */
    private User user;
    private int kind;
    private String msg;//消息内容
    private String title;//消息描述
    private int mkind;//消息类型

    public SendSingleMsgParam() {}

    protected SendSingleMsgParam(Parcel in) {
        // The readFromParcel call is virtual, so a subclass override runs here, before the
        // subclass constructor body.
        this.readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        this.cli_msgid = in.readString();
        // User's class loader lets readParcelable find the User class and its CREATOR.
        this.user = in.readParcelable(User.class.getClassLoader());
        this.kind = in.readInt();
        this.msg = in.readString();
        this.title = in.readString();
        this.mkind = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cli_msgid);
        dest.writeParcelable(this.user, flags);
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

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getKind() {
        return kind;
    }

    public void setTransfromKind(int kind) {
        // Example: setTransfromKind(2100) and setTransfromKind(1002) both leave getKind() at 1002,
        // so the two inputs cannot be told apart afterwards.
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

    public static final Creator<SendSingleMsgParam> CREATOR = new Creator<SendSingleMsgParam>() {
        @Override
        public SendSingleMsgParam createFromParcel(Parcel in) {
            return new SendSingleMsgParam(in);
        }

        @Override
        public SendSingleMsgParam[] newArray(int size) {
            return new SendSingleMsgParam[size];
        }
    };
}
