/*
 * Wraps a list of SensitiveContent so the whole list can be passed as one Parcelable. The list is
 * written with writeTypedList and read back with createTypedArrayList through
 * SensitiveContent.CREATOR, which applies each element's own write and read in turn.
 */
package com.zalmevel.app.businesskit.sensitive.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 描述: 敏感词类
 */
public class SensitiveContentList implements Parcelable {
    public List<SensitiveContent> getList() {
        return list;
    }

    /**
     * Held by reference; neither the constructor nor getList copies or wraps it.
     */
    private List<SensitiveContent> list;

    public SensitiveContentList(List<SensitiveContent> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a -1 length marker and comes back as null.
        dest.writeTypedList(this.list);
    }

    public void readFromParcel(Parcel source) {
        this.list = source.createTypedArrayList(SensitiveContent.CREATOR);
    }

    protected SensitiveContentList(Parcel in) {
        this.list = in.createTypedArrayList(SensitiveContent.CREATOR);
    }

    public static final Parcelable.Creator<SensitiveContentList> CREATOR = new Parcelable.Creator<SensitiveContentList>() {
        @Override
        public SensitiveContentList createFromParcel(Parcel source) {
            return new SensitiveContentList(source);
        }

        @Override
        public SensitiveContentList[] newArray(int size) {
            return new SensitiveContentList[size];
        }
    };
}
