/*
 * Carries ret, uc and a nested RelInfoData across an Android Parcel. writeToParcel writes the two
 * ints and then the nested object. Both the Parcel constructor and readFromParcel read them back
 * in that exact order, so a new field must go in the same position in all three.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

public class ModGroupRelInfoData implements Parcelable {
    public int ret;
    public int uc;
    public RelInfoData groupinfo;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ret);
        dest.writeInt(this.uc);
        // writeParcelable records the class name before the object, so a null groupinfo is written
        // as a null marker and read back as null.
        dest.writeParcelable(this.groupinfo, flags);
    }

    public void readFromParcel(Parcel source) {
        this.ret = source.readInt();
        this.uc = source.readInt();
        this.groupinfo = source.readParcelable(RelInfoData.class.getClassLoader());
    }

    public ModGroupRelInfoData() {
    }

    protected ModGroupRelInfoData(Parcel in) {
        this.ret = in.readInt();
        this.uc = in.readInt();
        this.groupinfo = in.readParcelable(RelInfoData.class.getClassLoader());
    }

    public static final Parcelable.Creator<ModGroupRelInfoData> CREATOR = new Parcelable.Creator<ModGroupRelInfoData>() {
        @Override
        public ModGroupRelInfoData createFromParcel(Parcel source) {
            return new ModGroupRelInfoData(source);
        }

        @Override
        public ModGroupRelInfoData[] newArray(int size) {
            return new ModGroupRelInfoData[size];
        }
    };
}
