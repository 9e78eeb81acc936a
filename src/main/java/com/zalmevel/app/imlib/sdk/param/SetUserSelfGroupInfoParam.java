/*
 * Carries one of the current user's own settings in a group for the IM engine. group_id picks the
 * group, type picks the setting and value holds it as a string. build fills all three at once, and
 * the object is parcelled through ParcelGson.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class SetUserSelfGroupInfoParam implements Parcelable {
    public long group_id;
    /**
     * Kept as a string whatever the setting type, so a numeric setting travels as text.
     */
    public String value;
    public int type;

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public SetUserSelfGroupInfoParam() {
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

    public static final Creator<SetUserSelfGroupInfoParam> CREATOR = new Creator<SetUserSelfGroupInfoParam>() {
        @Override
        public SetUserSelfGroupInfoParam createFromParcel(Parcel in) {
            return ParcelGson.read(in, SetUserSelfGroupInfoParam.class);
        }

        @Override
        public SetUserSelfGroupInfoParam[] newArray(int size) {
            return new SetUserSelfGroupInfoParam[size];
        }
    };

    /**
     * No checks are made: a null value or any type number is passed on as given.
     */
    public static SetUserSelfGroupInfoParam build(long groupId, String value, int type) {
        SetUserSelfGroupInfoParam param = new SetUserSelfGroupInfoParam();
        param.group_id = groupId;
        param.value = value;
        param.type = type;
        return param;
    }
}
