/*
 * Carries a list of User objects across process boundaries by writing it through ParcelGson as one
 * JSON string. Gson rebuilds the list from the field's declared List<User> type when it is read
 * back.
 */
package com.zalmevel.app.imlib.sdk.param;

import com.zalmevel.app.imlib.model.User;
import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class UsersParam implements Parcelable {
    public List<User> users;

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show here and in
     * the next parcel written.
     */
    public UsersParam(List<User> users) {
        this.users = users;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }


    public UsersParam() {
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

    public static final Creator<UsersParam> CREATOR = new Creator<UsersParam>() {
        @Override
        public UsersParam createFromParcel(Parcel in) {
            return ParcelGson.read(in, UsersParam.class);
        }

        @Override
        public UsersParam[] newArray(int size) {
            return new UsersParam[size];
        }
    };
}
