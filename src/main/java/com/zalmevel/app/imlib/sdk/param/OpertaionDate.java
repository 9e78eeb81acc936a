/*
 * A pair of long values, begin and end, for a time range, as MsgAdvanceCond.send_tm uses it,
 * parcelled through ParcelGson. Nothing here checks that begin comes before end, and both default
 * to 0.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class OpertaionDate implements Parcelable {
    public long begin;
    public long end;

    public long getBegin() {
        return begin;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }


    public OpertaionDate() {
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
     * Rebuilds a new OpertaionDate from the Parcel through ParcelGson.read, by class.
     */
    public static final Creator<OpertaionDate> CREATOR = new Creator<OpertaionDate>() {
        @Override
        public OpertaionDate createFromParcel(Parcel in) {
            return ParcelGson.read(in, OpertaionDate.class);
        }

        @Override
        public OpertaionDate[] newArray(int size) {
            return new OpertaionDate[size];
        }
    };
}
