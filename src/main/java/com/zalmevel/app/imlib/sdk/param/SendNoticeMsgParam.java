/*
 * A Parcelable request holding a target-device int, the recipient users, an offline int and the
 * message text. Only a Parcel constructor exists, so instances come from CREATOR or from code in
 * this package or in subclasses. The four values travel in the order to_dev, users, offline, msg,
 * both when writing and when reading.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.User;

import java.util.ArrayList;

/**
 * 发送通知消息
 */
public class SendNoticeMsgParam implements Parcelable {

    private int to_dev;
    /**
     * setUsers keeps the caller's list by reference.
     */
    private ArrayList<User> users;//需要发送的群成员
    private int offline;
    private String msg;

    protected SendNoticeMsgParam(Parcel in) {
        this.readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        this.to_dev = in.readInt();
        // createTypedArrayList rebuilds each User through User.CREATOR and returns null if a null
        // list was written.
        this.users = in.createTypedArrayList(User.CREATOR);
        this.offline = in.readInt();
        this.msg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match readFromParcel exactly, or every later value is read from the
        // wrong position.
        dest.writeInt(this.to_dev);
        dest.writeTypedList(this.users);
        dest.writeInt(this.offline);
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

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static final Creator<SendNoticeMsgParam> CREATOR = new Creator<SendNoticeMsgParam>() {
        @Override
        public SendNoticeMsgParam createFromParcel(Parcel in) {
            return new SendNoticeMsgParam(in);
        }

        @Override
        public SendNoticeMsgParam[] newArray(int size) {
            return new SendNoticeMsgParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
