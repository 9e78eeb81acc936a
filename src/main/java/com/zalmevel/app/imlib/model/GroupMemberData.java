/*
 * Extends User with one group member's membership details, such as invite and add times, the
 * inviter's ids and a role value, and moves them through a Parcel. On writing, super.writeToParcel
 * puts the inherited User part first, followed by this class's eight fields. readFromParcel fills
 * the inherited cid and uid, then reads the same eight fields in that order.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupMemberData extends User implements Parcelable {
    private int add_time;
    private String invite_cid;
    private String invite_uid;
    private int invite_time;
    /**
     * 添加群好友推送有些许不同
     */
    private String name;

    /**
     * 群组成员权限
     */
    private int role_type;

    private int time;

    /**
     * 用户规则
     */
    private int rule;

    public GroupMemberData() {

    }

    public int getAdd_time() {
        return add_time;
    }

    public void setAdd_time(int add_time) {
        this.add_time = add_time;
    }

    public String getInvite_cid() {
        return invite_cid;
    }

    public void setInvite_cid(String invite_cid) {
        this.invite_cid = invite_cid;
    }

    public String getInvite_uid() {
        return invite_uid;
    }

    public void setInvite_uid(String invite_uid) {
        this.invite_uid = invite_uid;
    }

    public int getInvite_time() {
        return invite_time;
    }

    public void setInvite_time(int invite_time) {
        this.invite_time = invite_time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRole_type() {
        return role_type;
    }

    public void setRole_type(int role_type) {
        this.role_type = role_type;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getRule() {
        return rule;
    }

    public void setRule(int rule) {
        this.rule = rule;
    }

    protected GroupMemberData(Parcel in) {
        readFromParcel(in);
    }

    /**
     * super.writeToParcel must come first so the User data sits at the front of the parcel, where
     * readFromParcel starts reading.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(add_time);
        dest.writeString(invite_cid);
        dest.writeString(invite_uid);
        dest.writeInt(invite_time);
        dest.writeString(name);
        dest.writeInt(role_type);
        dest.writeInt(time);
        dest.writeInt(rule);
    }

    /**
     * Assigns the inherited cid and uid directly instead of calling super.readFromParcel. It then
     * reads add_time through rule in the same order and types as writeToParcel wrote them.
     */
    @Override
    public void readFromParcel(Parcel in) {
        cid = in.readString();
        uid = in.readString();
        add_time = in.readInt();
        invite_cid = in.readString();
        invite_uid = in.readString();
        invite_time = in.readInt();
        name = in.readString();
        role_type = in.readInt();
        time = in.readInt();
        rule = in.readInt();
    }

    /**
     * Declared on the subclass so that unparceling yields a GroupMemberData, built by the
     * protected Parcel constructor, rather than a plain User.
     */
    public static final Parcelable.Creator<GroupMemberData> CREATOR = new Parcelable.Creator<GroupMemberData>() {
        public GroupMemberData createFromParcel(Parcel in) {
            return new GroupMemberData(in);
        }

        public GroupMemberData[] newArray(int size) {
            return new GroupMemberData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
