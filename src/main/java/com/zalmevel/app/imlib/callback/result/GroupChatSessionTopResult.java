/*
 * Pairs a Group with an int topStatus, which are either set directly or read from a Parcel. Both
 * are written to a Parcel with the Group first, as a nested Parcelable.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.Group;

public class GroupChatSessionTopResult implements Parcelable {
  public Group group;
  public int topStatus;

  public GroupChatSessionTopResult(Group group, int topStatus) {
    this.group = group;
    this.topStatus = topStatus;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(this.group, flags);
    dest.writeInt(this.topStatus);
  }

  protected GroupChatSessionTopResult(Parcel in) {
    readFromParcel(in);
  }

  public void readFromParcel(Parcel in) {
    // The Group class loader is passed because writeParcelable stored the Group's class name, and
    // the int is read after it to match the write order. A null group reads back as null.
    this.group = in.readParcelable(Group.class.getClassLoader());
    this.topStatus = in.readInt();
  }

  public static final Parcelable.Creator<GroupChatSessionTopResult> CREATOR =
      new Parcelable.Creator<GroupChatSessionTopResult>() {
        @Override
        public GroupChatSessionTopResult createFromParcel(Parcel in) {
          return new GroupChatSessionTopResult(in);
        }

        @Override
        public GroupChatSessionTopResult[] newArray(int size) {
          return new GroupChatSessionTopResult[size];
        }
      };

  @Override
  public int describeContents() {
    return 0;
  }
}
