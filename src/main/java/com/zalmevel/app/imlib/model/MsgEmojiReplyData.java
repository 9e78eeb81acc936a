/*
 * Carries a Ret, an EmojiReplyMsgSource, a List of Long msgids, a List of SelfEmoji and a List of
 * EmojiList. The parcel holds ret, source, self_emoji and list, in that order. readFromParcel,
 * reached through the Parcel constructor and CREATOR, reads them back the same way.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.callback.result.Ret;

import java.util.List;

/**
 * 消息的表情回复数据
 */

@SuppressWarnings({"WeakerAccess", "unused"})
public class MsgEmojiReplyData implements Parcelable {
    private Ret ret;
    private EmojiReplyMsgSource source;
    private List<Long> msgids;
    private List<SelfEmoji> self_emoji;
    private List<EmojiList> list;

    // Leaves all five fields null.
    public MsgEmojiReplyData() {
    }

    protected MsgEmojiReplyData(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<MsgEmojiReplyData> CREATOR = new Creator<MsgEmojiReplyData>() {
        @Override
        public MsgEmojiReplyData createFromParcel(Parcel in) {
            return new MsgEmojiReplyData(in);
        }

        @Override
        public MsgEmojiReplyData[] newArray(int size) {
            return new MsgEmojiReplyData[size];
        }
    };

    // this.source is needed because the Parcel parameter shares the name. Each list comes back as
    // a new ArrayList built with its element CREATOR, or as null where -1 was written.
    public void readFromParcel(Parcel source) {
        ret = source.readParcelable(Ret.class.getClassLoader());
        this.source = source.readParcelable(EmojiReplyMsgSource.class.getClassLoader());
        self_emoji = source.createTypedArrayList(SelfEmoji.CREATOR);
        list = source.createTypedArrayList(EmojiList.CREATOR);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(ret, flags);
        dest.writeParcelable(source, flags);
        // writeTypedList writes the size and then each element without a class name. The reader
        // must therefore know the element types, which is why SelfEmoji.CREATOR and
        // EmojiList.CREATOR are passed on the read side.
        dest.writeTypedList(self_emoji);
        dest.writeTypedList(list);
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

    public List<Long> getMsgids() {
        return msgids;
    }

    public void setMsgids(List<Long> msgids) {
        this.msgids = msgids;
    }

    public List<SelfEmoji> getSelf_emoji() {
        return self_emoji;
    }

    public void setSelf_emoji(List<SelfEmoji> self_emoji) {
        this.self_emoji = self_emoji;
    }

    public List<EmojiList> getList() {
        return list;
    }

    public void setList(List<EmojiList> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
