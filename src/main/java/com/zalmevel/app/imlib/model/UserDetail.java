/*
 * Gathers contact strings, a nested User, a name and its pinyin, and a long head_pic. It holds
 * data only, with public fields behind plain getters and setters. The nested User is passed to
 * ParcelGson along with the rest, so the whole object crosses a Parcel together.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class UserDetail implements Parcelable {
    /**
     * mobile, tel and email are plain strings with no format checks; each is null until set or
     * read in.
     */
    public String mobile;
    public String tel;
    public String email;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public User user;
    public String name;
    public String pinyin;
    /**
     * Unlike the text fields, head_pic is a long, so it reads 0 rather than null when unset.
     */
    public long head_pic;

    public User getUser() {
        return user;
    }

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

    public long getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(long head_pic) {
        this.head_pic = head_pic;
    }


    public UserDetail() {
    }

    public void readFromParcel(Parcel in) {
        ParcelGson.readInto(in, this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is not used, so the written form is the same for every flag value.
        ParcelGson.write(dest, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserDetail> CREATOR = new Creator<UserDetail>() {
        @Override
        public UserDetail createFromParcel(Parcel in) {
            return ParcelGson.read(in, UserDetail.class);
        }

        @Override
        public UserDetail[] newArray(int size) {
            return new UserDetail[size];
        }
    };
}
