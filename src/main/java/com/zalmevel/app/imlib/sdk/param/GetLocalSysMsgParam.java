/*
 * Carries no fields of its own. It is a Parcelable request object: writing goes through
 * ParcelGson, CREATOR builds new instances from a parcel, and readFromParcel refills an existing
 * one.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class GetLocalSysMsgParam implements Parcelable {

    public GetLocalSysMsgParam() {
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
        // Zero means the parcelled form holds no special objects such as file descriptors.
        return 0;
    }

    public static final Creator<GetLocalSysMsgParam> CREATOR = new Creator<GetLocalSysMsgParam>() {
        @Override
        public GetLocalSysMsgParam createFromParcel(Parcel in) {
            return ParcelGson.read(in, GetLocalSysMsgParam.class);
        }

        @Override
        public GetLocalSysMsgParam[] newArray(int size) {
            return new GetLocalSysMsgParam[size];
        }
    };
}
