/*
 * Holds a user, that user's profile, a timestamp and a count, and moves them between processes as
 * a Parcel. writeToParcel and readFromParcel must keep the same field order: user, userInfo,
 * latest_tm, count. A Parcel is read back strictly in sequence, so any mismatch shifts every later
 * value. compareTo orders entries by latest_tm, largest first, so sorting a list puts the most
 * recent entry at the front.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.User;

public class RepeatMsgUserInfo implements Parcelable, Comparable<RepeatMsgUserInfo> {
    private User user;
    private UserInfo userInfo;
    private long latest_tm; // 复读时间
    private int count;

    public RepeatMsgUserInfo() {}

    protected RepeatMsgUserInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Public so an existing instance can be refilled. It reads in exactly the order writeToParcel
     * writes, so a new field must go in the same position in both methods.
     */
    public void readFromParcel(Parcel in) {
        user = in.readParcelable(User.class.getClassLoader());
        userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        latest_tm = in.readLong();
        count = in.readInt();
    }

    public static final Creator<RepeatMsgUserInfo> CREATOR = new Creator<RepeatMsgUserInfo>() {
        @Override
        public RepeatMsgUserInfo createFromParcel(Parcel in) {
            return new RepeatMsgUserInfo(in);
        }

        @Override
        public RepeatMsgUserInfo[] newArray(int size) {
            return new RepeatMsgUserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(user, flags);
        dest.writeParcelable(userInfo, flags);
        dest.writeLong(latest_tm);
        dest.writeInt(count);
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public long getLatest_tm() {
        return latest_tm;
    }

    public void setLatest_tm(long latest_tm) {
        this.latest_tm = latest_tm;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Reverse order on latest_tm: with this at 200 and other at 100, the result is -1, so this
     * sorts first. Comparing with < and > instead of subtracting keeps large longs from
     * overflowing. A null other throws NullPointerException.
     */
    @Override
    public int compareTo(RepeatMsgUserInfo other) {
        if (this.latest_tm < other.getLatest_tm()) {
            return 1;
        } else if (this.latest_tm > other.getLatest_tm()) {
            return -1;
        }

        return 0;
    }
}
