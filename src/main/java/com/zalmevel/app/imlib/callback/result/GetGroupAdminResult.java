/*
 * Holds a list of GroupAdmin entries and serializes it to a Parcel as a typed list, with no other
 * fields.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GetGroupAdminResult implements Parcelable {
  public static final Parcelable.Creator<GetGroupAdminResult> CREATOR =
      new Parcelable.Creator<GetGroupAdminResult>() {
        @Override
        public GetGroupAdminResult createFromParcel(Parcel in) {
          return new GetGroupAdminResult(in);
        }

        @Override
        public GetGroupAdminResult[] newArray(int size) {
          return new GetGroupAdminResult[size];
        }
      };
  public List<GroupAdmin> datas;

  public GetGroupAdminResult() {}

  protected GetGroupAdminResult(Parcel in) {
    readFromParcel(in);
  }

  public void readFromParcel(Parcel in) {
    // createTypedArrayList builds each element through GroupAdmin.CREATOR. This matches
    // writeTypedList, which writes no class names, and a null list written there reads back as
    // null.
    datas = in.createTypedArrayList(GroupAdmin.CREATOR);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeTypedList(datas);
  }
}
