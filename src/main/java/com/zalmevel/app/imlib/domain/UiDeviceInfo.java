/*
 * Describes one login of a user on a device: a device type code, a login status and a login time.
 * pcOnline combines the status with the desktop device check in pcType. compareTo ranks entries by
 * the order values OnlineStatusOrderHelper gives, status first and device type second. The three
 * fields are parcelled in a fixed order that the Parcel constructor reads back.
 */
package com.zalmevel.app.imlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.OnlineStatusOrderHelper;

public class UiDeviceInfo implements Parcelable, Comparable<UiDeviceInfo> {
    private int deviceType;
    private int loginStatus;
    private long loginTime;

    /**
     * True only when loginStatus equals 1 and the device type is one of the desktop codes; any
     * other status gives false, even for a desktop device.
     */
    public boolean pcOnline(){
        return loginStatus == 1 && pcType();
    }

    // Device types counted as desktop clients
    public boolean pcType(){
        return deviceType == 0 || deviceType == 8
                || deviceType == 9 || deviceType == 7
                || deviceType == 5;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    @Override
    public String toString() {
        return "{dev="+deviceType + ",status=" + loginStatus+"}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.deviceType);
        dest.writeInt(this.loginStatus);
        dest.writeLong(this.loginTime);
    }

    public UiDeviceInfo() {
    }

    protected UiDeviceInfo(Parcel in) {
        this.deviceType = in.readInt();
        this.loginStatus = in.readInt();
        this.loginTime = in.readLong();
    }

    public static final Creator<UiDeviceInfo> CREATOR = new Creator<UiDeviceInfo>() {
        @Override
        public UiDeviceInfo createFromParcel(Parcel source) {
            return new UiDeviceInfo(source);
        }

        @Override
        public UiDeviceInfo[] newArray(int size) {
            return new UiDeviceInfo[size];
        }
    };

    /**
     * Lower helper order values come first in an ascending sort. The device order is consulted
     * only when both status orders are equal, so two logins with the same status are ranked by
     * device type.
     */
    @Override
    public int compareTo(UiDeviceInfo o) {
        int status1 =
                OnlineStatusOrderHelper.getOnlineStatusOrder(this.loginStatus) - OnlineStatusOrderHelper.getOnlineStatusOrder(o.loginStatus);
        if(status1 != 0){
            return status1;
        }
        return OnlineStatusOrderHelper.getDeviceOrder(this.deviceType) - OnlineStatusOrderHelper.getDeviceOrder(o.deviceType);
    }

}
