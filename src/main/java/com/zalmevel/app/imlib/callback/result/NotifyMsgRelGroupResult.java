/*
 * Small Parcelable holding a RelInfoSource and an int topic in public fields. writeToParcel writes
 * source first and topic second; the Parcel constructor and readFromParcel each read in that
 * order, so all three must change together.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

public class NotifyMsgRelGroupResult implements Parcelable {
    public RelInfoSource source;
    public int topic;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.source, flags);
        dest.writeInt(this.topic);
    }

    public void readFromParcel(Parcel source) {
        // The Parcel parameter shares the field's name, so the unqualified name source here means
        // the Parcel and the field must be reached as this.source.
        this.source = source.readParcelable(RelInfoSource.class.getClassLoader());
        this.topic = source.readInt();
    }

    public NotifyMsgRelGroupResult() {
    }

    protected NotifyMsgRelGroupResult(Parcel in) {
        this.source = in.readParcelable(RelInfoSource.class.getClassLoader());
        this.topic = in.readInt();
    }

    public static final Parcelable.Creator<NotifyMsgRelGroupResult> CREATOR = new Parcelable.Creator<NotifyMsgRelGroupResult>() {
        @Override
        public NotifyMsgRelGroupResult createFromParcel(Parcel source) {
            return new NotifyMsgRelGroupResult(source);
        }

        @Override
        public NotifyMsgRelGroupResult[] newArray(int size) {
            return new NotifyMsgRelGroupResult[size];
        }
    };
}
