/*
 * Declares no fields, so an instance carries no data of this class. It is still a Parcelable:
 * writing hands the object to ParcelGson, and reading asks ParcelGson.read for a new
 * SysGroupMarkUnreadByMsgIdResult.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class SysGroupMarkUnreadByMsgIdResult implements Parcelable {

    public SysGroupMarkUnreadByMsgIdResult() {
    }

    /**
     * Passes this instance to ParcelGson.readInto rather than creating a new one.
     */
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
     * Android calls this to unparcel; newArray(3) returns three null slots.
     */
    public static final Creator<SysGroupMarkUnreadByMsgIdResult> CREATOR = new Creator<SysGroupMarkUnreadByMsgIdResult>() {
        @Override
        public SysGroupMarkUnreadByMsgIdResult createFromParcel(Parcel in) {
            return ParcelGson.read(in, SysGroupMarkUnreadByMsgIdResult.class);
        }

        @Override
        public SysGroupMarkUnreadByMsgIdResult[] newArray(int size) {
            return new SysGroupMarkUnreadByMsgIdResult[size];
        }
    };
}
