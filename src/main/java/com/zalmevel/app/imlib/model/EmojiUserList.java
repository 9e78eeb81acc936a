/*
 * Holds one emoji, the users who reacted with it and a total count; EmojiReplyData keeps a list of
 * these. It is parcelled through ParcelGson.
 */
package com.zalmevel.app.imlib.model;

import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class EmojiUserList implements Parcelable {
    public String emoji;
    public List<User> users;
    /**
     * total is its own field and is not computed from users, so it need not match users.size().
     */
    public int total;

    public String getEmoji() {
        return emoji;
    }

    public void setEmoji(String emoji) {
        this.emoji = emoji;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }


    /**
     * The no-arg constructor lets Gson create instances; absent keys leave fields null or 0.
     */
    public EmojiUserList() {
    }

    /**
     * Fills this existing instance in place; CREATOR returns a fresh one.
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

    public static final Creator<EmojiUserList> CREATOR = new Creator<EmojiUserList>() {
        @Override
        public EmojiUserList createFromParcel(Parcel in) {
            return ParcelGson.read(in, EmojiUserList.class);
        }

        @Override
        public EmojiUserList[] newArray(int size) {
            return new EmojiUserList[size];
        }
    };
}
