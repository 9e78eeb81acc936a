/*
 * Parcelable brief record of a message, holding a SimpleUser, an update time and a message id. It
 * is written as a nested parcelable, a long, then a string. It is also Comparable, ordering
 * instances by update time with the newest first.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupTopMsgBriefInfo implements Parcelable, Comparable<GroupTopMsgBriefInfo> {

    private SimpleUser user;
    private long update_tm;
    private String msgid;

    public SimpleUser getUser() {
        return user;
    }

    public void setUser(SimpleUser user) {
        this.user = user;
    }

    public long getUpdate_tm() {
        return update_tm;
    }

    public void setUpdate_tm(long update_tm) {
        this.update_tm = update_tm;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(user, flags);
        dest.writeLong(update_tm);
        dest.writeString(msgid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in the written order of user, update_tm, msgid, the same as the protected constructor.
     * A null user comes back null.
     */
    public void readFromParcel(Parcel in) {
        user = in.readParcelable(SimpleUser.class.getClassLoader());
        update_tm = in.readLong();
        msgid = in.readString();
    }

    public static final Creator<GroupTopMsgBriefInfo> CREATOR = new Creator<GroupTopMsgBriefInfo>() {
        @Override
        public GroupTopMsgBriefInfo createFromParcel(Parcel in) {
            return new GroupTopMsgBriefInfo(in);
        }

        @Override
        public GroupTopMsgBriefInfo[] newArray(int size) {
            return new GroupTopMsgBriefInfo[size];
        }
    };

    public GroupTopMsgBriefInfo() {
    }

    /**
     * Duplicates readFromParcel instead of calling it, so any change to the field order must be
     * made in both places.
     */
    protected GroupTopMsgBriefInfo(Parcel in) {
        user = in.readParcelable(SimpleUser.class.getClassLoader());
        update_tm = in.readLong();
        msgid = in.readString();
    }

    /**
     * A larger update_tm compares as smaller, which sorts newest first. For 200 against 100 it
     * returns -1, so a sort places the 200 entry ahead. A null argument returns 0 and is treated
     * as equal rather than throwing.
     */
    @Override
    public int compareTo(GroupTopMsgBriefInfo o) {
        if (o == null) {
            return 0;
        }

        if (update_tm > o.getUpdate_tm()) {
            return -1;
        } else if (update_tm < o.getUpdate_tm()) {
            return 1;
        } else {
            return 0;
        }
    }

}
