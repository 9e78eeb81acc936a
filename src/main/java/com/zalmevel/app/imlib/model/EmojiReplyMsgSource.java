/*
 * Identifies the chat a reaction belongs to: either a group by its id, or a one-to-one peer with
 * an optional secret token. It is parcelled through ParcelGson. The ChatTarget constructor fills
 * only the fields of the chosen kind and leaves the rest at their defaults.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class EmojiReplyMsgSource implements Parcelable {
    public int flag;
    public long group_id;
    public User user;
    public String secret_token;
    public String msgid;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getSecret_token() {
        return secret_token;
    }

    public void setSecret_token(String secret_token) {
        this.secret_token = secret_token;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }


    /**
     * The no-arg constructor lets Gson create instances from JSON.
     */
    public EmojiReplyMsgSource() {
    }

    /** The chat a reaction belongs to: flag 1 group, 0 one-to-one (with its secret token). */
    public EmojiReplyMsgSource(com.zalmevel.app.imlib.domain.ChatTarget target) {
        // Any conversation type other than GROUP takes the peer branch and leaves group_id at 0.
        // The group branch leaves user and secret_token null.
        if (target.getConversationType() == com.zalmevel.app.imlib.constant.ConversationType.GROUP) {
            flag = 1;
            group_id = target.getGroupId();
        } else {
            flag = 0;
            user = new User(target.getCid(), target.getUid());
            // The token is copied only in secret mode. For example, a plain peer chat gives flag
            // 0, a User built from the target's cid and uid, and a null secret_token.
            secret_token = target.isSecretMode() ? target.getSecretToken() : null;
        }
    }

    /**
     * Fills this existing instance in place.
     */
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

    public static final Creator<EmojiReplyMsgSource> CREATOR = new Creator<EmojiReplyMsgSource>() {
        @Override
        public EmojiReplyMsgSource createFromParcel(Parcel in) {
            return ParcelGson.read(in, EmojiReplyMsgSource.class);
        }

        @Override
        public EmojiReplyMsgSource[] newArray(int size) {
            return new EmojiReplyMsgSource[size];
        }
    };
}
