package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class GetMsgEmojiReplyByPageParam implements Parcelable {

    public GetMsgEmojiReplyByPageParam() {
    }

    public void readFromParcel(Parcel in) {
        ParcelGson.readInto(in, this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelGson.write(dest, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GetMsgEmojiReplyByPageParam> CREATOR = new Creator<GetMsgEmojiReplyByPageParam>() {
        @Override
        public GetMsgEmojiReplyByPageParam createFromParcel(Parcel in) {
            return ParcelGson.read(in, GetMsgEmojiReplyByPageParam.class);
        }

        @Override
        public GetMsgEmojiReplyByPageParam[] newArray(int size) {
            return new GetMsgEmojiReplyByPageParam[size];
        }
    };
}
