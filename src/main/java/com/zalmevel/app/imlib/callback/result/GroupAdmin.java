/*
 * Pairs a User with an int role and moves them across a Parcel, the User first as a nested
 * Parcelable and the role second. GetGroupAdminResult builds lists of these through CREATOR.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.User;

public class GroupAdmin implements Parcelable {
  public User user;
  public int role;

  protected GroupAdmin(Parcel in) {
    this.readFromParcel(in);
  }

  /**
   * Reads in the same order that writeToParcel writes. A null user written there reads back as
   * null.
   */
  public void readFromParcel(Parcel in) {
    this.user = in.readParcelable(User.class.getClassLoader());
    this.role = in.readInt();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(this.user, flags);
    dest.writeInt(this.role);
  }

  public static final Parcelable.Creator<GroupAdmin> CREATOR =
      new Parcelable.Creator<GroupAdmin>() {
        @Override
        public GroupAdmin createFromParcel(Parcel in) {
          return new GroupAdmin(in);
        }

        @Override
        public GroupAdmin[] newArray(int size) {
          return new GroupAdmin[size];
        }
      };

  @Override
  public int describeContents() {
    return 0;
  }
}
