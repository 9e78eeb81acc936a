/*
 * Parcelable payload pairing a BatDelMsgSource with a list of msgids and a dev value; its fields
 * are public and set directly. writeToParcel, the Parcel constructor and readFromParcel all use
 * the order source, string list, int.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.sdk.param.BatDelMsgSource;

import java.util.List;

public class NotifyBatDelMsgResult implements Parcelable {

    public BatDelMsgSource source;
    public List<String> msgids;
    public int dev;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.source, flags);
        // writeStringList stores the size first, or -1 for a null list. createStringArrayList
        // rebuilds a new ArrayList from it, or null for -1, so an empty list comes back empty
        // rather than null.
        dest.writeStringList(this.msgids);
        dest.writeInt(this.dev);
    }

    public void readFromParcel(Parcel source) {
        this.source = source.readParcelable(BatDelMsgSource.class.getClassLoader());
        this.msgids = source.createStringArrayList();
        this.dev = source.readInt();
    }

    public NotifyBatDelMsgResult() {
    }

    protected NotifyBatDelMsgResult(Parcel in) {
        this.source = in.readParcelable(BatDelMsgSource.class.getClassLoader());
        this.msgids = in.createStringArrayList();
        this.dev = in.readInt();
    }

    public static final Creator<NotifyBatDelMsgResult> CREATOR = new Creator<NotifyBatDelMsgResult>() {
        @Override
        public NotifyBatDelMsgResult createFromParcel(Parcel source) {
            return new NotifyBatDelMsgResult(source);
        }

        @Override
        public NotifyBatDelMsgResult[] newArray(int size) {
            return new NotifyBatDelMsgResult[size];
        }
    };
}
