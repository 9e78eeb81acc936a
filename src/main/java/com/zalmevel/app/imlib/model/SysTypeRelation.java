/*
 * Carries a group id with a list of type ids across a Parcel. Its one constructor takes a Parcel
 * and delegates to readFromParcel, so the read order lives in one place. The list goes out as a
 * count followed by one long per element.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SysTypeRelation implements Parcelable {
    private long group_id;
    private List<Long> type_ids;

    protected SysTypeRelation(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<SysTypeRelation> CREATOR = new Creator<SysTypeRelation>() {
        @Override
        public SysTypeRelation createFromParcel(Parcel source) {
            return new SysTypeRelation(source);
        }

        @Override
        public SysTypeRelation[] newArray(int size) {
            return new SysTypeRelation[size];
        }
    };

    /**
     * Always replaces the list with a new one, so after reading it is non-null, and empty when the
     * count is 0.
     */
    public void readFromParcel(Parcel source) {
        this.group_id = source.readLong();
        this.type_ids = new ArrayList<Long>();
        int size = source.readInt();
        for (int i = 0; i < size; i++) {
            this.type_ids.add(source.readLong());
        }
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.group_id);
        // The list must be non-null here because its size is written first.
        dest.writeInt(this.type_ids.size());
        for (Long item : this.type_ids) {
            dest.writeLong(item);
        }
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public List<Long> getType_ids() {
        return type_ids;
    }

    public void setType_ids(List<Long> type_ids) {
        this.type_ids = type_ids;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
