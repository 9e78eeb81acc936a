/*
 * Bundles a base path, a log path and two int log settings for parcelling. The order is basepath,
 * logpath, loglevel, loglocation, and writeToParcel, readFromParcel and the Parcel constructor all
 * follow it.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SdkConfig implements Parcelable {

    public String basepath;
    public String logpath;
    /**
     * Plain ints with no range check in this class, so any value survives a parcel round trip
     * unchanged.
     */
    public int loglevel;
    public int loglocation;

    public SdkConfig() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.basepath);
        dest.writeString(this.logpath);
        dest.writeInt(this.loglevel);
        dest.writeInt(this.loglocation);
    }

    public void readFromParcel(Parcel source) {
        this.basepath = source.readString();
        this.logpath = source.readString();
        this.loglevel = source.readInt();
        this.loglocation = source.readInt();
    }

    /**
     * Repeats the reads of readFromParcel rather than calling it, so both must change together
     * with writeToParcel.
     */
    protected SdkConfig(Parcel in) {
        this.basepath = in.readString();
        this.logpath = in.readString();
        this.loglevel = in.readInt();
        this.loglocation = in.readInt();
    }

    public static final Parcelable.Creator<SdkConfig> CREATOR = new Parcelable.Creator<SdkConfig>() {
        @Override
        public SdkConfig createFromParcel(Parcel source) {
            return new SdkConfig(source);
        }

        @Override
        public SdkConfig[] newArray(int size) {
            return new SdkConfig[size];
        }
    };
}
