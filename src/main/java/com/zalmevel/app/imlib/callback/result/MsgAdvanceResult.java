/*
 * Bundles a type code, a User, a MsgGroup, a count, a seq and two strings into a mutable bean that
 * can cross process boundaries as a Parcelable. Callers fill it through the setters or by reading
 * a Parcel. writeToParcel fixes the wire order as int, User, MsgGroup, int, int, String, String,
 * and the Parcel constructor and readFromParcel must both repeat it field for field. Each getter
 * returns the stored reference as it is.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.User;

public class MsgAdvanceResult implements Parcelable {
    private int type;
    private User user;
    private MsgGroup group;
    private int count;
    private int seq;
    private String userName;
    private String secret;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public MsgGroup getGroup() {
        return group;
    }

    public void setGroup(MsgGroup group) {
        this.group = group;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        // User and MsgGroup are written with their class names so the reader can rebuild them with
        // the matching class loader; either may be null.
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.group, flags);
        dest.writeInt(this.count);
        dest.writeInt(this.seq);
        // writeString accepts null and readString hands null back, so an unset userName or secret
        // survives the round trip as null.
        dest.writeString(this.userName);
        dest.writeString(this.secret);
    }

    /**
     * Overwrites every field of an existing instance. The Parcel's read position must sit at the
     * start of data written by writeToParcel, or the ints and strings will be read out of
     * alignment.
     */
    public void readFromParcel(Parcel source) {
        this.type = source.readInt();
        this.user = source.readParcelable(User.class.getClassLoader());
        this.group = source.readParcelable(MsgGroup.class.getClassLoader());
        this.count = source.readInt();
        this.seq = source.readInt();
        this.userName = source.readString();
        this.secret = source.readString();
    }

    public MsgAdvanceResult() {
    }

    protected MsgAdvanceResult(Parcel in) {
        this.type = in.readInt();
        this.user = in.readParcelable(User.class.getClassLoader());
        this.group = in.readParcelable(MsgGroup.class.getClassLoader());
        this.count = in.readInt();
        this.seq = in.readInt();
        this.userName = in.readString();
        this.secret = in.readString();
    }

    public static final Parcelable.Creator<MsgAdvanceResult> CREATOR = new Parcelable.Creator<MsgAdvanceResult>() {
        @Override
        public MsgAdvanceResult createFromParcel(Parcel source) {
            return new MsgAdvanceResult(source);
        }

        @Override
        public MsgAdvanceResult[] newArray(int size) {
            return new MsgAdvanceResult[size];
        }
    };
}
