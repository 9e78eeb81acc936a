/*
 * Parcelable base for server replies, carrying a code, a message and a status flag;
 * RemindSeqConfig extends it. Fields are written as an int, then a string, then the boolean as one
 * byte (1 for true, 0 for false). Both readers keep that order and treat any non-zero byte as
 * true.
 */
package com.zalmevel.app.util.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 后台请求基础信息
 */

public class BaseReq implements Parcelable {

    public int code;//	错误代码
    public String msg;//信息提示
    public boolean status;//状态

    public static final Creator<BaseReq> CREATOR = new Creator<BaseReq>() {
        @Override
        public BaseReq createFromParcel(Parcel in) {
            return new BaseReq(in);
        }

        @Override
        public BaseReq[] newArray(int size) {
            return new BaseReq[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.msg);
        dest.writeByte(this.status ? (byte) 1 : (byte) 0);
    }

    public void readFromParcel(Parcel source) {
        this.code = source.readInt();
        this.msg = source.readString();
        this.status = source.readByte() != 0;
    }

    public BaseReq(){

    }

    /**
     * Protected so subclasses can read these base fields first and then their own.
     */
    protected BaseReq(Parcel in) {
        this.code = in.readInt();
        this.msg = in.readString();
        this.status = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
