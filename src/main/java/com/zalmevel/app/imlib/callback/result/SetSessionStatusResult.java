/*
 * Wraps a single int read count that moves between processes as a one-int Parcel.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

public class SetSessionStatusResult implements Parcelable {

    private int read_count;

    public SetSessionStatusResult() {

    }

    protected SetSessionStatusResult(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the only value writeToParcel writes. Adding a field means appending it at the same
     * position in both methods.
     */
    public void readFromParcel(Parcel in) {
        read_count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(read_count);
    }

    public static final Creator<SetSessionStatusResult> CREATOR = new Creator<SetSessionStatusResult>() {
        @Override
        public SetSessionStatusResult createFromParcel(Parcel in) {
            return new SetSessionStatusResult(in);
        }

        @Override
        public SetSessionStatusResult[] newArray(int size) {
            return new SetSessionStatusResult[size];
        }
    };

    public int getRead_count() {
        return read_count;
    }

    public void setRead_count(int read_count) {
        this.read_count = read_count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
