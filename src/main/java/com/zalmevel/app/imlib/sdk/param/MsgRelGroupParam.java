/*
 * Holds a message string and its RelInfoSource for the IM engine and moves both across processes
 * as a Parcel through ParcelGson. writeToParcel and CREATOR form a pair: what ParcelGson.write
 * puts into the Parcel is read back by ParcelGson.read as this same class, so a change to a field
 * type affects both directions.
 */
package com.zalmevel.app.imlib.sdk.param;

import com.zalmevel.app.imlib.callback.result.RelInfoSource;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class MsgRelGroupParam implements Parcelable {
    public String msg;
    public RelInfoSource source;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public RelInfoSource getSource() {
        return source;
    }

    public void setSource(RelInfoSource source) {
        this.source = source;
    }


    public MsgRelGroupParam() {
    }

    /**
     * Fills this object from the Parcel rather than making a new one; the read position must be at
     * data that writeToParcel wrote.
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

    public static final Creator<MsgRelGroupParam> CREATOR = new Creator<MsgRelGroupParam>() {
        @Override
        public MsgRelGroupParam createFromParcel(Parcel in) {
            return ParcelGson.read(in, MsgRelGroupParam.class);
        }

        @Override
        public MsgRelGroupParam[] newArray(int size) {
            return new MsgRelGroupParam[size];
        }
    };
}
