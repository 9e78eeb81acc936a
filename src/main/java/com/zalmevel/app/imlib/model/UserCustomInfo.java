/*
 * Pairs a User with a list of string ids for transfer through a Parcel, nesting the User's own
 * parcel form inside this one. Its one constructor takes a Parcel and delegates to readFromParcel,
 * so the read order is kept in one place.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UserCustomInfo implements Parcelable{
    private User user;
    private List<String> custom_id;

    protected UserCustomInfo(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<UserCustomInfo> CREATOR = new Creator<UserCustomInfo>() {
        @Override
        public UserCustomInfo createFromParcel(Parcel in) {
            return new UserCustomInfo(in);
        }

        @Override
        public UserCustomInfo[] newArray(int size) {
            return new UserCustomInfo[size];
        }
    };

    public void readFromParcel(Parcel source) {
        // readParcelable needs User's class loader to rebuild the nested object; a null user
        // written by writeParcelable reads back as null.
        this.user =  source.readParcelable(User.class.getClassLoader());
        this.custom_id = source.createStringArrayList();
    }

    public void writeToParcel(Parcel dest, int flags){
        dest.writeParcelable(this.user, flags);
        dest.writeStringList(this.custom_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<String> getCustom_id() {
        return custom_id;
    }

    public void setCustom_id(List<String> custom_id) {
        this.custom_id = custom_id;
    }
}
