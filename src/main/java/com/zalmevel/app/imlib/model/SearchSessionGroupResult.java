/*
 * Carries a long group_id, a String name, an int user_num and a String avatar, with plain
 * accessors and Parcelable support that hands the object to ParcelGson.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class SearchSessionGroupResult implements Parcelable {
    /**
     * A long, so ids past Integer.MAX_VALUE (2147483647) still fit; it is 0 when unset.
     */
    public long group_id;
    public String name;
    /**
     * An int that is 0 by default; negative values are not rejected.
     */
    public int user_num;
    public String avatar;

    public long getGroup_id() {
        return group_id;
    }

    /**
     * Because the parameter is a long, an int argument widens automatically, so 42 is stored as
     * 42L.
     */
    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUser_num() {
        return user_num;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }


    /**
     * The numeric fields start at 0 and the String fields start at null.
     */
    public SearchSessionGroupResult() {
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

    public static final Creator<SearchSessionGroupResult> CREATOR = new Creator<SearchSessionGroupResult>() {
        @Override
        public SearchSessionGroupResult createFromParcel(Parcel in) {
            return ParcelGson.read(in, SearchSessionGroupResult.class);
        }

        @Override
        public SearchSessionGroupResult[] newArray(int size) {
            // Returns an array of nulls of the requested size.
            return new SearchSessionGroupResult[size];
        }
    };
}
