/*
 * A Parcelable request object with no fields. Writing and reading go through ParcelGson; CREATOR
 * builds new instances and readFromParcel refills an existing one.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class GetSysMsgRemindParam implements Parcelable {

    public GetSysMsgRemindParam() {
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
        // Zero tells Android that the flattened object holds no file descriptors.
        return 0;
    }

    public static final Creator<GetSysMsgRemindParam> CREATOR = new Creator<GetSysMsgRemindParam>() {
        @Override
        public GetSysMsgRemindParam createFromParcel(Parcel in) {
            return ParcelGson.read(in, GetSysMsgRemindParam.class);
        }

        @Override
        public GetSysMsgRemindParam[] newArray(int size) {
            // Typed array of size nulls, as Parcelable.Creator requires.
            return new GetSysMsgRemindParam[size];
        }
    };
}
