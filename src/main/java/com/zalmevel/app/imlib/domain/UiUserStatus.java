/*
 * Pairs a user with the list of that user's device logins and moves both through Parcel. The user
 * is written as a nested Parcelable and the list with writeList. The Parcel constructor reads them
 * back in the same order, putting the list into a fresh ArrayList.
 */
package com.zalmevel.app.imlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.User;

import java.util.ArrayList;
import java.util.List;

public class UiUserStatus implements Parcelable {
    private User user;
    private List<UiDeviceInfo> deviceInfoList;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<UiDeviceInfo> getDeviceInfoList() {
        return deviceInfoList;
    }

    public void setDeviceInfoList(List<UiDeviceInfo> deviceInfoList) {
        this.deviceInfoList = deviceInfoList;
    }

    @Override
    public String toString() {
        // Requires user to be set, since getUid is called on it directly; a null device list
        // prints as the text null.
        return "{uid="+user.getUid()+"devs="+  (deviceInfoList == null ? "null" : deviceInfoList.toString()) +"}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.user, flags);
        dest.writeList(this.deviceInfoList);
    }

    public UiUserStatus() {
    }

    protected UiUserStatus(Parcel in) {
        this.user = in.readParcelable(User.class.getClassLoader());
        // A new list is always created before readList fills it, so an unparcelled instance never
        // holds a null device list.
        this.deviceInfoList = new ArrayList<UiDeviceInfo>();
        in.readList(this.deviceInfoList, UiDeviceInfo.class.getClassLoader());
    }

    public static final Creator<UiUserStatus> CREATOR = new Creator<UiUserStatus>() {
        @Override
        public UiUserStatus createFromParcel(Parcel source) {
            return new UiUserStatus(source);
        }

        @Override
        public UiUserStatus[] newArray(int size) {
            return new UiUserStatus[size];
        }
    };
}
