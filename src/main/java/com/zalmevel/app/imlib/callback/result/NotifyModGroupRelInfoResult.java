/*
 * Parcelable notification holding a group_id, two int masks named mask and emask, and a nested
 * ModGroupRelInfoData. The wire order is long, int, int, Parcelable, and both the Parcel
 * constructor and readFromParcel repeat it. group_id uses writeLong and readLong, so changing its
 * type means changing both sides together.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

public class NotifyModGroupRelInfoResult implements Parcelable {
    public long group_id;
    public int mask;
    public int emask;
    public ModGroupRelInfoData data;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.group_id);
        dest.writeInt(this.mask);
        dest.writeInt(this.emask);
        dest.writeParcelable(this.data, flags);
    }

    public void readFromParcel(Parcel source) {
        this.group_id = source.readLong();
        this.mask = source.readInt();
        this.emask = source.readInt();
        // readParcelable finds ModGroupRelInfoData.CREATOR through the recorded class name, and
        // that CREATOR reads its own ret, uc and groupinfo, so the orders in both classes must
        // stay consistent.
        this.data = source.readParcelable(ModGroupRelInfoData.class.getClassLoader());
    }

    public NotifyModGroupRelInfoResult() {
    }

    protected NotifyModGroupRelInfoResult(Parcel in) {
        this.group_id = in.readLong();
        this.mask = in.readInt();
        this.emask = in.readInt();
        this.data = in.readParcelable(ModGroupRelInfoData.class.getClassLoader());
    }

    public static final Parcelable.Creator<NotifyModGroupRelInfoResult> CREATOR = new Parcelable.Creator<NotifyModGroupRelInfoResult>() {
        @Override
        public NotifyModGroupRelInfoResult createFromParcel(Parcel source) {
            return new NotifyModGroupRelInfoResult(source);
        }

        @Override
        public NotifyModGroupRelInfoResult[] newArray(int size) {
            return new NotifyModGroupRelInfoResult[size];
        }
    };
}
