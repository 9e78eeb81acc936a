package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable record of a User, a group id, a message id and a dev int. The User is nested with
 * writeParcelable and readParcelable, so User's own parcel code runs inside this one. Both
 * writeToParcel and readFromParcel must keep the order user, group_id, msgid, dev.
 */
public class CancelWithdrawData implements Parcelable {
    private User user;
    private long group_id;
    private String msgid;
    private int dev;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public int getDev() {
        return dev;
    }

    public void setDev(int dev) {
        this.dev = dev;
    }

    public CancelWithdrawData() {
    }

    protected CancelWithdrawData(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        // Passing User's class loader lets readParcelable find User.CREATOR from the class name
        // that writeParcelable stored. A null user is written as a null marker and reads back as
        // null.
        this.user = in.readParcelable(User.class.getClassLoader());
        this.group_id = in.readLong();
        this.msgid = in.readString();
        this.dev = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must come first, because readFromParcel reads the nested User before the long.
        dest.writeParcelable(this.user, flags);
        dest.writeLong(this.group_id);
        dest.writeString(this.msgid);
        dest.writeInt(this.dev);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CancelWithdrawData> CREATOR = new Creator<CancelWithdrawData>() {
        @Override
        public CancelWithdrawData createFromParcel(Parcel source) {
            return new CancelWithdrawData(source);
        }

        @Override
        public CancelWithdrawData[] newArray(int size) {
            return new CancelWithdrawData[size];
        }
    };
}
