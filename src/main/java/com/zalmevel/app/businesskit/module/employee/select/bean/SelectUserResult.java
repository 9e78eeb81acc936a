/*
 * Carries the picker's outcome through a Parcel: chosen users, department ids, group ids and a
 * list of integers for built-in entries, written and read in that order.
 */
package com.zalmevel.app.businesskit.module.employee.select.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.User;

import java.util.ArrayList;

/**
 * 用户选择页返回结果
 */
public class SelectUserResult implements Parcelable {

    public ArrayList<User> selectedUserList;

    public ArrayList<String> selectedDeptIds;

    public ArrayList<String> selectedGroupIds;

    public ArrayList<Integer> selectedBuiltInItemList;

    public SelectUserResult() {
    }

    protected SelectUserResult(Parcel in) {
        this.selectedUserList = in.createTypedArrayList(User.CREATOR);
        // createTypedArrayList and createStringArrayList return null when a null list was written,
        // so these three fields can come back null.
        this.selectedDeptIds = in.createStringArrayList();
        this.selectedGroupIds = in.createStringArrayList();
        // This list is created before readList fills it, so after reading it is a list object even
        // where the three lists above come back null.
        this.selectedBuiltInItemList = new ArrayList<>();
        in.readList(this.selectedBuiltInItemList, Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.selectedUserList);
        dest.writeStringList(this.selectedDeptIds);
        dest.writeStringList(this.selectedGroupIds);
        // writeList stores each Integer with a type tag, which is why the reader passes a class
        // loader.
        dest.writeList(this.selectedBuiltInItemList);
    }

    public static final Parcelable.Creator<SelectUserResult> CREATOR =
            new Parcelable.Creator<SelectUserResult>() {
                @Override
                public SelectUserResult createFromParcel(Parcel source) {
                    return new SelectUserResult(source);
                }

                @Override
                public SelectUserResult[] newArray(int size) {
                    return new SelectUserResult[size];
                }
            };
}
