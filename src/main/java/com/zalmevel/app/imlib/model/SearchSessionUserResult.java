/*
 * Holds a nested User plus two Strings, name and pinyin, with accessors and Parcelable support
 * handed to ParcelGson, including the nested User.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class SearchSessionUserResult implements Parcelable {
    public User user;
    public String name;
    /**
     * Neither name nor pinyin is derived from the other here, so each must be set on its own.
     */
    public String pinyin;

    public User getUser() {
        return user;
    }

    /**
     * Stores the given reference without copying it.
     */
    public void setUser(User user) {
        this.user = user;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }


    /**
     * All three fields start null.
     */
    public SearchSessionUserResult() {
    }

    /**
     * Refills this instance in place, unlike CREATOR, which allocates a new one.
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

    public static final Creator<SearchSessionUserResult> CREATOR = new Creator<SearchSessionUserResult>() {
        @Override
        public SearchSessionUserResult createFromParcel(Parcel in) {
            return ParcelGson.read(in, SearchSessionUserResult.class);
        }

        @Override
        public SearchSessionUserResult[] newArray(int size) {
            return new SearchSessionUserResult[size];
        }
    };
}
