/*
 * Carries content to one user for the IM engine: user addresses it, content holds the text, and
 * type and sub_type classify it as ints. build fills all four and rebuilds the user from its cid
 * and uid, and the object is parcelled through ParcelGson.
 */
package com.zalmevel.app.imlib.sdk.param;

import com.zalmevel.app.imlib.model.User;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class TransportTechParam implements Parcelable {
    public User user;
    public String content;
    public int type;
    public int sub_type;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSub_type() {
        return sub_type;
    }

    public void setSub_type(int sub_type) {
        this.sub_type = sub_type;
    }


    public TransportTechParam() {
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

    public static final Creator<TransportTechParam> CREATOR = new Creator<TransportTechParam>() {
        @Override
        public TransportTechParam createFromParcel(Parcel in) {
            return ParcelGson.read(in, TransportTechParam.class);
        }

        @Override
        public TransportTechParam[] newArray(int size) {
            return new TransportTechParam[size];
        }
    };

    /**
     * content and both type numbers are taken as given, with no check.
     */
    public static TransportTechParam build(User user, String content, int type, int subType) {
        TransportTechParam param = new TransportTechParam();
        // A new User built from cid and uid only, so any other data on the caller's user is not
        // sent; a null user throws here.
        param.user = new User(user.getCid(), user.getUid());
        param.content = content;
        param.type = type;
        param.sub_type = subType;
        return param;
    }
}
