/*
 * Parcelable arguments for marking system messages read: an int flag, longs for group, type and
 * task_id, and a list of TypeMsgIds entries. readFromParcel and writeToParcel share the order
 * flag, group, type, task_id, datas. type is a long here, so both sides must use readLong and
 * writeLong for it.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SetSysMsgReadStatusParam implements Parcelable {

    private int flag;
    private long group;
    private long type;
    private long task_id;
    private List<TypeMsgIds> datas;

    public SetSysMsgReadStatusParam() {
    }

    /**
     * Delegates to readFromParcel, so construction and refilling use one read sequence.
     */
    protected SetSysMsgReadStatusParam(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        flag = in.readInt();
        group = in.readLong();
        type = in.readLong();
        task_id = in.readLong();
        // Each element is rebuilt with TypeMsgIds.CREATOR. A null datas list written by
        // writeTypedList is read back as null.
        datas = in.createTypedArrayList(TypeMsgIds.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(flag);
        dest.writeLong(group);
        dest.writeLong(type);
        dest.writeLong(task_id);
        dest.writeTypedList(datas);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SetSysMsgReadStatusParam> CREATOR = new Creator<SetSysMsgReadStatusParam>() {
        @Override
        public SetSysMsgReadStatusParam createFromParcel(Parcel in) {
            return new SetSysMsgReadStatusParam(in);
        }

        @Override
        public SetSysMsgReadStatusParam[] newArray(int size) {
            return new SetSysMsgReadStatusParam[size];
        }
    };


    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public long getGroup() {
        return group;
    }

    public void setGroup(long group) {
        this.group = group;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public long getTask_id() {
        return task_id;
    }

    public void setTask_id(long task_id) {
        this.task_id = task_id;
    }

    public List<TypeMsgIds> getDatas() {
        return datas;
    }

    public void setDatas(List<TypeMsgIds> datas) {
        this.datas = datas;
    }
}
