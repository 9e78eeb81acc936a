/*
 * Carries one group-setting change for the IM engine. group_id picks the group, and mask holds bit
 * flags that say which of name, announce or history_limit holds the new value. Each static builder
 * fills the id, one value and its single flag. The object crosses process boundaries as a Parcel,
 * with its fields passed through ParcelGson on write and on read, so the writing and the reading
 * side must use this same class.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class ModifyGroupInfoParam implements Parcelable {
    public long group_id;
    public int group_type;
    /**
     * Bit set of the MASK_ constants; several may be ORed together, e.g. MASK_NAME | MASK_ANNOUNCE
     * gives 2 | 4 = 6.
     */
    public int mask;
    public String name;
    public String announce;
    public int history_limit;

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public int getGroup_type() {
        return group_type;
    }

    public void setGroup_type(int group_type) {
        this.group_type = group_type;
    }

    public int getMask() {
        return mask;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAnnounce() {
        return announce;
    }

    public void setAnnounce(String announce) {
        this.announce = announce;
    }

    public int getHistory_limit() {
        return history_limit;
    }

    public void setHistory_limit(int history_limit) {
        this.history_limit = history_limit;
    }


    public ModifyGroupInfoParam() {
    }

    /**
     * Passes this instance to ParcelGson.readInto and returns nothing, so the Parcel data goes
     * into an existing object rather than a new one as CREATOR gives.
     */
    public void readFromParcel(Parcel in) {
        ParcelGson.readInto(in, this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelGson.write(dest, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ModifyGroupInfoParam> CREATOR = new Creator<ModifyGroupInfoParam>() {
        @Override
        public ModifyGroupInfoParam createFromParcel(Parcel in) {
            return ParcelGson.read(in, ModifyGroupInfoParam.class);
        }

        @Override
        public ModifyGroupInfoParam[] newArray(int size) {
            return new ModifyGroupInfoParam[size];
        }
    };

    /**
     * The flag values are 1 << 1 = 2, 1 << 2 = 4 and 1 << 11 = 2048, so each builder's mask is a
     * single distinct bit.
     */
    public static final int MASK_NAME = 1 << 1;
    public static final int MASK_ANNOUNCE = 1 << 2;
    public static final int MASK_HISTORY_LIMIT = 1 << 11;

    public static ModifyGroupInfoParam name(long groupId, int groupType, String name) {
        ModifyGroupInfoParam param = new ModifyGroupInfoParam();
        param.group_id = groupId;
        param.group_type = groupType;
        param.mask = MASK_NAME;
        param.name = name;
        return param;
    }

    /**
     * Leaves group_type at its default 0, unlike name(), which takes it as an argument.
     */
    public static ModifyGroupInfoParam announce(long groupId, String announce) {
        ModifyGroupInfoParam param = new ModifyGroupInfoParam();
        param.group_id = groupId;
        param.mask = MASK_ANNOUNCE;
        param.announce = announce;
        return param;
    }

    /**
     * limit is passed on unchanged; no range check happens here, so 0 or negative values go
     * through.
     */
    public static ModifyGroupInfoParam historyLimit(long groupId, int limit) {
        ModifyGroupInfoParam param = new ModifyGroupInfoParam();
        param.group_id = groupId;
        param.mask = MASK_HISTORY_LIMIT;
        param.history_limit = limit;
        return param;
    }
}
