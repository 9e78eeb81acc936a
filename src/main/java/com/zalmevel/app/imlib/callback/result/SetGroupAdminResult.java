/*
 * Records a long group id, an int flag, a list of Users and an operating User, and passes them
 * between processes as a Parcelable. ParcelGson writes and reads the whole object. The accessors
 * only get and set the public fields.
 */
package com.zalmevel.app.imlib.callback.result;

import com.zalmevel.app.imlib.model.User;
import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class SetGroupAdminResult implements Parcelable {
    /**
     * Defaults to 0 when unset.
     */
    public long group_id;
    /**
     * Any int is stored as given; nothing here checks it.
     */
    public int flag;
    /**
     * Null until set or read. getUsers returns this same list object.
     */
    public List<User> users;
    public User operator;

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public User getOperator() {
        return operator;
    }

    public void setOperator(User operator) {
        this.operator = operator;
    }


    public SetGroupAdminResult() {
    }

    /**
     * Passes this instance itself to ParcelGson.readInto; CREATOR asks ParcelGson.read for a new
     * SetGroupAdminResult.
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

    /**
     * Android uses this to rebuild the object; newArray(2) gives two nulls.
     */
    public static final Creator<SetGroupAdminResult> CREATOR = new Creator<SetGroupAdminResult>() {
        @Override
        public SetGroupAdminResult createFromParcel(Parcel in) {
            return ParcelGson.read(in, SetGroupAdminResult.class);
        }

        @Override
        public SetGroupAdminResult[] newArray(int size) {
            return new SetGroupAdminResult[size];
        }
    };
}
