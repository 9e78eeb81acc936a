/*
 * Holds a Ret and a message id string and parcels them in that order.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 复读定时任务-设置结果
 */
public class SetRepeatMsgResult implements Parcelable {
    private Ret ret;
    private String ser_msgid;   // 唯一标识消息

    /**
     * Protected, so code outside the package and its subclasses obtains instances through CREATOR.
     */
    protected SetRepeatMsgResult() {
    }

    protected SetRepeatMsgResult(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the nested Ret before the id string, mirroring writeToParcel. Ret is rebuilt through
     * its own CREATOR, located via the class loader passed here.
     */
    public void readFromParcel(Parcel in) {
        ret = in.readParcelable(Ret.class.getClassLoader());
        ser_msgid = in.readString();
    }

    public Ret getRet() {
        return ret;
    }

    public void setRet(Ret ret) {
        this.ret = ret;
    }

    public String getSer_msgid() {
        return ser_msgid;
    }

    public void setSer_msgid(String ser_msgid) {
        this.ser_msgid = ser_msgid;
    }

    public static final Creator<SetRepeatMsgResult> CREATOR = new Creator<SetRepeatMsgResult>() {
        @Override
        public SetRepeatMsgResult createFromParcel(Parcel in) {
            return new SetRepeatMsgResult(in);
        }

        @Override
        public SetRepeatMsgResult[] newArray(int size) {
            return new SetRepeatMsgResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(ret, flags);
        dest.writeString(ser_msgid);
    }
}
