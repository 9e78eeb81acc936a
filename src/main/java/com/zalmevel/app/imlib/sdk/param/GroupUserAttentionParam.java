/*
 * Pairs a group id with a PageData for paging. The object is written and read as a whole through
 * ParcelGson.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class GroupUserAttentionParam implements Parcelable {
    /**
     * group_id is a String here, while every other param class in this package with a group_id
     * keeps it as a long, so callers must convert.
     */
    public String group_id;
    /**
     * page is null until set. PageData is used without an import, so it is a type from this same
     * package.
     */
    public PageData page;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public PageData getPage() {
        return page;
    }

    public void setPage(PageData page) {
        this.page = page;
    }


    public GroupUserAttentionParam() {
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

    public static final Creator<GroupUserAttentionParam> CREATOR = new Creator<GroupUserAttentionParam>() {
        @Override
        public GroupUserAttentionParam createFromParcel(Parcel in) {
            return ParcelGson.read(in, GroupUserAttentionParam.class);
        }

        @Override
        public GroupUserAttentionParam[] newArray(int size) {
            return new GroupUserAttentionParam[size];
        }
    };
}
