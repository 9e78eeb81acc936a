/*
 * Parcelable arguments for an emoji reaction on a message: the acting source, the target message
 * id, an operation type code and the emoji name. The constructor fills the fields through
 * readFromParcel, which must read source, msgid, type and emoji in the order writeToParcel writes
 * them. The fields are declared below CREATOR, and declaration order has no effect on the parcel
 * layout.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.EmojiReplyMsgSource;

public class SetMsgEmojiReplyParam implements Parcelable {

    public SetMsgEmojiReplyParam() {

    }

    protected SetMsgEmojiReplyParam(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        // readParcelable uses EmojiReplyMsgSource's class loader to find the concrete class that
        // writeParcelable recorded. A null source round-trips as null.
        source = in.readParcelable(EmojiReplyMsgSource.class.getClassLoader());
        // msgid is a long here, written with writeLong, so both sides must keep the long read and
        // write.
        msgid = in.readLong();
        type = in.readInt();
        emoji = in.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(source, flags);
        dest.writeLong(msgid);
        dest.writeInt(type);
        dest.writeString(emoji);
    }

    public static final Creator<SetMsgEmojiReplyParam> CREATOR = new Creator<SetMsgEmojiReplyParam>() {
        @Override
        public SetMsgEmojiReplyParam createFromParcel(Parcel in) {
            return new SetMsgEmojiReplyParam(in);
        }

        @Override
        public SetMsgEmojiReplyParam[] newArray(int size) {
            return new SetMsgEmojiReplyParam[size];
        }
    };

    /**
     * 操作源用户。
     */
    private EmojiReplyMsgSource source;


    /**
     * 表情回复所属的消息ID
     */
    private long msgid;


    /**
     * 操作类型
     */
    private int type;

    /**
     * 表情名称
     */
    private String emoji;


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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getEmoji() {
        return emoji;
    }

    public void setEmoji(String emoji) {
        this.emoji = emoji;
    }

    /**
     * Returns the same static CREATOR instance on every call.
     */
    public static Creator<SetMsgEmojiReplyParam> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
