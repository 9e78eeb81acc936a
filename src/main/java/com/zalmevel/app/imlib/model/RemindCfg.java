/*
 * Wraps a single int code so it can be passed between Android components as a Parcelable.
 * writeToParcel and readFromParcel each handle just that one int, and the Parcel constructor used
 * by CREATOR delegates to readFromParcel.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RemindCfg implements Parcelable {
    public int code;

    public RemindCfg(int code) {
        this.code = code;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
    }

    protected RemindCfg(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        this.code = in.readInt();
    }

    public static final Creator<RemindCfg> CREATOR = new Creator<RemindCfg>() {
        @Override
        public RemindCfg createFromParcel(Parcel source) {
            return new RemindCfg(source);
        }

        @Override
        public RemindCfg[] newArray(int size) {
            return new RemindCfg[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
