/*
 * Holds a c/u string pair for a sender, built empty, from a User or from a Parcel, and can check
 * whether that pair matches the stored login values read through SharedPreferencesUtil. The Parcel
 * constructor delegates to readFromParcel, so the order c then u is defined in one place for
 * reading.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;

public class OriginSender implements Parcelable {
    private String c;
    private String u;

    public OriginSender() {
    }

    /**
     * Copies the user's cid into c and uid into u.
     */
    public OriginSender(User user) {
        this.c = user.getCid();
        this.u = user.getUid();
    }

    protected OriginSender(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<OriginSender> CREATOR = new Creator<OriginSender>() {
        @Override
        public OriginSender createFromParcel(Parcel in) {
            return new OriginSender(in);
        }

        @Override
        public OriginSender[] newArray(int size) {
            return new OriginSender[size];
        }
    };


    public void readFromParcel(Parcel in) {
        this.c = in.readString();
        this.u = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(c);
        dest.writeString(u);
    }



    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }
    /**
     * Both c and u must match for a true result; calling equals on them needs both to be non-null,
     * so a sender built with the empty constructor throws NullPointerException here.
     */
    public boolean isLoginUser(){
        return c.equals(SharedPreferencesUtil.getLoginCid()) && u.equals(SharedPreferencesUtil.getLoginUid());
    }
    @Override
    public int describeContents() {
        return 0;
    }
}
