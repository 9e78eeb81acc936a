/*
 * Carries two int counters, end and total, together with a list of MsgAdvanceResult entries, and
 * passes them between processes as a Parcelable. ParcelGson does all parcel reading and writing.
 * The accessors read and assign the fields directly, and nothing here ties total to the list's
 * size.
 */
package com.zalmevel.app.imlib.callback.result;

import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class RawMsgAdvanceSessionResult implements Parcelable {
    /**
     * Both ints default to 0, so an absent value cannot be told from a zero one.
     */
    public int end;
    public int total;
    /**
     * MsgAdvanceResult is used without an import, so it resolves from this package. The list is
     * null until set or read.
     */
    public List<MsgAdvanceResult> datas;

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<MsgAdvanceResult> getDatas() {
        return datas;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setDatas(List<MsgAdvanceResult> datas) {
        this.datas = datas;
    }


    public RawMsgAdvanceSessionResult() {
    }

    /**
     * Passes this instance to ParcelGson.readInto instead of building a new object as CREATOR
     * does.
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

    public static final Creator<RawMsgAdvanceSessionResult> CREATOR = new Creator<RawMsgAdvanceSessionResult>() {
        @Override
        public RawMsgAdvanceSessionResult createFromParcel(Parcel in) {
            return ParcelGson.read(in, RawMsgAdvanceSessionResult.class);
        }

        @Override
        public RawMsgAdvanceSessionResult[] newArray(int size) {
            return new RawMsgAdvanceSessionResult[size];
        }
    };
}
