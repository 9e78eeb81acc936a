/*
 * Bundles a list of EmojiReplyMsgSource entries with a message text, its sending User, a long
 * group id and a String msgid, and passes them between processes as a Parcelable. ParcelGson does
 * all parcel reading and writing. The accessors read and assign the public fields directly, with
 * no checks or copies.
 */
package com.zalmevel.app.imlib.callback.result;

import com.zalmevel.app.imlib.model.EmojiReplyMsgSource;
import java.util.List;

import com.zalmevel.app.imlib.model.User;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class GetDingMsgResult implements Parcelable {
    /**
     * Declared apart from the other fields, but it is parceled with them, since ParcelGson
     * receives the whole object.
     */
    public List<EmojiReplyMsgSource> source;

    public List<EmojiReplyMsgSource> getSource() {
        return source;
    }

    /**
     * Stores the caller's list itself, so later changes to that list also change this result.
     */
    public void setSource(List<EmojiReplyMsgSource> source) {
        this.source = source;
    }

    public String msg;
    public User fuser;
    /**
     * A long that defaults to 0 when unset, so 0 cannot be told apart from a missing id.
     */
    public long group_id;
    /**
     * Held as a String, unlike the numeric group_id beside it.
     */
    public String msgid;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public User getFuser() {
        return fuser;
    }

    public void setFuser(User fuser) {
        this.fuser = fuser;
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }


    public GetDingMsgResult() {
    }

    /**
     * Passes this instance to ParcelGson.readInto rather than creating a new object, as CREATOR
     * does.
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

    public static final Creator<GetDingMsgResult> CREATOR = new Creator<GetDingMsgResult>() {
        @Override
        public GetDingMsgResult createFromParcel(Parcel in) {
            return ParcelGson.read(in, GetDingMsgResult.class);
        }

        @Override
        public GetDingMsgResult[] newArray(int size) {
            return new GetDingMsgResult[size];
        }
    };
}
