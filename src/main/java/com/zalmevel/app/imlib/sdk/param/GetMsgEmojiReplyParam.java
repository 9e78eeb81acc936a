/*
 * Asks for emoji replies to a list of messages from one source, with a single user_page_size for
 * the whole request. The object is marshalled as a whole through ParcelGson.
 */
package com.zalmevel.app.imlib.sdk.param;

import com.zalmevel.app.imlib.model.EmojiReplyMsgSource;
import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class GetMsgEmojiReplyParam implements Parcelable {
    public EmojiReplyMsgSource source;
    /**
     * setMsgids stores the list reference it is given without copying it, so later changes by the
     * caller show up here. The list is null until set.
     */
    public List<Long> msgids;
    public int user_page_size;

    public EmojiReplyMsgSource getSource() {
        return source;
    }

    public void setSource(EmojiReplyMsgSource source) {
        this.source = source;
    }

    public List<Long> getMsgids() {
        return msgids;
    }

    public void setMsgids(List<Long> msgids) {
        this.msgids = msgids;
    }

    public int getUser_page_size() {
        return user_page_size;
    }

    public void setUser_page_size(int user_page_size) {
        this.user_page_size = user_page_size;
    }


    public GetMsgEmojiReplyParam() {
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

    public static final Creator<GetMsgEmojiReplyParam> CREATOR = new Creator<GetMsgEmojiReplyParam>() {
        @Override
        public GetMsgEmojiReplyParam createFromParcel(Parcel in) {
            return ParcelGson.read(in, GetMsgEmojiReplyParam.class);
        }

        @Override
        public GetMsgEmojiReplyParam[] newArray(int size) {
            // Required by Parcelable.Creator; the returned array has size slots, each null.
            return new GetMsgEmojiReplyParam[size];
        }
    };
}
