/*
 * Carries a page index and a total page count, and moves them across a Parcel as two ints.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

public class GetPageIndexResult implements Parcelable {
  private int pageIndex;
  private int totalPage;

  public int getPageIndex() {
    return pageIndex;
  }

  public void setPageIndex(int pageIndex) {
    this.pageIndex = pageIndex;
  }

  public int getTotalPage() {
    return totalPage;
  }

  public void setTotalPage(int totalPage) {
    this.totalPage = totalPage;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order, pageIndex then totalPage, is the whole wire format, and readFromParcel reads the
    // two ints in the same order. Swapping either side would silently exchange the values:
    // pageIndex 3 and totalPage 10 would read back as 10 and 3.
    dest.writeInt(this.pageIndex);
    dest.writeInt(this.totalPage);
  }

  public GetPageIndexResult() {
  }

  protected GetPageIndexResult(Parcel in) {
    readFromParcel(in);
  }

  public void readFromParcel(Parcel in) {
    this.pageIndex = in.readInt();
    this.totalPage = in.readInt();
  }

  public static final Parcelable.Creator<GetPageIndexResult> CREATOR =
      new Parcelable.Creator<GetPageIndexResult>() {
        @Override
        public GetPageIndexResult createFromParcel(Parcel in) {
          return new GetPageIndexResult(in);
        }

        @Override
        public GetPageIndexResult[] newArray(int size) {
          return new GetPageIndexResult[size];
        }
      };
}
