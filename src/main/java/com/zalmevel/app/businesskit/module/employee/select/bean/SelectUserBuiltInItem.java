/*
 * Describes a fixed entry shown in the user picker besides real users, made by one of two
 * factories. Each factory sets a type code, a label resolved from string resources at that moment,
 * and the starting checked flag. The item then travels through a Parcel as type, name and checked,
 * in that order.
 */
package com.zalmevel.app.businesskit.module.employee.select.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.imlib.utils.ResourcesUtils;

public class SelectUserBuiltInItem implements Parcelable {
    public int type;
    public String name;
    public boolean checked;

    public static SelectUserBuiltInItem getAllItem(boolean isExclude) {
        SelectUserBuiltInItem item = new SelectUserBuiltInItem();
        // Type 1 is what separates this entry from the one getMatterMemberItem builds with type 2.
        item.type = 1;
        item.name = ResourcesUtils.getString(R.string.select_user_all);
        // The isExclude argument becomes the initial checked state directly.
        item.checked = isExclude;
        return item;
    }

    public static SelectUserBuiltInItem getMatterMemberItem(boolean isExclude) {
        SelectUserBuiltInItem item = new SelectUserBuiltInItem();
        item.type = 2;
        item.name = ResourcesUtils.getString(R.string.select_at_member_matter);
        item.checked = isExclude;
        return item;
    }

    /**
     * checked is written too, so an item read back from a Parcel keeps its initial state.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.name);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    public SelectUserBuiltInItem() {
    }

    protected SelectUserBuiltInItem(Parcel in) {
        this.type = in.readInt();
        this.name = in.readString();
        // Any nonzero byte reads back as true, matching the 1 or 0 written above.
        this.checked = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SelectUserBuiltInItem> CREATOR = new Parcelable.Creator<SelectUserBuiltInItem>() {
        @Override
        public SelectUserBuiltInItem createFromParcel(Parcel source) {
            return new SelectUserBuiltInItem(source);
        }

        @Override
        public SelectUserBuiltInItem[] newArray(int size) {
            return new SelectUserBuiltInItem[size];
        }
    };
}
