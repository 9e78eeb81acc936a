/*
 * Pairs a User with an int relation value and sends both through a Parcel. The User is written
 * with writeParcelable, which records its class name ahead of its data, and is read back with
 * User's class loader. The relation int follows it, and readFromParcel, which the Parcel
 * constructor uses, must keep that order.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserRelationData implements Parcelable {
    private User user;
    private int relation;

    public UserRelationData() {
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Passing flags on lets the nested User see the same write flags as this object.
        dest.writeParcelable(this.user, flags);
        dest.writeInt(this.relation);
    }

    public void readFromParcel(Parcel source) {
        this.user = source.readParcelable(User.class.getClassLoader());
        this.relation = source.readInt();
    }

    protected UserRelationData(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<UserRelationData> CREATOR = new Creator<UserRelationData>() {
        @Override
        public UserRelationData createFromParcel(Parcel source) {
            return new UserRelationData(source);
        }

        @Override
        public UserRelationData[] newArray(int size) {
            return new UserRelationData[size];
        }
    };
}
