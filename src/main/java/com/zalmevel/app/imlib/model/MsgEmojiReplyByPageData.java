/*
 * Carries a Ret, an EmojiReplyMsgSource, one long msgid, one SelfEmoji and one EmojiList.
 * writeToParcel writes these five values in that order. readFromParcel, used by the Parcel
 * constructor and CREATOR, reads them back in the same order.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.callback.result.Ret;

public class MsgEmojiReplyByPageData implements Parcelable {

    private Ret ret;
    private EmojiReplyMsgSource source;
    private long msgid;
    private SelfEmoji self_emoji;
    private EmojiList list;

    /**
     * The only constructor, so code outside this package and subclasses gets instances through
     * CREATOR.
     */
    protected MsgEmojiReplyByPageData(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<MsgEmojiReplyByPageData> CREATOR = new Creator<MsgEmojiReplyByPageData>() {
        @Override
        public MsgEmojiReplyByPageData createFromParcel(Parcel in) {
            return new MsgEmojiReplyByPageData(in);
        }

        @Override
        public MsgEmojiReplyByPageData[] newArray(int size) {
            return new MsgEmojiReplyByPageData[size];
        }
    };

    public void readFromParcel(Parcel source) {
        ret = source.readParcelable(Ret.class.getClassLoader());
        // this.source is required because the Parcel parameter is also named source.
        this.source = source.readParcelable(EmojiReplyMsgSource.class.getClassLoader());
        msgid = source.readLong();
        self_emoji = source.readParcelable(SelfEmoji.class.getClassLoader());
        list = source.readParcelable(EmojiList.class.getClassLoader());
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(ret, flags);
        dest.writeParcelable(source, flags);
        // msgid is a primitive long written with writeLong, so there is no null marker; an unset
        // id travels as 0.
        dest.writeLong(msgid);
        dest.writeParcelable(self_emoji, flags);
        dest.writeParcelable(list, flags);
    }


    public Ret getRet() {
        return ret;
    }

    public void setRet(Ret ret) {
        this.ret = ret;
    }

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

    public SelfEmoji getSelf_emoji() {
        return self_emoji;
    }

    public void setSelf_emoji(SelfEmoji self_emoji) {
        this.self_emoji = self_emoji;
    }

    public EmojiList getList() {
        return list;
    }

    public void setList(EmojiList list) {
        this.list = list;
    }

    /**
     * Static getter returning the same CREATOR instance as the field.
     */
    public static Creator<MsgEmojiReplyByPageData> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
