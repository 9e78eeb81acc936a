/*
 * Holds a long group id, a name, a long image id and three descriptive strings, and parcels them
 * in that order. The only constructor takes a Parcel and calls readFromParcel. Instances therefore
 * come from CREATOR, or from code allowed to call a protected constructor, and the setters then
 * adjust the fields.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchSessionSystemResult implements Parcelable{
    private long group;      /*虚拟群id*/
    private String name ;		 /*会话名称*/
    /**
     * A long rather than a String, so it uses writeLong and readLong; its getter sits at the top
     * of the class and its setter at the bottom.
     */
    private long imgid ;      /*头像*/
    private String ext ;	     /*扩展值*/
    private String group_name ;/*二级层名称*/
    private String type_name ;/*类型名称*/

    public long getImgid() {
        return imgid;
    }

    public long getGroup() {
        return group;
    }

    public void setGroup(long group) {
        this.group = group;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    protected SearchSessionSystemResult(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<SearchSessionSystemResult> CREATOR = new Creator<SearchSessionSystemResult>() {
        @Override
        public SearchSessionSystemResult createFromParcel(Parcel in) {
            return new SearchSessionSystemResult(in);
        }

        @Override
        public SearchSessionSystemResult[] newArray(int size) {
            return new SearchSessionSystemResult[size];
        }
    };

    public void readFromParcel(Parcel in) {
        // readFromParcel is defined before writeToParcel here, but the two must still agree step
        // by step. The first long read lines up only because writeToParcel also begins with a
        // long.
        this.group = in.readLong();
        this.name = in.readString();
        this.imgid = in.readLong();
        this.ext = in.readString();
        this.group_name = in.readString();
        this.type_name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.group);
        dest.writeString(this.name);
        dest.writeLong(this.imgid);
        dest.writeString(this.ext);
        dest.writeString(this.group_name);
        dest.writeString(this.type_name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setImgid(long imgid) {
        this.imgid = imgid;
    }
}
