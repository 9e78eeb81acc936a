/*
 * Holds two strings, c and i, and a CuUser, and passes them through an Android Parcel in that
 * order. MsgGroupSolitaireData copies each of these values into a GroupSolitaireItem.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 群接龙消息中的用户内容
 */
public class MsgLc implements Parcelable {
    //<!-- 内容 -->
    private String c;
    //<!-- msgid -->
    private String i;
    //<!-- 用户内容 -->
    private CuUser user;

    public MsgLc() {
    }

    /**
     * Stores the given references as they are, so the CuUser object is shared with the caller.
     */
    public MsgLc(String c, String i, CuUser user) {
        this.c = c;
        this.i = i;
        this.user = user;
    }

    protected MsgLc(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the fields in the order writeToParcel writes them. user is rebuilt with CuUser's class
     * loader and comes back null if it was written as null.
     */
    public void readFromParcel(Parcel in) {
        c = in.readString();
        i = in.readString();
        user = in.readParcelable(CuUser.class.getClassLoader());
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(c);
        dest.writeString(i);
        dest.writeParcelable(user, flags);
    }

    public static final Creator<MsgLc> CREATOR = new Creator<MsgLc>() {
        @Override
        public MsgLc createFromParcel(Parcel in) {
            return new MsgLc(in);
        }

        @Override
        public MsgLc[] newArray(int size) {
            return new MsgLc[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public String getI() {
        return i;
    }

    public void setI(String i) {
        this.i = i;
    }

    public CuUser getUser() {
        return user;
    }

    public void setUser(CuUser user) {
        this.user = user;
    }

    public static Creator<MsgLc> getCREATOR() {
        return CREATOR;
    }
}
