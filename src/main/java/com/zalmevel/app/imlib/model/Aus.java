/*
 * Parcelable record of an account id, a company id, a remark and a t string. Its constructors fill
 * different subsets of these fields. The four strings go through the Parcel in the order id, cid,
 * nm, t, and the Parcel constructor reads them through readFromParcel.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Aus implements Parcelable {
    private String id; //账号
    private String cid; //企业ID
    private String nm; //备注
    /**
     * This initializer gives t the value "1" for every constructor that does not assign it,
     * including the no-arg one. The Parcel constructor then overwrites it with whatever was
     * written, which can be null.
     */
    private String t = "1";  //默认 1

    /**
     * Leaves cid null. Assigning "1" here repeats the field default.
     */
    public Aus(String id, String nm) {
        this.id = id;
        this.nm = nm;
        this.t = "1";
    }

    public Aus() {
    }

    /**
     * A null t passed here replaces the "1" default.
     */
    public Aus(String id, String nm, String t) {
        this.id = id;
        this.nm = nm;
        this.t = t;
    }
    public Aus(String id, String cid, String nm, String t) {
        this.id = id;
        this.cid = cid;
        this.nm = nm;
        this.t = t;
    }

    /**
     * Read order must match writeToParcel exactly. If only one side is reordered, the id and
     * remark strings land in the wrong fields.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readString();
        this.cid = source.readString();
        this.nm = source.readString();
        this.t = source.readString();
    }

    protected Aus(Parcel in) {
        readFromParcel(in);
    }

    public String getId() {
        return id;
    }

    public String getCid() {
        return cid;
    }

    public String getNm() {
        return nm;
    }

    public String getT() {
        return t;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.cid);
        dest.writeString(this.nm);
        dest.writeString(this.t);
    }

    public static final Creator<Aus> CREATOR = new Creator<Aus>() {
        @Override
        public Aus createFromParcel(Parcel source) {
            return new Aus(source);
        }

        @Override
        public Aus[] newArray(int size) {
            return new Aus[size];
        }
    };

    public void setId(String id) {
        this.id = id;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public void setT(String t) {
        this.t = t;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
