/*
 * Parcelable reply that extends BaseReq with a list of RemindConfig entries. The base fields are
 * written and read first, then the list, so the parent's field order must stay stable for this
 * class to parse.
 */
package com.zalmevel.app.util.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 描述：提醒配置
 *
 */

public class RemindSeqConfig extends BaseReq {

    public List<RemindConfig> data;

    public static final Creator<RemindSeqConfig> CREATOR = new Creator<RemindSeqConfig>() {
        @Override
        public RemindSeqConfig createFromParcel(Parcel in) {
            return new RemindSeqConfig(in);
        }

        @Override
        public RemindSeqConfig[] newArray(int size) {
            return new RemindSeqConfig[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList accepts a null list and createTypedArrayList then returns null, so a
        // missing list round-trips as null rather than empty.
        dest.writeTypedList(this.data);
    }

    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        this.data = source.createTypedArrayList(RemindConfig.CREATOR);
    }

    public RemindSeqConfig() {
    }

    protected RemindSeqConfig(Parcel in) {
        super(in);
        this.data = in.createTypedArrayList(RemindConfig.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
