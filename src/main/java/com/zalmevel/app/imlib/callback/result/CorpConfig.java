/*
 * Parcelable corporate configuration with three int settings whose field initializers act as
 * defaults: 180 for the interval, 0 for onoff and GroupInfo.maxNumDeFault for group_num. The
 * Parcel constructor delegates to readFromParcel, which overwrites all three in writeToParcel's
 * order.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zalmevel.app.imlib.domain.GroupInfo;

/**
 * 企业配置
 */
public class CorpConfig implements Parcelable {
    /**
     * Gson maps the JSON key wd_tm onto this field; because the class has a no-arg constructor, a
     * response without wd_tm keeps the 180 default.
     */
    @SerializedName("wd_tm")
    public int invokeMsgInterval = 180;//提醒收缩消息间隔，单位s
    public int onoff = 0;//是否根据群类型过滤关注者 0 全部 1过滤
    public int group_num = GroupInfo.maxNumDeFault;//提醒收缩默认显示群个数

    public CorpConfig() {
    }

    protected CorpConfig(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<CorpConfig> CREATOR = new Creator<CorpConfig>() {
        @Override
        public CorpConfig createFromParcel(Parcel in) {
            return new CorpConfig(in);
        }

        @Override
        public CorpConfig[] newArray(int size) {
            return new CorpConfig[size];
        }
    };

    public void readFromParcel(Parcel source) {
        this.invokeMsgInterval = source.readInt();
        this.onoff = source.readInt();
        this.group_num = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.invokeMsgInterval);
        dest.writeInt(this.onoff);
        dest.writeInt(this.group_num);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
