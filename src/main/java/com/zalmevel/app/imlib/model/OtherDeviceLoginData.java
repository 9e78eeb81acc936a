/*
 * Describes a login seen from another device, with login time, a numeric device code, IP,
 * versions, an extra string and a flag. Gson fills the public fields by name, and
 * getDeviceTypeName turns the device code into a short label. writeToParcel and readFromParcel use
 * one field order, and the Parcel constructor delegates to readFromParcel.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OtherDeviceLoginData implements Parcelable {
    public long login_time;
    public int dev;
    public String ip;
    public String version;
    /**
     * The JSON key is a Java keyword, so the field uses another name and the annotation maps the
     * key onto it for Gson.
     */
    @SerializedName("extends")
    public String extend;
    public String cli_version;
    public int flag;

    /**
     * Looks up the label for dev; any code without a case, such as 4 or the default 0, keeps
     * "unknown". For example, dev 3 gives "ipad" and dev 9 gives "new_pc".
     */
    public String getDeviceTypeName() {
        String deviceTypeName = "unknown";
        switch (dev) {
            case 2:
                deviceTypeName = "iphone";
                break;
            case 3:
                deviceTypeName = "ipad";
                break;
            case 1:
                deviceTypeName = "android";
                break;
            case 5:
                deviceTypeName = "web";
                break;
            case 6:
                deviceTypeName = "mob_web";
                break;
            case 7:
                deviceTypeName = "mac";
                break;
            case 8:
                deviceTypeName = "mc_mobile";
                break;
            case 9:
                deviceTypeName = "new_pc";
                break;

        }
        return deviceTypeName;
    }

    public static final Creator<OtherDeviceLoginData> CREATOR = new Creator<OtherDeviceLoginData>() {
        @Override
        public OtherDeviceLoginData createFromParcel(Parcel in) {
            return new OtherDeviceLoginData(in);
        }

        @Override
        public OtherDeviceLoginData[] newArray(int size) {
            return new OtherDeviceLoginData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Written as long, int, four strings, then int; readFromParcel reads the same sequence, and a
     * changed position would misread every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(login_time);
        dest.writeInt(dev);
        dest.writeString(ip);
        dest.writeString(version);
        dest.writeString(extend);
        dest.writeString(cli_version);
        dest.writeInt(flag);
    }

    public OtherDeviceLoginData() {
    }

    /**
     * Delegates to readFromParcel so there is a single read order to maintain.
     */
    protected OtherDeviceLoginData(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        login_time = in.readLong();
        dev = in.readInt();
        ip = in.readString();
        version = in.readString();
        extend = in.readString();
        cli_version = in.readString();
        flag = in.readInt();
    }
}
