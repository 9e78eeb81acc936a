/*
 * Holds one type entry that Gson can fill from JSON and that Android can pass through a Parcel.
 * Gson maps the JSON keys typeName and typeId onto name and type through the annotations, while
 * the other fields bind under their own names. writeToParcel puts the eight fields in a fixed
 * order, and both the Parcel constructor and readFromParcel read them back in that same order, so
 * all three must change together.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SysType implements Parcelable {
    private int flag;
    private String imgid;
    private String i18nName;
    private String id18n;
    /**
     * Gson fills this from the JSON key typeName rather than name, so renaming the field does not
     * change the JSON format.
     */
    @SerializedName("typeName")
    private String name;
    /**
     * Read from the JSON key typeId and held as a long, so the reader must use readLong for it.
     */
    @SerializedName("typeId")
    private long type;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private String url;
    private String ext;

    public String getImgid() {
        return imgid;
    }

    public void setImgid(String imgid) {
        this.imgid = imgid;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getI18nName() {
        return i18nName;
    }

    public void setI18nName(String i18nName) {
        this.i18nName = i18nName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getId18n() {
        return id18n;
    }

    public void setId18n(String id18n) {
        this.id18n = id18n;
    }

    public SysType() {
    }



    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is flag, imgid, i18nName, id18n, name, type, url, ext; a reader that skips or swaps
     * one entry shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.flag);
        dest.writeString(this.imgid);
        dest.writeString(this.i18nName);
        dest.writeString(this.id18n);
        dest.writeString(this.name);
        dest.writeLong(this.type);
        dest.writeString(this.url);
        dest.writeString(this.ext);
    }

    /**
     * Refills an existing instance, using the same read order as the Parcel constructor.
     */
    public void readFromParcel(Parcel source) {
        this.flag = source.readInt();
        this.imgid = source.readString();
        this.i18nName = source.readString();
        this.id18n = source.readString();
        this.name = source.readString();
        this.type = source.readLong();
        this.url = source.readString();
        this.ext = source.readString();
    }

    protected SysType(Parcel in) {
        this.flag = in.readInt();
        this.imgid = in.readString();
        this.i18nName = in.readString();
        this.id18n = in.readString();
        this.name = in.readString();
        this.type = in.readLong();
        this.url = in.readString();
        this.ext = in.readString();
    }

    public static final Parcelable.Creator<SysType> CREATOR = new Parcelable.Creator<SysType>() {
        @Override
        public SysType createFromParcel(Parcel source) {
            return new SysType(source);
        }

        @Override
        public SysType[] newArray(int size) {
            return new SysType[size];
        }
    };
}
