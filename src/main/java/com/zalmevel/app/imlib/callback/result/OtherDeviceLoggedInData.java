/*
 * Holds the details of another logged-in device session as public fields, which Gson can fill from
 * JSON, and passes them between components as a Parcelable. The protected Parcel constructor
 * delegates to readFromParcel, so one method defines the read order. That order must mirror
 * writeToParcel: three ints, two longs, then seven strings.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OtherDeviceLoggedInData implements Parcelable {
    public int dev;
    public int status;
    public int cond_id;
    public long active_time;
    public long logintime;
    public String client_version;
    public String client_ip;
    public String imei;
    /**
     * Gson maps the JSON key "extends" to this field, because extends is a reserved word in Java
     * and cannot be a field name.
     */
    @SerializedName("extends")
    public String extend;
    public String model;
    public String version;
    public String i18n;

    public OtherDeviceLoggedInData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.dev);
        dest.writeInt(this.status);
        dest.writeInt(this.cond_id);
        dest.writeLong(this.active_time);
        dest.writeLong(this.logintime);
        dest.writeString(this.client_version);
        dest.writeString(this.client_ip);
        dest.writeString(this.imei);
        dest.writeString(this.extend);
        dest.writeString(this.model);
        dest.writeString(this.version);
        dest.writeString(this.i18n);
    }

    /**
     * Reuses readFromParcel, so a new field only needs adding there and in writeToParcel.
     */
    protected OtherDeviceLoggedInData(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        this.dev = in.readInt();
        this.status = in.readInt();
        this.cond_id = in.readInt();
        this.active_time = in.readLong();
        this.logintime = in.readLong();
        this.client_version = in.readString();
        this.client_ip = in.readString();
        this.imei = in.readString();
        this.extend = in.readString();
        this.model = in.readString();
        this.version = in.readString();
        this.i18n = in.readString();
    }

    public static final Parcelable.Creator<OtherDeviceLoggedInData> CREATOR = new Parcelable.Creator<OtherDeviceLoggedInData>() {
        @Override
        public OtherDeviceLoggedInData createFromParcel(Parcel source) {
            return new OtherDeviceLoggedInData(source);
        }

        @Override
        public OtherDeviceLoggedInData[] newArray(int size) {
            return new OtherDeviceLoggedInData[size];
        }
    };
}
