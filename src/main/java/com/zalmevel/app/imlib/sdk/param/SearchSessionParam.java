/*
 * Holds a session search request and moves it across a Parcel: a keyword, an int flag, an i18n
 * string, paging values, the previous location and an optional nested SearchAdvanceParam.
 * writeToParcel and readFromParcel share one fixed order: keyword, flag, i18n, page_size,
 * page_num, location, group_cond. The Parcel constructor that CREATOR calls just delegates to
 * readFromParcel. Values are stored as given, with no validation.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 会话搜索
 */
public class SearchSessionParam implements Parcelable {
    private String keyword;
    private int flag;
    private String i18n;
    private int page_size;
    private int page_num;
    private int location; // 上一次的location
    /**
     * Sent with writeParcelable, which records the nested object's class along with its data. A
     * null value round-trips as null.
     */
    private SearchAdvanceParam group_cond;

    public SearchSessionParam() {
    }

    /**
     * Protected, so only CREATOR, this package and subclasses rebuild an instance from a Parcel.
     */
    protected SearchSessionParam(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        this.keyword = in.readString();
        this.flag = in.readInt();
        this.i18n = in.readString();
        this.page_size = in.readInt();
        this.page_num = in.readInt();
        this.location = in.readInt();
        // Read last because it was written last. SearchAdvanceParam's loader lets readParcelable
        // resolve that class.
        this.group_cond = in.readParcelable(SearchAdvanceParam.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.keyword);
        dest.writeInt(this.flag);
        dest.writeString(this.i18n);
        dest.writeInt(this.page_size);
        dest.writeInt(this.page_num);
        dest.writeInt(this.location);
        dest.writeParcelable(this.group_cond, flags);
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getI18n() {
        return i18n;
    }

    public void setI18n(String i18n) {
        this.i18n = i18n;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public int getPage_num() {
        return page_num;
    }

    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public SearchAdvanceParam getGroup_cond() {
        return group_cond;
    }

    public void setGroup_cond(SearchAdvanceParam group_cond) {
        this.group_cond = group_cond;
    }

    public static final Creator<SearchSessionParam> CREATOR = new Creator<SearchSessionParam>() {
        @Override
        public SearchSessionParam createFromParcel(Parcel in) {
            return new SearchSessionParam(in);
        }

        @Override
        public SearchSessionParam[] newArray(int size) {
            return new SearchSessionParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
