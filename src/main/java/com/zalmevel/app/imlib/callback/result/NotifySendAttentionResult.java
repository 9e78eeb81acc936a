/*
 * Carries a dev int and a group_id string across a Parcel in public fields. writeToParcel writes
 * dev and then group_id, and both the Parcel constructor and readFromParcel read them in the same
 * order.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

public class NotifySendAttentionResult implements Parcelable {
    public int dev;
    public String group_id;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.dev);
        // group_id is a String here, not a long as in NotifyModGroupRelInfoResult, so it goes
        // through writeString and may be null.
        dest.writeString(this.group_id);
    }

    public void readFromParcel(Parcel source) {
        this.dev = source.readInt();
        this.group_id = source.readString();
    }

    public NotifySendAttentionResult() {
    }

    protected NotifySendAttentionResult(Parcel in) {
        this.dev = in.readInt();
        this.group_id = in.readString();
    }

    public static final Parcelable.Creator<NotifySendAttentionResult> CREATOR = new Parcelable.Creator<NotifySendAttentionResult>() {
        @Override
        public NotifySendAttentionResult createFromParcel(Parcel source) {
            return new NotifySendAttentionResult(source);
        }

        @Override
        public NotifySendAttentionResult[] newArray(int size) {
            return new NotifySendAttentionResult[size];
        }
    };
}
