package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class SetGroupAdminResult implements Parcelable {

    public SetGroupAdminResult() {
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

    public static final Creator<SetGroupAdminResult> CREATOR = new Creator<SetGroupAdminResult>() {
        @Override
        public SetGroupAdminResult createFromParcel(Parcel in) {
            return ParcelGson.read(in, SetGroupAdminResult.class);
        }

        @Override
        public SetGroupAdminResult[] newArray(int size) {
            return new SetGroupAdminResult[size];
        }
    };
}
