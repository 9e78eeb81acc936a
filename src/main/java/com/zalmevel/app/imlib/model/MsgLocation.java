/*
 * Holds a location as five strings (address, coordinate type, latitude, longitude and name), all
 * defaulting to empty, and moves them through an Android Parcel. Latitude and longitude stay as
 * text, and no numeric check or conversion happens here. The Parcel layout is addr, coordtype,
 * lat, lng, name, and the Parcel constructor, readFromParcel and writeToParcel all follow it.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息体的位置信息解析类
 */
public class MsgLocation implements Parcelable {
    // 地址
    private String addr = "";
    // 坐标类型
    private String coordtype = "";
    // 纬度
    private String lat = "";
    // 经度
    private String lng = "";
    // 位置名称
    private String name = "";

    public MsgLocation() {
    }

    protected MsgLocation(Parcel in) {
        addr = in.readString();
        coordtype = in.readString();
        lat = in.readString();
        lng = in.readString();
        name = in.readString();
    }

    /**
     * The parameter order (name, addr, lat, lng, coordtype) differs from the Parcel order, so
     * arguments must be matched by name, not by their position in writeToParcel.
     */
    public MsgLocation(String name, String addr, String lat, String lng, String coordtype) {
        this.name = name;
        this.addr = addr;
        this.lat = lat;
        this.lng = lng;
        this.coordtype = coordtype;
    }

    /**
     * Repeats the Parcel constructor's reads so an existing instance can be refilled. Every field
     * is overwritten.
     */
    public void readFromParcel(Parcel in) {
        addr = in.readString();
        coordtype = in.readString();
        lat = in.readString();
        lng = in.readString();
        name = in.readString();
    }


    public static final Creator<MsgLocation> CREATOR = new Creator<MsgLocation>() {
        @Override
        public MsgLocation createFromParcel(Parcel in) {
            return new MsgLocation(in);
        }

        @Override
        public MsgLocation[] newArray(int size) {
            return new MsgLocation[size];
        }
    };

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getCoordtype() {
        return coordtype;
    }

    public void setCoordtype(String coordtype) {
        this.coordtype = coordtype;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A null set through a setter is written as a null string and read back as null rather than as
     * the empty default.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(addr);
        dest.writeString(coordtype);
        dest.writeString(lat);
        dest.writeString(lng);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
