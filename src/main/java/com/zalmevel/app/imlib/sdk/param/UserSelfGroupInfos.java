/*
 * Pairs a group_id with one nested UserSelfGroupInfo and parcels both as a single JSON string
 * through ParcelGson. Gson serialises the nested object as part of that string, not through its
 * own writeToParcel, so its fields travel with the outer ones.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class UserSelfGroupInfos implements Parcelable {
    /**
     * Gson leaves this at 0 when the JSON has no group_id.
     */
    public long group_id;
    /**
     * A null info is left out of the JSON by Gson's default and reads back as null.
     */
    public UserSelfGroupInfo info;

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public UserSelfGroupInfo getInfo() {
        return info;
    }

    public void setInfo(UserSelfGroupInfo info) {
        this.info = info;
    }


    public UserSelfGroupInfos() {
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

    public static final Creator<UserSelfGroupInfos> CREATOR = new Creator<UserSelfGroupInfos>() {
        @Override
        public UserSelfGroupInfos createFromParcel(Parcel in) {
            return ParcelGson.read(in, UserSelfGroupInfos.class);
        }

        @Override
        public UserSelfGroupInfos[] newArray(int size) {
            return new UserSelfGroupInfos[size];
        }
    };
}
