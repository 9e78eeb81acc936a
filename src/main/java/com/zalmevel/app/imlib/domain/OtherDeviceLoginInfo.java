/*
 * Turns a record of a login on another device into a Parcelable value that can be passed between
 * components. Two factories, from and fromLoginWarning, copy the device type, app version and
 * login time from their source objects. When the source's extend JSON string is present, they
 * parse it with GsonUtil into a LoginDeviceInfo to fill model, modelName and modelVersion.
 * getDeviceTypeName maps the numeric deviceType to a label. writeToParcel and readFromParcel share
 * one field order, and the Parcel constructor reuses readFromParcel.
 */
package com.zalmevel.app.imlib.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalmevel.app.imlib.callback.result.OtherDeviceLoggedInData;
import com.zalmevel.app.imlib.model.LoginDeviceInfo;
import com.zalmevel.app.imlib.model.OtherDeviceLoginData;
import com.zalmevel.app.util.cache.GsonUtil;

public class OtherDeviceLoginInfo implements Parcelable {

    /**
     * Numeric device code copied from the source's dev field; getDeviceTypeName turns it into a
     * label.
     */
    public int deviceType;
    // 设备型号
    public String model;
    // 设备名称
    public String modelName;
    // 设备版本
    public String modelVersion;
    // 登录ip
    public long ip;
    // 登录时间
    public long loginTime;
    // app版本号
    public String appVersion;
    // 是否主推接口判断
    public int type;



    /**
     * Fills every field except ip, which stays 0. The model fields remain null when extend is null
     * or empty, because TextUtils.isEmpty skips the JSON parse.
     */
    public static OtherDeviceLoginInfo from(OtherDeviceLoginData otherDeviceLoginData) {
        OtherDeviceLoginInfo loginInfo = new OtherDeviceLoginInfo();
        loginInfo.deviceType = otherDeviceLoginData.dev;
        if(!TextUtils.isEmpty(otherDeviceLoginData.extend)){
            LoginDeviceInfo loginDeviceInfo = GsonUtil.getObject(otherDeviceLoginData.extend, LoginDeviceInfo.class);
            loginInfo.model = loginDeviceInfo.m;
            loginInfo.modelName = loginDeviceInfo.n;
            loginInfo.modelVersion = loginDeviceInfo.v;
        }
        // Multiplying by 1000L scales the value by a thousand in long arithmetic, so 12345 becomes
        // 12345000 with no int overflow for large inputs.
        loginInfo.loginTime = otherDeviceLoginData.login_time * 1000L;
        loginInfo.appVersion = otherDeviceLoginData.cli_version;
        loginInfo.type = otherDeviceLoginData.flag;
        return loginInfo;
    }

    /**
     * Same mapping as from, but nothing is copied into type, so it keeps its default 0; ip also
     * stays 0.
     */
    public static OtherDeviceLoginInfo fromLoginWarning(OtherDeviceLoggedInData otherDeviceLoggedInData) {
        OtherDeviceLoginInfo loginInfo = new OtherDeviceLoginInfo();
        loginInfo.deviceType = otherDeviceLoggedInData.dev;
        if(!TextUtils.isEmpty(otherDeviceLoggedInData.extend)){
            LoginDeviceInfo loginDeviceInfo = GsonUtil.getObject(otherDeviceLoggedInData.extend, LoginDeviceInfo.class);
            loginInfo.model = loginDeviceInfo.m;
            loginInfo.modelName = loginDeviceInfo.n;
            loginInfo.modelVersion = loginDeviceInfo.v;
        }
        loginInfo.loginTime = otherDeviceLoggedInData.logintime * 1000L;
        loginInfo.appVersion = otherDeviceLoggedInData.client_version;
        return loginInfo;
    }

    /**
     * Unlisted codes fall through to "unknown". For example, 5 gives "web", while 4, which has no
     * case, gives "unknown".
     */
    public String getDeviceTypeName(){
        switch (deviceType) {
            case 1:
                return "android";
            case 2:
                return "iphone";
            case 3:
                return "ipad";
            case 5:
                return "web";
            case 6:
                return "mob_web";
            case 7:
                return "mac";
            case 8:
                return "mc_mobile";
            case 9:
                return "new_pc";
            default:
                return "unknown";
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes eight values in a fixed order; readFromParcel must read the same types in the
        // same sequence, or every later field is misread.
        dest.writeInt(this.deviceType);
        dest.writeString(this.model);
        dest.writeString(this.modelName);
        dest.writeString(this.modelVersion);
        dest.writeLong(this.ip);
        dest.writeLong(this.loginTime);
        dest.writeString(this.appVersion);
        dest.writeInt(this.type);
    }

    public void readFromParcel(Parcel source) {
        this.deviceType = source.readInt();
        this.model = source.readString();
        this.modelName = source.readString();
        this.modelVersion = source.readString();
        this.ip = source.readLong();
        this.loginTime = source.readLong();
        this.appVersion = source.readString();
        this.type = source.readInt();
    }

    public OtherDeviceLoginInfo() {
    }

    /**
     * Delegates to readFromParcel so the read order is kept in one place.
     */
    protected OtherDeviceLoginInfo(Parcel in) {
        this.readFromParcel(in);
    }

    public static final Parcelable.Creator<OtherDeviceLoginInfo> CREATOR = new Parcelable.Creator<OtherDeviceLoginInfo>() {
        @Override
        public OtherDeviceLoginInfo createFromParcel(Parcel source) {
            return new OtherDeviceLoginInfo(source);
        }

        @Override
        public OtherDeviceLoginInfo[] newArray(int size) {
            return new OtherDeviceLoginInfo[size];
        }
    };
}
