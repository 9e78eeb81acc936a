/*
 * Wraps a single CfgVo configuration object and moves it across a Parcel as a nested Parcelable.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.CfgVo;

public class GetNotificationConfigResult implements Parcelable {
  private CfgVo cfg;

  public GetNotificationConfigResult(Parcel in) {
    readFromParcel(in);
  }

  public GetNotificationConfigResult() {
  }

  public CfgVo getCfg() {
    return cfg;
  }

  public void setCfg(CfgVo cfg) {
    this.cfg = cfg;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeParcelable stores the CfgVo class name with its data, so the read side needs a class
    // loader that can load CfgVo. A null cfg is written as null and reads back as null.
    dest.writeParcelable(this.cfg, flags);
  }

  public void readFromParcel(Parcel in) {
    this.cfg = in.readParcelable(CfgVo.class.getClassLoader());
  }

  public static final Parcelable.Creator<GetNotificationConfigResult> CREATOR =
      new Parcelable.Creator<GetNotificationConfigResult>() {
        @Override
        public GetNotificationConfigResult createFromParcel(Parcel in) {
          return new GetNotificationConfigResult(in);
        }

        @Override
        public GetNotificationConfigResult[] newArray(int size) {
          return new GetNotificationConfigResult[size];
        }
      };
}
