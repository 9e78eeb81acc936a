/*
 * Parcelable pair of cache paging values, the total page count and the page size, passed as two
 * ints.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

public class InitLocalDataResult implements Parcelable {

    // 缓存消息的总页数
    private int totalPage;

    // 每页缓存的消息条数
    private int pageSize;


    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public InitLocalDataResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // pageSize goes first even though totalPage is declared first. readFromParcel follows this
        // written order, not the declaration order.
        dest.writeInt(pageSize);
        dest.writeInt(totalPage);
    }

    protected InitLocalDataResult(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Must read pageSize and then totalPage. Swapping them would silently exchange the values: a
     * page size of 20 and a total of 3 would read back as 3 and 20.
     */
    public void readFromParcel(Parcel in) {
        pageSize = in.readInt();
        totalPage = in.readInt();
    }

    public static final Creator<InitLocalDataResult> CREATOR = new Creator<InitLocalDataResult>() {
        @Override
        public InitLocalDataResult createFromParcel(Parcel in) {
            return new InitLocalDataResult(in);
        }

        @Override
        public InitLocalDataResult[] newArray(int size) {
            return new InitLocalDataResult[size];
        }
    };
}
