/*
 * Pairs a list of message ids with one BatDelMsgSource that says which chat they belong to, as a
 * single IM engine request. Nothing here checks either field, and both stay null until set. Parcel
 * support hands the whole object to ParcelGson, both when writing and when reading back.
 */
package com.zalmevel.app.imlib.sdk.param;

import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class BatDelMsgParam implements Parcelable {
    public BatDelMsgSource source;
    /**
     * setMsgids keeps the caller's list itself rather than a copy, so later changes to that list
     * show up here and in getMsgids.
     */
    public List<String> msgids;

    public BatDelMsgSource getSource() {
        return source;
    }

    public void setSource(BatDelMsgSource source) {
        this.source = source;
    }

    public List<String> getMsgids() {
        return msgids;
    }

    public void setMsgids(List<String> msgids) {
        this.msgids = msgids;
    }


    public BatDelMsgParam() {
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

    public static final Creator<BatDelMsgParam> CREATOR = new Creator<BatDelMsgParam>() {
        @Override
        public BatDelMsgParam createFromParcel(Parcel in) {
            return ParcelGson.read(in, BatDelMsgParam.class);
        }

        @Override
        public BatDelMsgParam[] newArray(int size) {
            return new BatDelMsgParam[size];
        }
    };
}
