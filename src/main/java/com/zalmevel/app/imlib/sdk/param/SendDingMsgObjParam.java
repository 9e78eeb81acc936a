/*
 * Groups the targets of a message (secret_users, group_ids and users) into one Parcelable that
 * SendDingMsgParam nests as its obj. The parcel order is group_ids, users, secret_users, which
 * differs from the order the fields are declared in. readFromParcel and writeToParcel must match
 * each other, not the field list.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.User;

import java.util.ArrayList;

public class SendDingMsgObjParam implements Parcelable {

    private ArrayList<User> secret_users;
    private ArrayList<String> group_ids;
    private ArrayList<User> users;

    public SendDingMsgObjParam() {}

    protected SendDingMsgObjParam(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        // The string IDs use the plain string-list calls. The two user lists go through
        // User.CREATOR.
        this.group_ids = in.createStringArrayList();
        this.users = in.createTypedArrayList(User.CREATOR);
        this.secret_users = in.createTypedArrayList(User.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each list may be null; the typed and string list writers record null so the reader
        // returns null for it.
        dest.writeStringList(this.group_ids);
        dest.writeTypedList(this.users);
        dest.writeTypedList(this.secret_users);
    }

    public ArrayList<User> getSecret_users() {
        return secret_users;
    }

    public void setSecret_users(ArrayList<User> secret_users) {
        this.secret_users = secret_users;
    }

    public ArrayList<String> getGroup_ids() {
        return group_ids;
    }

    public void setGroup_ids(ArrayList<String> group_ids) {
        this.group_ids = group_ids;
    }

    public ArrayList<User> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<User> users) {
        this.users = users;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SendDingMsgObjParam> CREATOR = new Creator<SendDingMsgObjParam>() {
        @Override
        public SendDingMsgObjParam createFromParcel(Parcel in) {
            return new SendDingMsgObjParam(in);
        }

        @Override
        public SendDingMsgObjParam[] newArray(int size) {
            return new SendDingMsgObjParam[size];
        }
    };
}
