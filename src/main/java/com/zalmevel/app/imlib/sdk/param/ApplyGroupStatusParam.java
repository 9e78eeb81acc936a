/*
 * Carries a group id and a reason string for one IM engine request, each with a plain getter and
 * setter. Parcel support is routed through ParcelGson: writeToParcel hands it the whole object,
 * CREATOR asks it for a new instance, and readFromParcel passes this existing instance instead.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class ApplyGroupStatusParam implements Parcelable {
    public long group_id;
    public String reason;

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }


    public ApplyGroupStatusParam() {
    }

    /**
     * Not part of the Parcelable interface; a caller that already holds an instance can refill it
     * here rather than going through CREATOR.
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
     * Required by Android to rebuild the object from a Parcel; newArray only allocates, leaving
     * every slot null.
     */
    public static final Creator<ApplyGroupStatusParam> CREATOR = new Creator<ApplyGroupStatusParam>() {
        @Override
        public ApplyGroupStatusParam createFromParcel(Parcel in) {
            return ParcelGson.read(in, ApplyGroupStatusParam.class);
        }

        @Override
        public ApplyGroupStatusParam[] newArray(int size) {
            return new ApplyGroupStatusParam[size];
        }
    };
}
