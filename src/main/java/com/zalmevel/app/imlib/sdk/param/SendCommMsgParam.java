/*
 * A Parcelable request for sending a message to a list of users. It holds a target-device int, the
 * recipient users, offline and push ints, a message type and the message text. Its only
 * constructor takes a Parcel, so instances come from CREATOR or from code in this package or in
 * subclasses, and are then adjusted through the setters. writeToParcel and readFromParcel must
 * keep the same order of six values.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.User;

import java.util.ArrayList;

/**
 * 发公告类消息请求参数
 */
public class SendCommMsgParam implements Parcelable {

    private int to_dev;
    /**
     * setUsers stores the caller's list by reference, so later changes to that list show up here.
     */
    private ArrayList<User> users;//需要发送的群成员
    private int offline;
    private int msg_type;
    private int ispush;
    private String msg;

    protected SendCommMsgParam(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        this.to_dev = in.readInt();
        // createTypedArrayList builds a new ArrayList through User.CREATOR, matching the field's
        // ArrayList type. It returns null if a null list was written.
        this.users = in.createTypedArrayList(User.CREATOR);
        this.offline = in.readInt();
        this.msg_type = in.readInt();
        this.ispush = in.readInt();
        this.msg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order: to_dev, users, offline, msg_type, ispush, msg. This must stay identical to
        // readFromParcel.
        dest.writeInt(this.to_dev);
        dest.writeTypedList(this.users);
        dest.writeInt(this.offline);
        dest.writeInt(this.msg_type);
        dest.writeInt(this.ispush);
        dest.writeString(this.msg);
    }

    public int getTo_dev() {
        return to_dev;
    }

    public void setTo_dev(int to_dev) {
        this.to_dev = to_dev;
    }

    public ArrayList<User> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<User> users) {
        this.users = users;
    }

    public int getOffline() {
        return offline;
    }

    public void setOffline(int offline) {
        this.offline = offline;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public int getIspush() {
        return ispush;
    }

    public void setIspush(int ispush) {
        this.ispush = ispush;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static final Creator<SendCommMsgParam> CREATOR = new Creator<SendCommMsgParam>() {
        @Override
        public SendCommMsgParam createFromParcel(Parcel in) {
            return new SendCommMsgParam(in);
        }

        @Override
        public SendCommMsgParam[] newArray(int size) {
            return new SendCommMsgParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
