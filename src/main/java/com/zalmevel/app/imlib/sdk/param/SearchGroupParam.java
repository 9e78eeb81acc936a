/*
 * Pairs a start id and a page number with a SearchGroupCondition to form a parcelable group search
 * request. Fields are written and read as start_id, page_number, cond, and the Parcel constructor
 * delegates to readFromParcel.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchGroupParam implements Parcelable {


    private long start_id;
    private int page_number;
    private SearchGroupCondition cond;

    /**
     * cond is not created here. It stays null until setCond is called, and until then it parcels
     * as a null value.
     */
    public SearchGroupParam() {
    }

    protected SearchGroupParam(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<SearchGroupParam> CREATOR = new Creator<SearchGroupParam>() {
        @Override
        public SearchGroupParam createFromParcel(Parcel source) {
            return new SearchGroupParam(source);
        }

        @Override
        public SearchGroupParam[] newArray(int size) {
            return new SearchGroupParam[size];
        }
    };

    public void readFromParcel(Parcel source) {
        this.start_id = source.readLong();
        this.page_number = source.readInt();
        // cond is rebuilt through the CREATOR of SearchGroupCondition, which reads its own flag,
        // name and group_id in turn.
        this.cond = source.readParcelable(SearchGroupCondition.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.start_id);
        dest.writeInt(this.page_number);
        dest.writeParcelable(this.cond, flags);
    }

    public long getStart_id() {
        return start_id;
    }

    public void setStart_id(long start_id) {
        this.start_id = start_id;
    }

    public int getPage_number() {
        return page_number;
    }

    public void setPage_number(int page_number) {
        this.page_number = page_number;
    }

    public SearchGroupCondition getCond() {
        return cond;
    }

    public void setCond(SearchGroupCondition cond) {
        this.cond = cond;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
