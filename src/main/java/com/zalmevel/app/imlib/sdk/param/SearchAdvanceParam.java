/*
 * Wraps an advanced-search condition with paging and three integer options so it can be parcelled.
 * The constructor creates page and cond so both are ready to fill. The parcel order is page,
 * rmask, location, cond, rtitle.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchAdvanceParam implements Parcelable {

    public PageData page;
    public int rmask = 0;
    public int location = 0;
    public SearchAdvanceCond cond;
    public int rtitle = 0;

    public SearchAdvanceParam() {
        this.page = new PageData();
        this.cond = new SearchAdvanceCond();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.page, flags);
        dest.writeInt(this.rmask);
        dest.writeInt(this.location);
        dest.writeParcelable(this.cond, flags);
        dest.writeInt(this.rtitle);
    }

    public void readFromParcel(Parcel source) {
        this.page = source.readParcelable(PageData.class.getClassLoader());
        this.rmask = source.readInt();
        this.location = source.readInt();
        // cond is rebuilt through the CREATOR of SearchAdvanceCond, which applies that class's own
        // fourteen-field order inside this layout.
        this.cond = source.readParcelable(SearchAdvanceCond.class.getClassLoader());
        this.rtitle = source.readInt();
    }

    protected SearchAdvanceParam(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<SearchAdvanceParam> CREATOR = new Creator<SearchAdvanceParam>() {
        @Override
        public SearchAdvanceParam createFromParcel(Parcel source) {
            return new SearchAdvanceParam(source);
        }

        @Override
        public SearchAdvanceParam[] newArray(int size) {
            return new SearchAdvanceParam[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }
}
