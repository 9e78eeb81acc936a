/*
 * Holds the string attributes of a file attachment and copies them to and from an Android Parcel.
 * Every field starts as an empty string except t, which starts as "1", so a new instance holds no
 * null until a setter or a Parcel read puts one there. writeToParcel and readFromParcel handle the
 * eight strings in one fixed order (t, id, md5, nm, ext, src, s, dt), and the two methods must
 * stay in step.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文件消息类
 */
public class MsgFile implements Parcelable {
    //文件类型
    private String t = "1";
    //文件ID
    private String id = "";
    //文件md5
    private String md5 = "";
    //文件名
    private String nm = "";
    //文件扩展名
    private String ext = "";
    //文件地址
    private String src = "";
    //文件大小
    private String s = "";
    //文件下载地址
    private String dt = "";

    public MsgFile() {

    }

    protected MsgFile(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Fills six fields from the arguments by name. t keeps "1" and md5 stays empty, so callers
     * that need other values must use the setters.
     */
    public MsgFile(String nm, String ext, String id, String src, String s, String dt) {
        this.nm = nm;
        this.ext = ext;
        this.src = src;
        this.id = id;
        this.s = s;
        this.dt = dt;
    }

    /**
     * Overwrites every field, defaults included. A null written on the other side therefore
     * replaces the empty-string default with null.
     */
    public void readFromParcel(Parcel in) {
        t = in.readString();
        id = in.readString();
        md5 = in.readString();
        nm = in.readString();
        ext = in.readString();
        src = in.readString();
        s = in.readString();
        dt = in.readString();
    }



    public static final Creator<MsgFile> CREATOR = new Creator<MsgFile>() {
        @Override
        public MsgFile createFromParcel(Parcel in) {
            return new MsgFile(in);
        }

        @Override
        public MsgFile[] newArray(int size) {
            return new MsgFile[size];
        }
    };

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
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

    public String getDt() {
        return dt;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    /**
     * The order here defines the Parcel layout that readFromParcel expects. A field made null
     * through a setter is written as a null string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(t);
        dest.writeString(id);
        dest.writeString(md5);
        dest.writeString(nm);
        dest.writeString(ext);
        dest.writeString(src);
        dest.writeString(s);
        dest.writeString(dt);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
