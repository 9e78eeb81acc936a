/*
 * Parcelable base callback result: a request sequence number, a service type and a nested Ret
 * response. The Parcel constructor delegates to readFromParcel, which reads the three fields in
 * the order writeToParcel writes them.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseResult implements Parcelable {

    public long imcbseqid;//请求序号
    public int imcbtype;//服务类型
    public Ret ret; //响应结果



    public BaseResult() {
    }

    protected BaseResult(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<BaseResult> CREATOR = new Creator<BaseResult>() {
        @Override
        public BaseResult createFromParcel(Parcel in) {
            return new BaseResult(in);
        }

        @Override
        public BaseResult[] newArray(int size) {
            return new BaseResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.imcbseqid);
        dest.writeInt(this.imcbtype);
        // writeParcelable also records Ret's class name, which readParcelable later uses to find
        // Ret's CREATOR; a null ret round-trips as null.
        dest.writeParcelable(this.ret, flags);
    }

    public void readFromParcel(Parcel source) {
        this.imcbseqid = source.readLong();
        this.imcbtype = source.readInt();
        // Ret's class loader is passed so that the recorded class name can be resolved in the
        // receiving process.
        this.ret = source.readParcelable(Ret.class.getClassLoader());
    }
}
