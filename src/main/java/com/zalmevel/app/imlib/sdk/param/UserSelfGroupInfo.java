/*
 * A Gson-mapped pair of strings, remark and nickname, that crosses process boundaries as a
 * Parcelable. Parcelling goes through ParcelGson: writeToParcel stores the whole object as one
 * JSON string, and CREATOR or readFromParcel parse it back, so both sides depend on the public
 * field names.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class UserSelfGroupInfo implements Parcelable {
    public String remark;
    public String nickname;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }


    public UserSelfGroupInfo() {
    }

    /**
     * Refills this instance in place: every non-static field is overwritten from the parsed copy,
     * and a parcel holding JSON null leaves it unchanged.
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

    public static final Creator<UserSelfGroupInfo> CREATOR = new Creator<UserSelfGroupInfo>() {
        @Override
        public UserSelfGroupInfo createFromParcel(Parcel in) {
            return ParcelGson.read(in, UserSelfGroupInfo.class);
        }

        @Override
        public UserSelfGroupInfo[] newArray(int size) {
            return new UserSelfGroupInfo[size];
        }
    };
}
