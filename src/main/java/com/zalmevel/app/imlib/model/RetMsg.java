/*
 * Carries an integer result and its message text through a Parcel. writeToParcel writes ret and
 * then ret_msg. The Parcel constructor used by CREATOR calls readFromParcel, and so does any
 * caller refilling an existing instance.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RetMsg  implements Parcelable {

    private int ret;
    private String ret_msg;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getRet_msg() {
        return ret_msg;
    }

    public void setRet_msg(String ret_msg) {
        this.ret_msg = ret_msg;
    }

    /**
     * Leaves ret at 0 and ret_msg null until the setters run.
     */
    public RetMsg() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ret);
        dest.writeString(this.ret_msg);
    }

    public void readFromParcel(Parcel in) {
        // Reads must follow the write order exactly, because a Parcel stores values by position,
        // not by name.
        this.ret = in.readInt();
        this.ret_msg = in.readString();
    }

    protected RetMsg(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<RetMsg> CREATOR = new Creator<RetMsg>() {
        @Override
        public RetMsg createFromParcel(Parcel source) {
            return new RetMsg(source);
        }

        @Override
        public RetMsg[] newArray(int size) {
            return new RetMsg[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
