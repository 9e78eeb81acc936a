package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class MsgGroup implements Parcelable {

    public MsgGroup() {
    }

    public void readFromParcel(Parcel in) {
        ParcelGson.readInto(in, this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelGson.write(dest, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MsgGroup> CREATOR = new Creator<MsgGroup>() {
        @Override
        public MsgGroup createFromParcel(Parcel in) {
            return ParcelGson.read(in, MsgGroup.class);
        }

        @Override
        public MsgGroup[] newArray(int size) {
            return new MsgGroup[size];
        }
    };
}
