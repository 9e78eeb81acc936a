/*
 * Carries build and platform details (build date and time, platform, arch, abi and version
 * strings) on top of the fields BaseResult holds, and moves them across a Parcel. Both
 * writeToParcel and readFromParcel call the superclass first, so the parent's fields come first
 * and the six strings follow in a fixed order. Each getter and setter simply reads or replaces one
 * string field.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

public class GetSdkInfoResult extends BaseResult implements Parcelable {

  private String build_date;
  private String build_time;
  private String platform;
  private String arch;
  private String abi;
  private String version;

  public GetSdkInfoResult() {
  }

  protected GetSdkInfoResult(Parcel in) {
    readFromParcel(in);
  }

  @Override
  public void readFromParcel(Parcel in) {
    // This call must run before the string reads, because writeToParcel writes the superclass
    // fields first. Skipping it would shift every string by the size of the parent's fields.
    super.readFromParcel(in);
    this.build_date = in.readString();
    this.build_time = in.readString();
    this.platform = in.readString();
    this.arch = in.readString();
    this.abi = in.readString();
    this.version = in.readString();
  }

  public static final Parcelable.Creator<GetSdkInfoResult> CREATOR =
      new Parcelable.Creator<GetSdkInfoResult>() {
        @Override
        public GetSdkInfoResult createFromParcel(Parcel in) {
          return new GetSdkInfoResult(in);
        }

        @Override
        public GetSdkInfoResult[] newArray(int size) {
          return new GetSdkInfoResult[size];
        }
      };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    // writeString also accepts null, so an unset field reads back as null rather than as an empty
    // string.
    dest.writeString(build_date);
    dest.writeString(build_time);
    dest.writeString(platform);
    dest.writeString(arch);
    dest.writeString(abi);
    dest.writeString(version);
  }

  public String getBuild_date() {
    return build_date;
  }

  public void setBuild_date(String build_date) {
    this.build_date = build_date;
  }

  public String getBuild_time() {
    return build_time;
  }

  public void setBuild_time(String build_time) {
    this.build_time = build_time;
  }

  public String getPlatform() {
    return platform;
  }

  public void setPlatform(String platform) {
    this.platform = platform;
  }

  public String getArch() {
    return arch;
  }

  public void setArch(String arch) {
    this.arch = arch;
  }

  public String getAbi() {
    return abi;
  }

  public void setAbi(String abi) {
    this.abi = abi;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }
}
