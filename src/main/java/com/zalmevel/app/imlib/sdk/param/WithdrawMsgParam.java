/*
 * Groups a User, a group_id, a msgid, a secret_token and a msg into one Gson-mapped Parcelable.
 * All five fields, the nested User included, travel as a single JSON string through ParcelGson, so
 * each field's JSON key is its Java name as written, underscores included.
 */
package com.zalmevel.app.imlib.sdk.param;

import com.zalmevel.app.imlib.model.User;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class WithdrawMsgParam implements Parcelable {
    public User user;
    public long group_id;
    public String msgid;
    public String secret_token;
    public String msg;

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

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getSecret_token() {
        return secret_token;
    }

    public void setSecret_token(String secret_token) {
        this.secret_token = secret_token;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    public WithdrawMsgParam() {
    }

    /**
     * Overwrites all five fields with the parsed copy's values, so any field missing from the
     * parcelled JSON ends up null, or 0 for group_id, even if it was set before.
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

    public static final Creator<WithdrawMsgParam> CREATOR = new Creator<WithdrawMsgParam>() {
        @Override
        public WithdrawMsgParam createFromParcel(Parcel in) {
            return ParcelGson.read(in, WithdrawMsgParam.class);
        }

        @Override
        public WithdrawMsgParam[] newArray(int size) {
            return new WithdrawMsgParam[size];
        }
    };
}
