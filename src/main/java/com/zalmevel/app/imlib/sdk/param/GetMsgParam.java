/*
 * Bundles a message query: a count, a group id, a User, a secret_token string, a kind number and a
 * GetMsgCondition with start and end. The fields are declared in two blocks, with kind and cond
 * after the first accessors. All of them belong to the same object that ParcelGson writes and
 * reads.
 */
package com.zalmevel.app.imlib.sdk.param;

import com.zalmevel.app.imlib.model.User;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class GetMsgParam implements Parcelable {
    /**
     * num is an int with no range check; if never set, it is 0.
     */
    public int num;
    public long group_id;
    public User user;
    public String secret_token;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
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

    public int kind;
    /**
     * cond may be left null. When set, its start and end are plain strings, and no ordering
     * between them is enforced here.
     */
    public GetMsgCondition cond;

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public GetMsgCondition getCond() {
        return cond;
    }

    public void setCond(GetMsgCondition cond) {
        this.cond = cond;
    }


    public GetMsgParam() {
    }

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

    public static final Creator<GetMsgParam> CREATOR = new Creator<GetMsgParam>() {
        @Override
        public GetMsgParam createFromParcel(Parcel in) {
            return ParcelGson.read(in, GetMsgParam.class);
        }

        @Override
        public GetMsgParam[] newArray(int size) {
            return new GetMsgParam[size];
        }
    };
}
