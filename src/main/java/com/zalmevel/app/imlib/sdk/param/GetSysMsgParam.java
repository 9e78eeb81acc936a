package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class GetSysMsgParam implements Parcelable {

    public GetSysMsgParam() {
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

    public static final Creator<GetSysMsgParam> CREATOR = new Creator<GetSysMsgParam>() {
        @Override
        public GetSysMsgParam createFromParcel(Parcel in) {
            return ParcelGson.read(in, GetSysMsgParam.class);
        }

        @Override
        public GetSysMsgParam[] newArray(int size) {
            return new GetSysMsgParam[size];
        }
    };
}
