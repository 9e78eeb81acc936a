package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class SyncRepeatMsgParam implements Parcelable {

    public SyncRepeatMsgParam() {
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

    public static final Creator<SyncRepeatMsgParam> CREATOR = new Creator<SyncRepeatMsgParam>() {
        @Override
        public SyncRepeatMsgParam createFromParcel(Parcel in) {
            return ParcelGson.read(in, SyncRepeatMsgParam.class);
        }

        @Override
        public SyncRepeatMsgParam[] newArray(int size) {
            return new SyncRepeatMsgParam[size];
        }
    };
}
