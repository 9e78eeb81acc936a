/*
 * Parcelable picker options: one of three select types, a group type and id for the group case,
 * preselected and locked user lists, and a SelectMode. Each factory sets only the fields for its
 * case, and the rest keep their defaults of multi mode, zero and empty lists.
 */
package com.zalmevel.app.businesskit.module.employee.fake;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.User;

import java.util.ArrayList;
import java.util.List;

public class PickUserParam implements Parcelable {

  public static final int SELECT_ALL = 1;
  public static final int SELECT_GROUP_MEMBER = 2;
  public static final int SELECT_CHAT_TARGET = 3;

  public static PickUserParam selectAll() {

    PickUserParam param = new PickUserParam();
    param.selectType = SELECT_ALL;
    return param;
  }

  /**
   * Keeps the default multi mode; only groupType and groupId are added for this case.
   */
  public static PickUserParam selectGroupMember(int groupType, long groupId) {

    PickUserParam param = new PickUserParam();
    param.selectType = SELECT_GROUP_MEMBER;
    param.groupType = groupType;
    param.groupId = groupId;
    return param;
  }

  /**
   * The only factory that switches to single mode, in which PickUserActivity returns on the first
   * tap.
   */
  public static PickUserParam selectSingleUser() {
    PickUserParam param = new PickUserParam();
    param.selectType = SELECT_CHAT_TARGET;
    param.selectMode = SelectMode.MODE_SINGLE;
    return param;
  }


  public int selectType;
  public int groupType;
  public long groupId;
  public List<User> selectedItems = new ArrayList<>();
  public List<User> nonModifiableItems = new ArrayList<>();
  @SelectMode
  public int selectMode = SelectMode.MODE_MULTI;

  public PickUserParam() {

  }

  /**
   * Reads fields in exactly the order writeToParcel writes them. A new field must go in the same
   * place in both methods, or every later value is read from the wrong offset.
   */
  protected PickUserParam(Parcel in) {
    selectType = in.readInt();
    groupType = in.readInt();
    groupId = in.readLong();
    selectedItems = in.createTypedArrayList(User.CREATOR);
    nonModifiableItems = in.createTypedArrayList(User.CREATOR);
    selectMode = in.readInt();
  }

  public static final Creator<PickUserParam> CREATOR = new Creator<PickUserParam>() {
    @Override
    public PickUserParam createFromParcel(Parcel in) {
      return new PickUserParam(in);
    }

    @Override
    public PickUserParam[] newArray(int size) {
      return new PickUserParam[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(selectType);
    dest.writeInt(groupType);
    dest.writeLong(groupId);
    dest.writeTypedList(selectedItems);
    dest.writeTypedList(nonModifiableItems);
    dest.writeInt(selectMode);
  }
}
