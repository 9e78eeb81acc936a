/*
 * Describes an operation on group members: a group id, a group_type, a flag and a list of User.
 * build copies each given user into a fresh User that holds only cid and uid. The request
 * therefore holds its own list and User objects, not the caller's.
 */
package com.zalmevel.app.imlib.sdk.param;

import com.zalmevel.app.imlib.model.User;
import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class GroupMemberOperateParam implements Parcelable {
    public long group_id;
    public int group_type;
    /**
     * build never sets flag, so it stays 0 unless the setter is used afterwards.
     */
    public int flag;
    public List<User> users;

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

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }


    public GroupMemberOperateParam() {
    }

    public void readFromParcel(Parcel in) {
        ParcelGson.readInto(in, this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelGson.write(dest, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupMemberOperateParam> CREATOR = new Creator<GroupMemberOperateParam>() {
        @Override
        public GroupMemberOperateParam createFromParcel(Parcel in) {
            return ParcelGson.read(in, GroupMemberOperateParam.class);
        }

        @Override
        public GroupMemberOperateParam[] newArray(int size) {
            return new GroupMemberOperateParam[size];
        }
    };

    public static GroupMemberOperateParam build(long groupId, int groupType, List<User> users) {
        GroupMemberOperateParam param = new GroupMemberOperateParam();
        param.group_id = groupId;
        param.group_type = groupType;
        // A new ArrayList is made, so later changes to the caller's list do not reach this param.
        // Order and duplicates are kept, and an empty input gives an empty list. A null element
        // throws a NullPointerException at u.getCid().
        param.users = new java.util.ArrayList<>();
        for (User u : users) {
            param.users.add(new User(u.getCid(), u.getUid()));
        }
        return param;
    }
}
