/*
 * Links a User to a list of DevInfo entries and carries both through a Parcel. The User goes in as
 * a nested parcelable and the list as a typed list that DevInfo.CREATOR rebuilds on the way back.
 * readFromParcel, called by the Parcel constructor, reads them in that order.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UserStatus implements Parcelable {
    private User user;
    private ArrayList<DevInfo> dev_infos;

    public UserStatus() {
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public ArrayList<DevInfo> getDev_infos() {
        return dev_infos;
    }

    public void setDev_infos(ArrayList<DevInfo> dev_infos) {
        this.dev_infos = dev_infos;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.user, flags);
        // Elements are written without per-element class names, so reading depends on
        // DevInfo.CREATOR; a null list comes back as null.
        dest.writeTypedList(this.dev_infos);
    }

    public void readFromParcel(Parcel source) {
        this.user = source.readParcelable(User.class.getClassLoader());
        this.dev_infos = source.createTypedArrayList(DevInfo.CREATOR);
    }

    protected UserStatus(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<UserStatus> CREATOR = new Creator<UserStatus>() {
        @Override
        public UserStatus createFromParcel(Parcel source) {
            return new UserStatus(source);
        }

        @Override
        public UserStatus[] newArray(int size) {
            return new UserStatus[size];
        }
    };
}
