/*
 * Holds a start and an end value as strings. It moves them across a Parcel through ParcelGson,
 * both when writing and when rebuilding via CREATOR.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class GetMsgCondition implements Parcelable {
    /**
     * Both values stay null until set. Nothing here checks that start comes before end, or that
     * either one is filled.
     */
    public String start;
    public String end;

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }


    public GetMsgCondition() {
    }

    public void readFromParcel(Parcel in) {
        // Fills this existing instance in place, unlike CREATOR, which returns a new object.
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

    public static final Creator<GetMsgCondition> CREATOR = new Creator<GetMsgCondition>() {
        @Override
        public GetMsgCondition createFromParcel(Parcel in) {
            return ParcelGson.read(in, GetMsgCondition.class);
        }

        @Override
        public GetMsgCondition[] newArray(int size) {
            return new GetMsgCondition[size];
        }
    };
}
