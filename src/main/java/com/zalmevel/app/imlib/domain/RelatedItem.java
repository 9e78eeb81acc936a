/*
 * Parcelable bean describing a related resource, with string fields for id, type, resource kind,
 * name, size, image source and address, plus integers h and w. Getters and setters expose each
 * field. writeToParcel, readFromParcel and the Parcel constructor all use one order: seven
 * strings, then h, then w.
 */
package com.zalmevel.app.imlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class RelatedItem implements Parcelable {
    private String id;
    /**
     * 文件应用程序类型，如pdf，img,web链接, lik, 通用类 file, video, audio 等
     */
    private String dt;
    /**
     * 资源类型，如dir跟文件夹一样,file 具体某一个文件,
     */
    private String ext;
    /**
     * 关联文件名称
     */
    private String nm;
    /**
     * size:当 ex=file,用来表示文件大小
     */
    private String s;
    /**
     * source 当dt=img的时候，存放图片链接
     */
    private String src;
    /**
     * 地址
     */
    private String t;

    /**
     * Declared apart from w, but both are parceled last, h before w.
     */
    private int h;

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    private int w;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDt() {
        return dt;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id, dt, ext, nm, s, src and t, then h and w. Changing this order means changing
        // both reading paths below to match.
        dest.writeString(this.id);
        dest.writeString(this.dt);
        dest.writeString(this.ext);
        dest.writeString(this.nm);
        dest.writeString(this.s);
        dest.writeString(this.src);
        dest.writeString(this.t);
        dest.writeInt(this.h);
        dest.writeInt(this.w);
    }

    /**
     * Refills an existing instance from a parcel in the order writeToParcel uses.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readString();
        this.dt = source.readString();
        this.ext = source.readString();
        this.nm = source.readString();
        this.s = source.readString();
        this.src = source.readString();
        this.t = source.readString();
        this.h = source.readInt();
        this.w = source.readInt();
    }

    public RelatedItem(){}

    /**
     * Repeats readFromParcel's read sequence inline instead of calling it, so any change to the
     * parcel layout must be made in both places.
     */
    protected RelatedItem(Parcel in) {
        this.id = in.readString();
        this.dt = in.readString();
        this.ext = in.readString();
        this.nm = in.readString();
        this.s = in.readString();
        this.src = in.readString();
        this.t = in.readString();
        this.h = in.readInt();
        this.w = in.readInt();
    }

    public static final Parcelable.Creator<RelatedItem> CREATOR = new Parcelable.Creator<RelatedItem>(){
        @Override
        public RelatedItem createFromParcel(Parcel source) {
            // Parcel rebuilds RelatedItem values through this CREATOR, so it must stay public
            // static final under this name.
            return new RelatedItem(source);
        }

        @Override
        public RelatedItem[] newArray(int size) {
            return new RelatedItem[size];
        }
    };
}
