/*
 * Carries what is needed to draw an avatar: an image Uri, a name and a default background color.
 * It is Parcelable, and readFromParcel is the single read path, used by the Parcel constructor,
 * mirroring the order avatar, name, color that writeToParcel writes.
 */
package com.zalmevel.app.imlib.domain;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * description 头像信息
 */

public class AvatarInfo implements Parcelable {
    /**
     * 单个头像或者头像链接
     */
    public Uri avatar;

    /**
     * 名称
     */
    public String name;

    /**
     * 默认头像背景色
     */
    public int color;


    /**
     * Leaves avatar and name null and color 0 until they are assigned.
     */
    public AvatarInfo() {
    }

    /**
     * Public, so an existing instance can be refilled from a Parcel; the reads must keep the write
     * order avatar, name, color.
     */
    public void readFromParcel(Parcel source) {
        avatar = source.readParcelable(Uri.class.getClassLoader());
        name = source.readString();
        color = source.readInt();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(avatar, flags);
        dest.writeString(name);
        dest.writeInt(color);
    }

    protected AvatarInfo(Parcel in) {
        this.readFromParcel(in);
    }

    public static final Creator<AvatarInfo> CREATOR = new Creator<AvatarInfo>() {
        @Override
        public AvatarInfo createFromParcel(Parcel source) {
            return new AvatarInfo(source);
        }

        @Override
        public AvatarInfo[] newArray(int size) {
            return new AvatarInfo[size];
        }
    };
}
