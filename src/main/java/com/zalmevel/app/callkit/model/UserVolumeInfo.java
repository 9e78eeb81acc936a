/*
 * Pairs a User with a volume level and makes the pair Parcelable. writeToParcel writes the user
 * and then the volume, and readFromParcel reads them back in that same order, through either the
 * CREATOR or an existing instance.
 */
package com.zalmevel.app.callkit.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.User;

/**
 * 用户音量信息
 */
public class UserVolumeInfo implements Parcelable {
    public User user;
    public int volume;

    public UserVolumeInfo(User user, int volume) {
        this.user = user;
        this.volume = volume;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.user, flags);
        dest.writeInt(this.volume);
    }

    /**
     * Delegates to readFromParcel, which is public, so an existing instance can also be refilled
     * from a Parcel.
     */
    protected UserVolumeInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Must mirror writeToParcel: first the user through User's class loader, then the int volume.
     * Swapping the two reads would misread the Parcel.
     */
    public void readFromParcel(Parcel in) {
        this.user = in.readParcelable(User.class.getClassLoader());
        this.volume = in.readInt();
    }

    public static final Parcelable.Creator<UserVolumeInfo> CREATOR = new Parcelable.Creator<UserVolumeInfo>() {
        @Override
        public UserVolumeInfo createFromParcel(Parcel source) {
            return new UserVolumeInfo(source);
        }

        @Override
        public UserVolumeInfo[] newArray(int size) {
            return new UserVolumeInfo[size];
        }
    };
}
