/*
 * Holds two integer limits, num_limit and con_limit, and moves them across a Parcel as two ints in
 * that order.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupLabelOperateResult implements Parcelable {
  private int num_limit;
  private int con_limit;

  protected GroupLabelOperateResult(Parcel in) {
    readFromParcel(in);
  }

  public void readFromParcel(Parcel in) {
    // readFromParcel and writeToParcel must both keep num_limit before con_limit, since the parcel
    // holds only the bare ints. For example, writing 20 and 5 and then reading them in reverse
    // order would give num_limit 5 and con_limit 20.
    num_limit = in.readInt();
    con_limit = in.readInt();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(num_limit);
    dest.writeInt(con_limit);
  }

  public int getNum_limit() {
    return num_limit;
  }

  public void setNum_limit(int num_limit) {
    this.num_limit = num_limit;
  }

  public int getCon_limit() {
    return con_limit;
  }

  public void setCon_limit(int con_limit) {
    this.con_limit = con_limit;
  }

  public static final Parcelable.Creator<GroupLabelOperateResult> CREATOR =
      new Parcelable.Creator<GroupLabelOperateResult>() {
        @Override
        public GroupLabelOperateResult createFromParcel(Parcel in) {
          return new GroupLabelOperateResult(in);
        }

        @Override
        public GroupLabelOperateResult[] newArray(int size) {
          return new GroupLabelOperateResult[size];
        }
      };

  @Override
  public int describeContents() {
    return 0;
  }
}
