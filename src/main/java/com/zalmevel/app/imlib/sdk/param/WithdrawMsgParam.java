package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class WithdrawMsgParam implements Parcelable {

    public WithdrawMsgParam() {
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

    public static final Creator<WithdrawMsgParam> CREATOR = new Creator<WithdrawMsgParam>() {
        @Override
        public WithdrawMsgParam createFromParcel(Parcel in) {
            return ParcelGson.read(in, WithdrawMsgParam.class);
        }

        @Override
        public WithdrawMsgParam[] newArray(int size) {
            return new WithdrawMsgParam[size];
        }
    };
}
