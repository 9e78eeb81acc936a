package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class GetDingMsgResult implements Parcelable {

    public GetDingMsgResult() {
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

    public static final Creator<GetDingMsgResult> CREATOR = new Creator<GetDingMsgResult>() {
        @Override
        public GetDingMsgResult createFromParcel(Parcel in) {
            return ParcelGson.read(in, GetDingMsgResult.class);
        }

        @Override
        public GetDingMsgResult[] newArray(int size) {
            return new GetDingMsgResult[size];
        }
    };
}
