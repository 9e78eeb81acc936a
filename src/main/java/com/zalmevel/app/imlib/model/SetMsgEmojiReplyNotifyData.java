/*
 * A Parcelable without fields whose write path and both read paths, readFromParcel and CREATOR,
 * all go through ParcelGson.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class SetMsgEmojiReplyNotifyData implements Parcelable {

    public SetMsgEmojiReplyNotifyData() {
    }

    /**
     * Reads into an existing object, while CREATOR below makes a new one instead.
     */
    public void readFromParcel(Parcel in) {
        ParcelGson.readInto(in, this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is not consulted, so every write is the same.
        ParcelGson.write(dest, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SetMsgEmojiReplyNotifyData> CREATOR = new Creator<SetMsgEmojiReplyNotifyData>() {
        @Override
        public SetMsgEmojiReplyNotifyData createFromParcel(Parcel in) {
            return ParcelGson.read(in, SetMsgEmojiReplyNotifyData.class);
        }

        @Override
        public SetMsgEmojiReplyNotifyData[] newArray(int size) {
            // newArray(3) gives three null slots for array readers such as
            // Parcel.createTypedArray.
            return new SetMsgEmojiReplyNotifyData[size];
        }
    };
}
