/*
 * Bundles a user, a message id, a deal value and a mark into a Parcelable with getters and
 * setters. The Parcel constructor delegates to readFromParcel, so only two methods define the
 * layout. Both must list user, msgid, deal and mark in the same order.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.User;

public class ReplyFriendParam implements Parcelable {

    private User user;
    private String msgid;
    private int deal;
    private String mark;

    public ReplyFriendParam() {
    }

    protected ReplyFriendParam(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<ReplyFriendParam> CREATOR = new Creator<ReplyFriendParam>() {
        @Override
        public ReplyFriendParam createFromParcel(Parcel source) {
            return new ReplyFriendParam(source);
        }

        @Override
        public ReplyFriendParam[] newArray(int size) {
            return new ReplyFriendParam[size];
        }
    };

    public void readFromParcel(Parcel source) {
        // user is read with User's class loader because writeToParcel stored it as a nested
        // Parcelable. A null user round-trips as null.
        this.user = source.readParcelable(User.class.getClassLoader());
        this.msgid = source.readString();
        this.deal = source.readInt();
        this.mark = source.readString();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order without changing readFromParcel would make each later read pick up
        // the wrong value.
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.msgid);
        dest.writeInt(this.deal);
        dest.writeString(this.mark);
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public int getDeal() {
        return deal;
    }

    public void setDeal(int deal) {
        this.deal = deal;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
