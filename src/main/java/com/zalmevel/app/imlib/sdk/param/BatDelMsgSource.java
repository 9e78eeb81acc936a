/*
 * Describes the chat that a batch of messages comes from: a flag, a group id, a SimpleUser and a
 * secret_token string, each with a getter and setter. BatDelMsgParam holds one of these as its
 * source. Nothing in this class links the flag to whether group_id or user is filled, so both can
 * be set or left at their defaults of 0 and null.
 */
package com.zalmevel.app.imlib.sdk.param;

import com.zalmevel.app.imlib.callback.result.SimpleUser;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class BatDelMsgSource implements Parcelable {
    public int flag;
    public long group_id;
    public SimpleUser user;
    /**
     * Stored and returned exactly as given; neither accessor checks or changes it.
     */
    public String secret_token;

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

    public SimpleUser getUser() {
        return user;
    }

    public void setUser(SimpleUser user) {
        this.user = user;
    }

    public String getSecret_token() {
        return secret_token;
    }

    public void setSecret_token(String secret_token) {
        this.secret_token = secret_token;
    }


    public BatDelMsgSource() {
    }

    /**
     * Passes this instance to ParcelGson.readInto, so an existing object can be refilled instead
     * of built anew through CREATOR.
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

    public static final Creator<BatDelMsgSource> CREATOR = new Creator<BatDelMsgSource>() {
        @Override
        public BatDelMsgSource createFromParcel(Parcel in) {
            return ParcelGson.read(in, BatDelMsgSource.class);
        }

        @Override
        public BatDelMsgSource[] newArray(int size) {
            return new BatDelMsgSource[size];
        }
    };
}
