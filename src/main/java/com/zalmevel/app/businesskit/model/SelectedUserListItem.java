/*
 * Models one entry in a selection list: a TYPE_ALL entry, a department, a group, a user, a
 * TYPE_MATTER_MEMBER entry or a TYPE_WATCH_ME entry. Static factories build each kind and set its
 * type and id. Two items are equal when their ids match, whatever their type. compareTo orders
 * users by their index letter and all other kinds by type code. The class travels between Android
 * components as a Parcelable, whose write order and read order must stay aligned.
 */
package com.zalmevel.app.businesskit.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 列表项的数据类型
 *
 */

public class SelectedUserListItem implements Comparable<SelectedUserListItem>, Parcelable {
    /**
     * Type codes also set the sort order across kinds: a lower code sorts earlier, so TYPE_ALL
     * comes before departments, groups and users.
     */
    public static final int TYPE_ALL = 1;
    public static final int TYPE_DEPARTMENT = 2;
    public static final int TYPE_GROUP = 3;
    public static final int TYPE_USER = 4;
    public static final int TYPE_MATTER_MEMBER = 5;
    public static final int TYPE_WATCH_ME = 6;
    public int type;
    public String id;
    public String cid;
    public String displayName;
    /**
     * Defaults to an empty string, but factories that take an avatar argument replace it with
     * whatever they are given, including null.
     */
    public String avatar = "";
    public String userDepartment;
    public String userIndex;

    public SelectedUserListItem() {

    }

    /**
     * getAllItem and getWatchMeItem share the id "0A", so equals treats the two entries as the
     * same item.
     */
    public static SelectedUserListItem getAllItem() {
        SelectedUserListItem item = new SelectedUserListItem();
        item.type = TYPE_ALL;
        item.id = "0A";
        return item;
    }

    public static SelectedUserListItem getWatchMeItem() {
        SelectedUserListItem item = new SelectedUserListItem();
        item.type = TYPE_WATCH_ME;
        item.id = "0A";
        return item;
    }

    public static SelectedUserListItem getMatterMemberItem() {
        SelectedUserListItem item = new SelectedUserListItem();
        item.type = TYPE_MATTER_MEMBER;
        item.id = "member_matter";
        return item;
    }

    public static SelectedUserListItem getUserItem(String id, String displayName, String avatar, String userDepartment, String userIndex) {
        SelectedUserListItem item = new SelectedUserListItem();
        item.type = TYPE_USER;
        item.id = id;
        item.displayName = displayName;
        item.avatar = avatar;
        item.userDepartment = userDepartment;
        item.userIndex = userIndex;
        return item;
    }


    /**
     * Unlike the other factories, this one fills cid. It also derives userIndex from the pinyin
     * through EmployeeInfo.getPinyinIndex instead of taking it as an argument. orgUser must not be
     * null, because its fields are read directly.
     */
    public static SelectedUserListItem getUserItemFromUserListItem(
            UserListItem orgUser) {
        SelectedUserListItem item = new SelectedUserListItem();
        item.id = orgUser.id;
        item.cid = orgUser.cid;
        item.type = TYPE_USER;
        item.displayName = orgUser.userName;
        item.avatar = orgUser.avatar;
        item.userIndex = EmployeeInfo.getPinyinIndex(orgUser.pinyin);
        return item;
    }

    public static SelectedUserListItem getDepartmentItem(String id, String displayName) {
        SelectedUserListItem item = new SelectedUserListItem();
        item.type = TYPE_DEPARTMENT;
        item.id = id;
        item.displayName = displayName;
        return item;
    }


    /**
     * The numeric department id is turned into its string form so that it compares with the String
     * ids built by the other factories.
     */
    public static SelectedUserListItem getDepartmentItemFromNode(Node department) {
        SelectedUserListItem item = new SelectedUserListItem();
        item.id = String.valueOf(department.getId());
        item.type = TYPE_DEPARTMENT;
        item.displayName = department.getName();
        return item;
    }


    public static SelectedUserListItem getGroupItem(long id, String displayName, String avatar) {
        SelectedUserListItem item = new SelectedUserListItem();
        item.type = TYPE_GROUP;
        item.id = String.valueOf(id);
        item.displayName = displayName;
        item.avatar = avatar;
        return item;
    }


    /**
     * Only id is compared, so a user and a department that share the same id string count as
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SelectedUserListItem) {
            SelectedUserListItem another = (SelectedUserListItem) obj;
            return TextUtils.equals(this.id, another.id);
        }
        return false;
    }

    @Override
    public int compareTo(SelectedUserListItem another) {
        // 用户之间按索引排序，其余按类型排序
        if (userIndex == null) {
            // Null indexes on either side are rewritten to "" in place, so a comparison mutates
            // both items.
            userIndex = "";
        }
        if (another.userIndex == null) {
            another.userIndex = "";
        }
        // Only two TYPE_USER items use the index, and two items of the same other type fall
        // through to 0. For example, indexes "A" and "B" give a negative value, and "@" against
        // "B" gives -1.
        if (another.type == this.type && this.type == TYPE_USER) {
            // "@" always sorts first and "#" always last; two items with the same index compare
            // as equal.
            if (this.userIndex.equals(another.userIndex)) {
                return 0;
            } else if ("@".equals(this.userIndex) || "#".equals(another.userIndex)) {
                return -1;
            } else if ("#".equals(this.userIndex) || "@".equals(another.userIndex)) {
                return 1;
            } else {
                int ret = this.userIndex.compareTo(another.userIndex);
                if (ret == 0) {
                    return this.userIndex.compareTo(another.userIndex);
                } else {
                    return ret;
                }
            }
        }
        // Different kinds are ordered by type code: TYPE_ALL (1) against TYPE_USER (4) gives 1 - 4
        // = -3, so the TYPE_ALL entry sorts first.
        return this.type - another.type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor reads back one for one. A new
     * field has to be added at the same position in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.id);
        dest.writeString(this.cid);
        dest.writeString(this.displayName);
        dest.writeString(this.avatar);
        dest.writeString(this.userDepartment);
        dest.writeString(this.userIndex);
    }

    protected SelectedUserListItem(Parcel in) {
        this.type = in.readInt();
        this.id = in.readString();
        this.cid = in.readString();
        this.displayName = in.readString();
        this.avatar = in.readString();
        this.userDepartment = in.readString();
        this.userIndex = in.readString();
    }

    /**
     * Required by Parcelable to rebuild single items and arrays from a Parcel.
     */
    public static final Parcelable.Creator<SelectedUserListItem> CREATOR = new Parcelable.Creator<SelectedUserListItem>() {
        @Override
        public SelectedUserListItem createFromParcel(Parcel source) {
            return new SelectedUserListItem(source);
        }

        @Override
        public SelectedUserListItem[] newArray(int size) {
            return new SelectedUserListItem[size];
        }
    };
}
