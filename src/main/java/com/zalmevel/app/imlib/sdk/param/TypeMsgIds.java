/*
 * Pairs a long type with a list of message id strings for the IM engine, parcelled through
 * ParcelGson. Both stay at their defaults, 0 and null, until set.
 */
package com.zalmevel.app.imlib.sdk.param;

import java.util.ArrayList;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class TypeMsgIds implements Parcelable {
    public long type;
    /**
     * Declared as ArrayList rather than List, so the setter needs that concrete type; null until
     * set, and the getter returns the list itself.
     */
    public ArrayList<String> msgids;

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public ArrayList<String> getMsgids() {
        return msgids;
    }

    public void setMsgids(ArrayList<String> msgids) {
        this.msgids = msgids;
    }


    public TypeMsgIds() {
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

    public static final Creator<TypeMsgIds> CREATOR = new Creator<TypeMsgIds>() {
        @Override
        public TypeMsgIds createFromParcel(Parcel in) {
            return ParcelGson.read(in, TypeMsgIds.class);
        }

        @Override
        public TypeMsgIds[] newArray(int size) {
            return new TypeMsgIds[size];
        }
    };
}
