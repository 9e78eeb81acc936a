/*
 * Parcelable entry in a reminder list, holding four strings: a display name, its i18n name, a flag
 * and a display order. Entries are nested in the data list of RemindSeqConfig and rebuilt through
 * CREATOR.
 */
package com.zalmevel.app.util.bean;

import android.os.Parcel;
import android.os.Parcelable;

/***
 * 描述：提醒配置
 *
 */

public class RemindConfig implements Parcelable {

    /*
     *
     * remindName :
     显示用的txt
     * nameI18n :
     显示用的txt国际化名称
     * remindFlag : msg
     * showOrder : 0
     */

    public String remindName;
    public String nameI18n;
    public String remindFlag;
    /**
     * Kept as text, so sorting on it directly compares strings and places "10" before "9".
     */
    public String showOrder;

    public static final Creator<RemindConfig> CREATOR = new Creator<RemindConfig>() {
        @Override
        public RemindConfig createFromParcel(Parcel in) {
            return new RemindConfig(in);
        }

        @Override
        public RemindConfig[] newArray(int size) {
            return new RemindConfig[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order remindName, nameI18n, remindFlag, showOrder must match both readers
        // below.
        dest.writeString(this.remindName);
        dest.writeString(this.nameI18n);
        dest.writeString(this.remindFlag);
        dest.writeString(this.showOrder);
    }

    public void readFromParcel(Parcel source) {
        this.remindName = source.readString();
        this.nameI18n = source.readString();
        this.remindFlag = source.readString();
        this.showOrder = source.readString();
    }

    public RemindConfig() {
    }

    protected RemindConfig(Parcel in) {
        this.remindName = in.readString();
        this.nameI18n = in.readString();
        this.remindFlag = in.readString();
        this.showOrder = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
