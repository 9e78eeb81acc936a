/*
 * Parcelable arguments for setting message privileges in a group: the group id, a list of users
 * and a max_num count. writeToParcel and readFromParcel both use the order group_id, users,
 * max_num.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.User;

import java.util.ArrayList;

public class SetGroupMsgPrivilegeParam implements Parcelable {

    /**
     * The only constructor restores from a Parcel, and it is protected. Outside this package and
     * its subclasses, instances are therefore obtained through CREATOR.
     */
    protected SetGroupMsgPrivilegeParam(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        group_id = in.readLong();
        // createTypedArrayList rebuilds each User with User.CREATOR. A null list written by
        // writeTypedList comes back as null, not as an empty list.
        users = in.createTypedArrayList(User.CREATOR);
        max_num = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(group_id);
        dest.writeTypedList(users);
        dest.writeInt(max_num);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SetGroupMsgPrivilegeParam> CREATOR = new Creator<SetGroupMsgPrivilegeParam>() {
        @Override
        public SetGroupMsgPrivilegeParam createFromParcel(Parcel in) {
            return new SetGroupMsgPrivilegeParam(in);
        }

        @Override
        public SetGroupMsgPrivilegeParam[] newArray(int size) {
            return new SetGroupMsgPrivilegeParam[size];
        }
    };

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    private long group_id;

    private ArrayList<User> users;

    private int max_num;

    public ArrayList<User> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<User> users) {
        this.users = users;
    }

    public int getMax_num() {
        return max_num;
    }

    public void setMax_num(int max_num) {
        this.max_num = max_num;
    }
}
