/*
 * Pairs a message's reaction lists with a lookup of user details keyed by cid and uid, so each
 * reacting user can be shown by name. Both collections start empty, and the whole object, map
 * included, is parcelled through ParcelGson.
 */
package com.zalmevel.app.imlib.model;

import com.zalmevel.app.imlib.domain.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Emoji reactions of a message for the chat screen: who reacted with which emoji, with names. */
public class EmojiReplyData implements android.os.Parcelable {
    /**
     * Starts as an empty list, so a read before any set finds no reactions rather than null.
     */
    public List<EmojiUserList> emojiReplyList = new ArrayList<>();
    public Map<String, UserInfo> userInfos = new HashMap<>();

    public List<EmojiUserList> getEmojiReplyList() {
        return emojiReplyList;
    }

    public void setEmojiReplyList(List<EmojiUserList> emojiReplyList) {
        this.emojiReplyList = emojiReplyList;
    }

    /**
     * Builds the lookup key as cid, an underscore, then uid; for example, cid "a" and uid "7" give
     * "a_7".
     */
    private static String key(User user) {
        return user.getCid() + "_" + user.getUid();
    }

    public void putUserInfo(UserInfo info) {
        // UserInfo is passed where key expects a User, so it is one. A later info with the same
        // cid and uid replaces the earlier one.
        userInfos.put(key(info), info);
    }

    public UserInfo getUserInfo(User user) {
        // A null user returns null without a lookup.
        return user == null ? null : userInfos.get(key(user));
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        com.zalmevel.app.imlib.utils.ParcelGson.write(dest, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EmojiReplyData> CREATOR = new Creator<EmojiReplyData>() {
        @Override
        public EmojiReplyData createFromParcel(android.os.Parcel in) {
            return com.zalmevel.app.imlib.utils.ParcelGson.read(in, EmojiReplyData.class);
        }

        @Override
        public EmojiReplyData[] newArray(int size) {
            return new EmojiReplyData[size];
        }
    };
}
