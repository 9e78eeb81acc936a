/*
 * Carries a single list of User named unchange and passes the whole object to ParcelGson for
 * parceling; there is no builder.
 */
package com.zalmevel.app.imlib.sdk.param;

import com.zalmevel.app.imlib.model.User;
import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class MarkAllReadParam implements Parcelable {
    /**
     * setUnchange stores the list reference it is given without copying it; the list is null until
     * set.
     */
    public List<User> unchange;

    public List<User> getUnchange() {
        return unchange;
    }

    public void setUnchange(List<User> unchange) {
        this.unchange = unchange;
    }


    public MarkAllReadParam() {
    }

    public void readFromParcel(Parcel in) {
        // Refills this instance in place, unlike CREATOR, which returns a new one.
        ParcelGson.readInto(in, this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelGson.write(dest, this);
    }

    @Override
    public int describeContents() {
        // Zero: no file descriptors in the parcel.
        return 0;
    }

    public static final Creator<MarkAllReadParam> CREATOR = new Creator<MarkAllReadParam>() {
        @Override
        public MarkAllReadParam createFromParcel(Parcel in) {
            return ParcelGson.read(in, MarkAllReadParam.class);
        }

        @Override
        public MarkAllReadParam[] newArray(int size) {
            return new MarkAllReadParam[size];
        }
    };
}
