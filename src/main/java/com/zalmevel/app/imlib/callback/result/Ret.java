/*
 * Pairs an int result code with a message string and parcels them as an int followed by a string.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

public class Ret implements Parcelable {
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ret);
        dest.writeString(this.ret_msg);
    }

    public Ret() {

    }

    protected Ret(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<Ret> CREATOR = new Creator<Ret>() {
        @Override
        public Ret createFromParcel(Parcel in) {
            return new Ret(in);
        }

        @Override
        public Ret[] newArray(int size) {
            return new Ret[size];
        }
    };

    /**
     * Reads the int before the string, matching writeToParcel. Swapping the order on either side
     * would misalign both values.
     */
    public void readFromParcel(Parcel in) {
        ret = in.readInt();
        ret_msg = in.readString();
    }
}
