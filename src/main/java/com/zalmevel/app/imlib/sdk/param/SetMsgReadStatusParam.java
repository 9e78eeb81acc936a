/*
 * Parcelable arguments for marking messages read: a list of message ids, plus either a peer user
 * for a single chat or a group_id for a group chat, and an optional secret_token. Each of the two
 * convenience constructors sets one target and leaves the other at null or 0. All four fields are
 * parcelled in the order user, group_id, msgids, secret_token.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.User;

import java.util.ArrayList;

public class SetMsgReadStatusParam implements Parcelable {
    /**
     * 对端用户，群聊不填
     */
    private User user;

    private String secret_token;

    /**
     * Single-chat form: group_id stays 0, and secret_token stays null until setSecret_token is
     * called.
     */
    public SetMsgReadStatusParam(User user, ArrayList<String> msgids) {
        this.user = user;
        this.msgids = msgids;
    }

    /**
     * Group form: user stays null. writeParcelable records that as a null entry, and
     * readParcelable returns null for it.
     */
    public SetMsgReadStatusParam(long group_id, ArrayList<String> msgids) {
        this.group_id = group_id;
        this.msgids = msgids;
    }

    public SetMsgReadStatusParam() {
    }

    public String getSecret_token() {
        return secret_token;
    }

    public void setSecret_token(String secret_token) {
        this.secret_token = secret_token;
    }

    /**
     * 群id
     */
    private long group_id;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    /**
     * 消息msg_id列表
     */
    private ArrayList<String> msgids;

    public ArrayList<String> getMsgids() {
        return msgids;
    }

    public void setMsgids(ArrayList<String> msgids) {
        this.msgids = msgids;
    }

    protected SetMsgReadStatusParam(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        user = in.readParcelable(User.class.getClassLoader());
        group_id = in.readLong();
        // createStringArrayList returns null when writeStringList was given null, so a missing id
        // list stays null rather than becoming empty.
        msgids = in.createStringArrayList();
        secret_token = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(user, flags);
        dest.writeLong(group_id);
        dest.writeStringList(msgids);
        dest.writeString(secret_token);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SetMsgReadStatusParam> CREATOR = new Creator<SetMsgReadStatusParam>() {
        @Override
        public SetMsgReadStatusParam createFromParcel(Parcel in) {
            return new SetMsgReadStatusParam(in);
        }

        @Override
        public SetMsgReadStatusParam[] newArray(int size) {
            return new SetMsgReadStatusParam[size];
        }
    };
}
