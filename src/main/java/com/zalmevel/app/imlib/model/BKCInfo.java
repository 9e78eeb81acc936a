package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable wrapper of one public string, tc, written and read as a single string.
 */
public class BKCInfo implements Parcelable {
    public String tc;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tc);
    }

    public void readFromParcel(Parcel source) {
        this.tc = source.readString();
    }

    public BKCInfo() {
    }

    /**
     * Reads tc directly rather than through readFromParcel. Both must match writeToParcel if
     * fields are added.
     */
    protected BKCInfo(Parcel in) {
        this.tc = in.readString();
    }

    public static final Parcelable.Creator<BKCInfo> CREATOR = new Parcelable.Creator<BKCInfo>() {
        @Override
        public BKCInfo createFromParcel(Parcel source) {
            return new BKCInfo(source);
        }

        @Override
        public BKCInfo[] newArray(int size) {
            return new BKCInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
