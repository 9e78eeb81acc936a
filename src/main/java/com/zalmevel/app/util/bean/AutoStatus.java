/*
 * Parcelable holder that pairs auto_name with an auto_type int, limited in source to the
 * AutoStatusType constants. The parcel constructor and readFromParcel both read the string and
 * then the int, the same order writeToParcel writes them. Changing one order without the others
 * corrupts the data.
 */
package com.zalmevel.app.util.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AutoStatus implements Parcelable {
    //属性名
    public String auto_name;
    //属性值
    public @AutoStatusType
    int auto_type;

    public static final Creator<AutoStatus> CREATOR = new Creator<AutoStatus>() {
        @Override
        public AutoStatus createFromParcel(Parcel in) {
            return new AutoStatus(in);
        }

        @Override
        public AutoStatus[] newArray(int size) {
            return new AutoStatus[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.auto_name);
        dest.writeInt(this.auto_type);
    }

    public void readFromParcel(Parcel source) {
        this.auto_name = source.readString();
        this.auto_type = source.readInt();
    }

    public AutoStatus() {
    }

    protected AutoStatus(Parcel in) {
        this.auto_name = in.readString();
        this.auto_type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
