/*
 * Carries a system message category's id, name, url and image string between Android components
 * through Parcel.
 */
package com.zalmevel.app.imlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class UISysMsgType implements Parcelable {
    public long id;
    public String name;
    public String url;
    public String image;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.url);
        dest.writeString(this.image);
    }

    public UISysMsgType() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them: id, name, url, image. Reordering
     * either side assigns values to the wrong fields.
     */
    protected UISysMsgType(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.url = in.readString();
        this.image = in.readString();
    }

    public static final Creator<UISysMsgType> CREATOR = new Creator<UISysMsgType>() {
        @Override
        public UISysMsgType createFromParcel(Parcel source) {
            return new UISysMsgType(source);
        }

        @Override
        public UISysMsgType[] newArray(int size) {
            return new UISysMsgType[size];
        }
    };
}
