/*
 * Holds one emoji with the users who used it, an end_flag and a total. It is parcelled through
 * ParcelGson.
 */
package com.zalmevel.app.imlib.model;

import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class EmojiList implements Parcelable {
    public String emoji;

    public String getEmoji() {
        return emoji;
    }

    public void setEmoji(String emoji) {
        this.emoji = emoji;
    }

    /**
     * users and total are set independently, so total need not equal users.size().
     */
    public List<User> users;
    public int end_flag;
    public int total;

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public int getEnd_flag() {
        return end_flag;
    }

    public void setEnd_flag(int end_flag) {
        this.end_flag = end_flag;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }


    /**
     * The no-arg constructor lets Gson create instances; fields missing from the JSON stay null or
     * 0.
     */
    public EmojiList() {
    }

    /**
     * Reads into this instance in place; CREATOR is the path that allocates a new one.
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

    public static final Creator<EmojiList> CREATOR = new Creator<EmojiList>() {
        @Override
        public EmojiList createFromParcel(Parcel in) {
            return ParcelGson.read(in, EmojiList.class);
        }

        @Override
        public EmojiList[] newArray(int size) {
            return new EmojiList[size];
        }
    };
}
