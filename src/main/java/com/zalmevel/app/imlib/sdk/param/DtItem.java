/*
 * Declares no fields; Parcel writing and reading, including CREATOR and the in-place
 * readFromParcel, are all delegated to ParcelGson.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class DtItem implements Parcelable {

    public DtItem() {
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

    /**
     * Android looks this field up by name to unparcel the type, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<DtItem> CREATOR = new Creator<DtItem>() {
        @Override
        public DtItem createFromParcel(Parcel in) {
            return ParcelGson.read(in, DtItem.class);
        }

        @Override
        public DtItem[] newArray(int size) {
            return new DtItem[size];
        }
    };
}
