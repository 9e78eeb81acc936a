/*
 * Carries a message id, a group id held as a String and an op_type code across a Parcel. The
 * parcel order is msg_id, group_id, op_type.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 转发和删除消息所需要的参数
 */
public class SetRepeatMsgParam implements Parcelable {


    /**
     * msgid
     */
    private String msg_id;

    /**
     * The operation code is chosen by the caller, and this class defines and checks no values for
     * it.
     */
    private int op_type;


    private String group_id;

    public SetRepeatMsgParam() {
    }

    protected SetRepeatMsgParam(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Follows writeToParcel's order, not the declaration order, since op_type is declared before
     * group_id. Changing either method alone corrupts the fields that follow.
     */
    public void readFromParcel(Parcel in) {
        msg_id = in.readString();
        group_id = in.readString();
        op_type = in.readInt();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msg_id);
        dest.writeString(group_id);
        dest.writeInt(op_type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SetRepeatMsgParam> CREATOR = new Creator<SetRepeatMsgParam>() {
        @Override
        public SetRepeatMsgParam createFromParcel(Parcel in) {
            return new SetRepeatMsgParam(in);
        }

        @Override
        public SetRepeatMsgParam[] newArray(int size) {
            return new SetRepeatMsgParam[size];
        }
    };

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public int getOp_type() {
        return op_type;
    }

    public void setOp_type(int op_type) {
        this.op_type = op_type;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }
}
