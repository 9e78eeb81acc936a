/*
 * Describes one page of emoji replies for a single message: a source, the message id as a long, an
 * info_type, one emoji string, and a start offset with a page size. writeToParcel, readFromParcel
 * and CREATOR all hand the whole object to ParcelGson rather than writing fields one by one.
 */
package com.zalmevel.app.imlib.sdk.param;

import com.zalmevel.app.imlib.model.EmojiReplyMsgSource;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class GetMsgEmojiReplyByPageParam implements Parcelable {
    public EmojiReplyMsgSource source;
    /**
     * This msgid is a long, whereas GetMsgReadStatusDetailParam takes its msgid as a String.
     */
    public long msgid;
    public int info_type;
    public String user_emoji;
    /**
     * user_start and user_page_size are plain ints with no bounds checks; if never set, both are
     * 0.
     */
    public int user_start;
    public int user_page_size;

    public EmojiReplyMsgSource getSource() {
        return source;
    }

    public void setSource(EmojiReplyMsgSource source) {
        this.source = source;
    }

    public long getMsgid() {
        return msgid;
    }

    public void setMsgid(long msgid) {
        this.msgid = msgid;
    }

    public int getInfo_type() {
        return info_type;
    }

    public void setInfo_type(int info_type) {
        this.info_type = info_type;
    }

    public String getUser_emoji() {
        return user_emoji;
    }

    public void setUser_emoji(String user_emoji) {
        this.user_emoji = user_emoji;
    }

    public int getUser_start() {
        return user_start;
    }

    public void setUser_start(int user_start) {
        this.user_start = user_start;
    }

    public int getUser_page_size() {
        return user_page_size;
    }

    public void setUser_page_size(int user_page_size) {
        this.user_page_size = user_page_size;
    }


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
            // Builds a new instance from the parcel as the counterpart of writeToParcel. Both go
            // through ParcelGson, so the two must stay paired for a round trip to give back the
            // same values.
            return ParcelGson.read(in, GetMsgEmojiReplyByPageParam.class);
        }

        @Override
        public GetMsgEmojiReplyByPageParam[] newArray(int size) {
            return new GetMsgEmojiReplyByPageParam[size];
        }
    };
}
