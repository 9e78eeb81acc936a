/*
 * Carries one page of a group's member list across an Android Parcel, together with paging values
 * such as a total count and an end flag. writeToParcel and readFromParcel write and read the same
 * seven values in the same order. CREATOR rebuilds an instance through the protected constructor,
 * which hands the parcel to readFromParcel. Getters and setters expose the fields, and nothing
 * here interprets type, sync_type or member_mask.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.GroupMemberData;

import java.util.ArrayList;

public class GroupMemberListResult implements Parcelable {

    private long group_id;
    private int type;
    private int sync_type;
    private int member_mask;
    private int total_num;
    private int end_flag;
    private ArrayList<GroupMemberData> datas;

    /**
     * This is the only constructor declared, and it fills every field from the parcel, so
     * instances normally come from CREATOR.
     */
    protected GroupMemberListResult(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The order must mirror writeToParcel exactly: a long, five ints, then the list. Reading in
     * any other order would shift every later value. It can also be called on an existing object
     * to overwrite all of its fields.
     */
    public void readFromParcel(Parcel in) {
        group_id = in.readLong();
        type = in.readInt();
        sync_type = in.readInt();
        member_mask = in.readInt();
        total_num = in.readInt();
        end_flag = in.readInt();
        // Each element is built by GroupMemberData.CREATOR. A list written as null comes back null
        // rather than empty, because writeTypedList records a negative length for null.
        datas = in.createTypedArrayList(GroupMemberData.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(group_id);
        dest.writeInt(type);
        dest.writeInt(sync_type);
        dest.writeInt(member_mask);
        dest.writeInt(total_num);
        dest.writeInt(end_flag);
        dest.writeTypedList(datas);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupMemberListResult> CREATOR = new Creator<GroupMemberListResult>() {
        @Override
        public GroupMemberListResult createFromParcel(Parcel in) {
            return new GroupMemberListResult(in);
        }

        @Override
        public GroupMemberListResult[] newArray(int size) {
            return new GroupMemberListResult[size];
        }
    };

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSync_type() {
        return sync_type;
    }

    public void setSync_type(int sync_type) {
        this.sync_type = sync_type;
    }

    public int getMember_mask() {
        return member_mask;
    }

    public void setMember_mask(int member_mask) {
        this.member_mask = member_mask;
    }

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public int getEnd_flag() {
        return end_flag;
    }

    public void setEnd_flag(int end_flag) {
        this.end_flag = end_flag;
    }

    public ArrayList<GroupMemberData> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<GroupMemberData> datas) {
        this.datas = datas;
    }
}
