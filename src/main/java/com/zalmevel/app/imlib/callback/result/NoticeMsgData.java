/*
 * Carries a User, a dev value and a msg string as a Parcelable. The only constructor is the
 * protected Parcel one, so instances come from CREATOR during unmarshalling, or from subclasses
 * and same-package code. It forwards to readFromParcel, which must read User, int, String in the
 * order writeToParcel writes them.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.User;

public class NoticeMsgData implements Parcelable {
    private User user;
    private int dev;
    private String msg;

    protected NoticeMsgData(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel source){
        this.user = source.readParcelable(User.class.getClassLoader());
        this.dev = source.readInt();
        this.msg = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The User goes first with its class name, so a null user is written and restored as null
        // without disturbing the int and string that follow.
        dest.writeParcelable(this.user, flags);
        dest.writeInt(this.dev);
        dest.writeString(this.msg);
    }

    public static final Creator<NoticeMsgData> CREATOR = new Creator<NoticeMsgData>() {
        @Override
        public NoticeMsgData createFromParcel(Parcel source) {
            return new NoticeMsgData(source);
        }

        @Override
        public NoticeMsgData[] newArray(int size) {
            return new NoticeMsgData[size];
        }
    };

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getDev() {
        return dev;
    }

    public void setDev(int dev) {
        this.dev = dev;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
