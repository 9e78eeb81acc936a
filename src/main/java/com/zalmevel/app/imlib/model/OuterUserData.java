/*
 * Wraps a User together with an int relation and two names, corp_name and name. The accessors are
 * plain, and parcel transfer, including the nested User, is delegated to ParcelGson.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class OuterUserData implements Parcelable {
    public User user;
    /**
     * An int, so it is 0 when unset; no set of allowed values is enforced here.
     */
    public int relation;
    public String corp_name;
    /**
     * Stored on this object independently of the user field; setting one does not change the
     * other.
     */
    public String name;

    public User getUser() {
        return user;
    }

    /**
     * Keeps the reference, so the same User may be shared with other objects.
     */
    public void setUser(User user) {
        this.user = user;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public String getCorp_name() {
        return corp_name;
    }

    public void setCorp_name(String corp_name) {
        this.corp_name = corp_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public OuterUserData() {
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

    /**
     * Rebuilds a new object from the parcel, using the helper that writeToParcel also uses.
     */
    public static final Creator<OuterUserData> CREATOR = new Creator<OuterUserData>() {
        @Override
        public OuterUserData createFromParcel(Parcel in) {
            return ParcelGson.read(in, OuterUserData.class);
        }

        @Override
        public OuterUserData[] newArray(int size) {
            return new OuterUserData[size];
        }
    };
}
