/*
 * Gathers an int type, a User with mobile and name strings, two longs, and several group and
 * display strings, each with a getter and setter, and parcels all thirteen fields. writeToParcel
 * and readFromParcel follow declaration order, so a new field must be added at the same point in
 * both. The Parcel constructor used by CREATOR calls readFromParcel.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchSessionItem implements Parcelable {
    private int type;
    private User user;
    private String mobile;

    private String user_name;

    /**
     * A long kept apart from group_id; each is written with writeLong and read with readLong at
     * its own position.
     */
    private long group;

    private String sysgroup_imgid;
    private String sysgroup_name;

    private long group_id;
    private int group_type;
    private String group_name;
    private String head_pic;
    private String ext;
    private String corp_name;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public long getGroup() {
        return group;
    }

    public void setGroup(long group) {
        this.group = group;
    }

    public String getSysgroup_imgid() {
        return sysgroup_imgid;
    }

    public void setSysgroup_imgid(String sysgroup_imgid) {
        this.sysgroup_imgid = sysgroup_imgid;
    }

    public String getSysgroup_name() {
        return sysgroup_name;
    }

    public void setSysgroup_name(String sysgroup_name) {
        this.sysgroup_name = sysgroup_name;
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public int getGroup_type() {
        return group_type;
    }

    public void setGroup_type(int group_type) {
        this.group_type = group_type;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getCorp_name() {
        return corp_name;
    }

    public void setCorp_name(String corp_name) {
        this.corp_name = corp_name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        // user may be null; writeParcelable stores a null marker that readParcelable turns back
        // into null.
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.mobile);
        dest.writeString(this.user_name);
        // The two longs and two ints need matching writeLong/readLong and writeInt/readInt calls.
        // A long written and read as an int would misalign every value after it.
        dest.writeLong(this.group);
        dest.writeString(this.sysgroup_imgid);
        dest.writeString(this.sysgroup_name);
        dest.writeLong(this.group_id);
        dest.writeInt(this.group_type);
        dest.writeString(this.group_name);
        dest.writeString(this.head_pic);
        dest.writeString(this.ext);
        dest.writeString(this.corp_name);
    }

    /**
     * Leaves all object fields null and the numbers at zero.
     */
    public SearchSessionItem() {
    }

    protected SearchSessionItem(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        this.type = in.readInt();
        // The class loader lets the Parcel resolve the User class name that writeParcelable
        // recorded.
        this.user = in.readParcelable(User.class.getClassLoader());
        this.mobile = in.readString();
        this.user_name = in.readString();
        this.group = in.readLong();
        this.sysgroup_imgid = in.readString();
        this.sysgroup_name = in.readString();
        this.group_id = in.readLong();
        this.group_type = in.readInt();
        this.group_name = in.readString();
        this.head_pic = in.readString();
        this.ext = in.readString();
        this.corp_name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild instances and arrays when a
     * SearchSessionItem is read from a Parcel or carried in a Bundle or Intent.
     */
    public static final Creator<SearchSessionItem> CREATOR = new Creator<SearchSessionItem>() {
        @Override
        public SearchSessionItem createFromParcel(Parcel source) {
            return new SearchSessionItem(source);
        }

        @Override
        public SearchSessionItem[] newArray(int size) {
            return new SearchSessionItem[size];
        }
    };
}
