/*
 * Holds the string attributes of an image message and copies them to and from an Android Parcel.
 * The defaults are "1" for t, "50" for w and h, and empty strings for the rest, so a new instance
 * holds no nulls. The eight strings travel in the fixed order t, v, id, w, h, src, s, nm, and
 * readFromParcel and writeToParcel must both keep that order.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片消息类
 */
public class MsgImg implements Parcelable {
    //图片类型
    private String t = "1";
    //图片的原始地址
    private String v = "";
    private String id = "";
    // 宽
    private String w = "50";
    // 高
    private String h = "50";
    private String src = "";
    //图片大小
    private String s = "";
    //图片名称
    private String nm = "";

    public MsgImg() {
    }

    protected MsgImg(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Sets only src, s, w and h. t, v, id and nm keep their defaults until they are set.
     */
    public MsgImg(String src, String s, String w, String h) {
        this.src = src;
        this.s = s;
        this.w = w;
        this.h = h;
    }

    /**
     * Every field is overwritten, so a null read from the Parcel replaces the field's default
     * value.
     */
    public void readFromParcel(Parcel in) {
        t = in.readString();
        v = in.readString();
        id = in.readString();
        w = in.readString();
        h = in.readString();
        src = in.readString();
        s = in.readString();
        nm = in.readString();
    }



    public static final Creator<MsgImg> CREATOR = new Creator<MsgImg>() {
        @Override
        public MsgImg createFromParcel(Parcel in) {
            return new MsgImg(in);
        }

        @Override
        public MsgImg[] newArray(int size) {
            return new MsgImg[size];
        }
    };

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getW() {
        return w;
    }

    public void setW(String w) {
        this.w = w;
    }

    public String getH() {
        return h;
    }

    public void setH(String h) {
        this.h = h;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    /**
     * Any field a setter made null is written as a null string and read back as null, not as its
     * default.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(t);
        dest.writeString(v);
        dest.writeString(id);
        dest.writeString(w);
        dest.writeString(h);
        dest.writeString(src);
        dest.writeString(s);
        dest.writeString(nm);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
