/*
 * One notification setting as a pair of strings, type and value, used as the entries of
 * NotificationCfgParam's cfg list. Both fields are free-form; nothing here checks them, and the
 * object is parcelled through ParcelGson.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class NotificationCfg implements Parcelable {
    public String type;
    public String value;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }


    public NotificationCfg() {
    }

    public void readFromParcel(Parcel in) {
        ParcelGson.readInto(in, this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelGson.write(dest, this);
    }

    /**
     * Zero tells Android the Parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotificationCfg> CREATOR = new Creator<NotificationCfg>() {
        @Override
        public NotificationCfg createFromParcel(Parcel in) {
            return ParcelGson.read(in, NotificationCfg.class);
        }

        @Override
        public NotificationCfg[] newArray(int size) {
            return new NotificationCfg[size];
        }
    };
}
