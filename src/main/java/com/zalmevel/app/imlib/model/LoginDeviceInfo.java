/*
 * Describes the device at login: getExtends gathers the device name, model and OS release from
 * Build, a push tag and push token from SharedPreferencesUtil and, when a service is given, its
 * package name, then returns the string GsonUtil.toJson makes from that object. The class is also
 * Parcelable, writing its seven fields in declaration order and reading them back in the same
 * order through both readFromParcel and the protected constructor.
 */
package com.zalmevel.app.imlib.model;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalmevel.app.imlib.autoservice.ImLibService;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.cache.GsonUtil;

public class LoginDeviceInfo implements Parcelable {
    public String n;
    public String m;
    public String v;
    public String p;
    public String devToken;
    public String b;
    public int[] c;

    public static String getExtends(ImLibService jvsService) {
        // Avoids repeating the maker when the model string already contains it: manufacturer
        // "Acme" with model "Acme X1" gives "Acme X1", while model "X1" gives "Acme-X1". The check
        // is case-sensitive.
        String name = Build.MODEL.contains(Build.MANUFACTURER)
            ? Build.MODEL
            : Build.MANUFACTURER + "-" + Build.MODEL;
        LoginDeviceInfo info;
        // An empty or null push tag takes the three-argument constructor, leaving p null.
        if (TextUtils.isEmpty(SharedPreferencesUtil.getPushTag())) {
            info = new LoginDeviceInfo(name, Build.MODEL, Build.VERSION.RELEASE);
        }else {
            info = new LoginDeviceInfo(name, Build.MODEL, Build.VERSION.RELEASE,SharedPreferencesUtil.getPushTag());
        }
        info.devToken = SharedPreferencesUtil.getPushToken();

        // With a null service, b and c stay null in the object handed to GsonUtil.
        if (jvsService != null) {
            info.b = jvsService.getPackageName();
            info.c = new int[]{7};
        }
        return GsonUtil.toJson(info);
    }

    public LoginDeviceInfo(String name, String model, String osVersion, String pushTag) {
        this.n = name;
        this.m = model;
        this.v = osVersion;
        this.p = pushTag;
    }

    public LoginDeviceInfo(String name, String model, String osVersion) {
        this.n = name;
        this.m = model;
        this.v = osVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.n);
        dest.writeString(this.m);
        dest.writeString(this.v);
        dest.writeString(this.p);
        dest.writeString(this.devToken);
        dest.writeString(this.b);
        // A null c array is written as a marker that createIntArray on the reading side turns back
        // into null.
        dest.writeIntArray(this.c);
    }

    public void readFromParcel(Parcel source) {
        this.n = source.readString();
        this.m = source.readString();
        this.v = source.readString();
        this.p = source.readString();
        this.devToken = source.readString();
        this.b = source.readString();
        this.c = source.createIntArray();
    }

    protected LoginDeviceInfo(Parcel in) {
        this.n = in.readString();
        this.m = in.readString();
        this.v = in.readString();
        this.p = in.readString();
        this.devToken = in.readString();
        this.b = in.readString();
        this.c = in.createIntArray();
    }

    public static final Creator<LoginDeviceInfo> CREATOR = new Creator<LoginDeviceInfo>() {
        @Override
        public LoginDeviceInfo createFromParcel(Parcel source) {
            return new LoginDeviceInfo(source);
        }

        @Override
        public LoginDeviceInfo[] newArray(int size) {
            return new LoginDeviceInfo[size];
        }
    };
}
