/*
 * Data model for a named group of app modules. Gson maps it from JSON through the SerializedName
 * keys, and it is carried between components as either Serializable or Parcelable. Equality and
 * hashing use only id, order and visibility. Both compareTo and the nested AppGroupComparator put
 * visible groups before hidden ones, then sort by ascending order.
 */
package com.zalmevel.app.businesskit.module.applist.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class AppListGroup implements Serializable, Parcelable, Comparable<AppListGroup> {
  private List<AppModule> appModules = new ArrayList<>();
  private long id;
  /**
   * Defaults to true. Because the class has a no-argument constructor, Gson keeps this default
   * when mobileStatus is missing from the JSON.
   */
  @SerializedName("mobileStatus")
  private boolean visible = true;
  @SerializedName(value = "order", alternate = {"orderNum"})
  private int order;
  private String name;

  public List<AppModule> getAppModules() {
    return appModules;
  }

  public void setAppModules(List<AppModule> appModules) {
    this.appModules = appModules;
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public boolean isVisible() {
    return visible;
  }

  public int getOrder() {
    return order;
  }

  public void setOrder(int order) {
    this.order = order;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return "AppListGroup{" +
        "id=" + id +
        ", visible=" + visible +
        ", order=" + order +
        ", name=" + name +
        '}';
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof AppListGroup)) {
      return false;
    }
    AppListGroup group = (AppListGroup) obj;
    // Name and module list are ignored, so groups with the same id, order and visibility are
    // equal. hashCode uses the same fields to match.
    return group.id == this.id && group.order == this.order && group.visible == this.visible;
  }

  @Override
  public int hashCode() {
    // Folds the 64-bit id into 32 bits by XORing its high and low halves. For example, id 5 gives
    // 5; then order 2 and visible true give (31*5+2)*31+1 = 4868.
    int result = (int) (id ^ (id >>> 32));
    result = 31 * result + order;
    result = 31 * result + (visible ? 1 : 0);
    return result;
  }

  /**
   * Applies the same rule as compareTo. For example, a hidden group with order 1 sorts after a
   * visible group with order 9.
   */
  public static class AppGroupComparator implements Comparator<AppListGroup> {
    @Override
    public int compare(AppListGroup vo1, AppListGroup vo2) {
      // 可见优先
      if (vo1.visible && !vo2.visible) {
        return -1;
      } else if (!vo1.visible && vo2.visible) {
        return 1;
      }
      // 同可见，按照索引升序排列
      return vo1.getOrder() - vo2.getOrder();
    }
  }

  public AppListGroup() {
  }

  protected AppListGroup(Parcel in) {
    // Reads the fields in exactly the order writeToParcel writes them; if one side changes without
    // the other, every later field is misread.
    id = in.readLong();
    visible = in.readByte() != 0;
    order = in.readInt();
    name = in.readString();
    appModules = new ArrayList<>();
    // readList appends to the fresh list. AppModule is Serializable, not Parcelable, so its
    // elements are restored through Parcel's Serializable path using AppModule's class loader.
    in.readList(appModules, AppModule.class.getClassLoader());
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(id);
    dest.writeByte(visible ? (byte) 1 : (byte) 0);
    dest.writeInt(order);
    dest.writeString(name);
    dest.writeList(appModules);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<AppListGroup> CREATOR = new Creator<AppListGroup>() {
    @Override
    public AppListGroup createFromParcel(Parcel in) {
      return new AppListGroup(in);
    }

    @Override
    public AppListGroup[] newArray(int size) {
      return new AppListGroup[size];
    }
  };

  @Override
  public int compareTo(AppListGroup o) {
    // 可见优先
    if (visible && !o.visible) {
      return -1;
    } else if (!visible && o.visible) {
      return 1;
    }
    // 同可见，按照索引升序排列
    return getOrder() - o.getOrder();
  }
}
