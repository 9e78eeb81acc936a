/*
 * Holds a Ret object and a list of UserSelfGroupInfos, and moves both across a Parcel. The Ret
 * goes as a nested Parcelable with its class name, and the list goes as a typed list.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.sdk.param.UserSelfGroupInfos;

import java.util.List;

public class GetUserSelfGroupInfoResult implements Parcelable {
  private Ret ret;
  private List<UserSelfGroupInfos> infos;

  public Ret getRet() {
    return ret;
  }

  public void setRet(Ret ret) {
    this.ret = ret;
  }

  public List<UserSelfGroupInfos> getInfos() {
    return infos;
  }

  public void setInfos(List<UserSelfGroupInfos> infos) {
    this.infos = infos;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // ret is written first, and reading it back needs a class loader for Ret.
    dest.writeParcelable(this.ret, flags);
    dest.writeTypedList(this.infos);
  }

  public void readFromParcel(Parcel in) {
    this.ret = in.readParcelable(Ret.class.getClassLoader());
    this.infos = in.createTypedArrayList(UserSelfGroupInfos.CREATOR);
  }

  public GetUserSelfGroupInfoResult() {
  }

  /**
   * Reads the same two fields in the same order as readFromParcel, but without calling it. Any
   * change to the layout therefore has to be made here, in readFromParcel and in writeToParcel.
   */
  protected GetUserSelfGroupInfoResult(Parcel in) {
    this.ret = in.readParcelable(Ret.class.getClassLoader());
    this.infos = in.createTypedArrayList(UserSelfGroupInfos.CREATOR);
  }

  public static final Parcelable.Creator<GetUserSelfGroupInfoResult> CREATOR =
      new Parcelable.Creator<GetUserSelfGroupInfoResult>() {
        @Override
        public GetUserSelfGroupInfoResult createFromParcel(Parcel in) {
          return new GetUserSelfGroupInfoResult(in);
        }

        @Override
        public GetUserSelfGroupInfoResult[] newArray(int size) {
          return new GetUserSelfGroupInfoResult[size];
        }
      };
}
