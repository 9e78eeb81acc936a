/*
 * Parcelable bean pairing a SimpleUser with dev, mask, group_id and a UserSelfGroupInfo. Values
 * are set through setters or read from a Parcel. writeToParcel emits Parcelable, int, int, long,
 * Parcelable, and the Parcel constructor and readFromParcel repeat that order. Both nested objects
 * are resolved by class name, so the reading process needs the SimpleUser and UserSelfGroupInfo
 * classes on its class loader.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.sdk.param.UserSelfGroupInfo;

public class NotifySetUserSelfGroupInfoResult implements Parcelable {


    private SimpleUser user;
    private int dev;
    private int mask;
    private long group_id;
    private UserSelfGroupInfo info;

    public SimpleUser getUser() {
        return user;
    }

    public void setUser(SimpleUser user) {
        this.user = user;
    }

    public int getDev() {
        return dev;
    }

    public void setDev(int dev) {
        this.dev = dev;
    }

    public int getMask() {
        return mask;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public UserSelfGroupInfo getInfo() {
        return info;
    }

    public void setInfo(UserSelfGroupInfo info) {
        this.info = info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The user is written before the primitives. If it is null, only a null marker is written,
        // and the reader returns null and moves on to dev.
        dest.writeParcelable(this.user, flags);
        dest.writeInt(this.dev);
        dest.writeInt(this.mask);
        // group_id is a long written as eight bytes, so it must be read with readLong; reading it
        // as an int would leave the following info read out of alignment.
        dest.writeLong(this.group_id);
        dest.writeParcelable(this.info, flags);
    }

    public void readFromParcel(Parcel source) {
        this.user = source.readParcelable(SimpleUser.class.getClassLoader());
        this.dev = source.readInt();
        this.mask = source.readInt();
        this.group_id = source.readLong();
        this.info = source.readParcelable(UserSelfGroupInfo.class.getClassLoader());
    }

    public NotifySetUserSelfGroupInfoResult() {
    }

    /**
     * Repeats the reads of readFromParcel instead of calling it, so both must be edited together
     * when a field is added.
     */
    protected NotifySetUserSelfGroupInfoResult(Parcel in) {
        this.user = in.readParcelable(SimpleUser.class.getClassLoader());
        this.dev = in.readInt();
        this.mask = in.readInt();
        this.group_id = in.readLong();
        this.info = in.readParcelable(UserSelfGroupInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<NotifySetUserSelfGroupInfoResult> CREATOR = new Parcelable.Creator<NotifySetUserSelfGroupInfoResult>() {
        @Override
        public NotifySetUserSelfGroupInfoResult createFromParcel(Parcel source) {
            return new NotifySetUserSelfGroupInfoResult(source);
        }

        @Override
        public NotifySetUserSelfGroupInfoResult[] newArray(int size) {
            return new NotifySetUserSelfGroupInfoResult[size];
        }
    };
}
