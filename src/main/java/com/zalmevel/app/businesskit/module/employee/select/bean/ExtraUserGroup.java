/*
 * Pairs a title with a set of users and sends them through a Parcel, writing the title and then
 * the users as a list, and reading them back in that same order.
 */
package com.zalmevel.app.businesskit.module.employee.select.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.User;

import java.util.ArrayList;
import java.util.HashSet;

public class ExtraUserGroup implements Parcelable {
    public String title;
    public HashSet<User> userList;

    public ExtraUserGroup(String title, HashSet<User> userList) {
        this.title = title;
        this.userList = userList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        // Parcel writes lists rather than sets, so the set is copied into a list in its iteration
        // order.
        dest.writeTypedList(new ArrayList<>(this.userList));
    }

    public static final Creator<ExtraUserGroup> CREATOR = new Creator<ExtraUserGroup>() {
        @Override
        public ExtraUserGroup createFromParcel(Parcel source) {
            return new ExtraUserGroup(source);
        }

        @Override
        public ExtraUserGroup[] newArray(int size) {
            return new ExtraUserGroup[size];
        }
    };

    protected ExtraUserGroup(Parcel in) {
        this.title = in.readString();
        // Rebuilding into a HashSet drops that order and merges users that compare equal.
        this.userList = new HashSet<>(in.createTypedArrayList(User.CREATOR));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
