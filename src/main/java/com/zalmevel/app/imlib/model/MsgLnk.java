/*
 * Holds four link strings (v, href, param, next), all defaulting to empty, and passes them through
 * an Android Parcel in that order. The Parcel constructor and readFromParcel repeat the same four
 * reads. Any change to the field order must be made in both of them and in writeToParcel.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 链接信息解析类
 */
public class MsgLnk implements Parcelable {
    //<!-- 原始地址 -->
    private String v = "";
    //<!-- 转换后的地址 -->
    private String href = "";
    //<!-- 参数 -->
    private String param = "";
    //<!-- base64 的字符 [判断app型还是web型]-->
    private String next = "";

    public MsgLnk() {
    }

    protected MsgLnk(Parcel in) {
        v = in.readString();
        href = in.readString();
        param = in.readString();
        next = in.readString();
    }

    /**
     * Refills this instance in place. Each field, empty defaults included, is replaced by what the
     * Parcel holds.
     */
    public void readFromParcel(Parcel in) {
        v = in.readString();
        href = in.readString();
        param = in.readString();
        next = in.readString();
    }



    public static final Creator<MsgLnk> CREATOR = new Creator<MsgLnk>() {
        @Override
        public MsgLnk createFromParcel(Parcel in) {
            return new MsgLnk(in);
        }

        @Override
        public MsgLnk[] newArray(int size) {
            return new MsgLnk[size];
        }
    };

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    /**
     * A field set to null through a setter is written as a null string and reads back as null, not
     * as the empty default.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(v);
        dest.writeString(href);
        dest.writeString(param);
        dest.writeString(next);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
