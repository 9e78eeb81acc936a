/*
 * Describes a group search by flag, name and group id as a Parcelable with getters and setters.
 * readFromParcel and writeToParcel share the order flag, name, group_id, and the Parcel
 * constructor reuses readFromParcel.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchGroupCondition implements Parcelable {

    private int flag;
    private String name;
    private long group_id;


    public SearchGroupCondition() {
    }


    protected SearchGroupCondition(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<SearchGroupCondition> CREATOR = new Creator<SearchGroupCondition>() {
        @Override
        public SearchGroupCondition createFromParcel(Parcel source) {
            return new SearchGroupCondition(source);
        }

        @Override
        public SearchGroupCondition[] newArray(int size) {
            return new SearchGroupCondition[size];
        }
    };

    public void readFromParcel(Parcel source) {
        this.flag = source.readInt();
        this.name = source.readString();
        // group_id is read with readLong to match writeLong. A fresh instance carries flag 0, a
        // null name and group_id 0.
        this.group_id = source.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.flag);
        dest.writeString(this.name);
        dest.writeLong(this.group_id);
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
