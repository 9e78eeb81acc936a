/*
 * Holds msg_id, op_type, a list of RepeatMsgUserInfo, a Ret object and group_id, with getters and
 * setters, and carries them through a Parcel. The protected Parcel constructor delegates to
 * readFromParcel, so the read order lives in one method. That order must mirror writeToParcel:
 * String, int, typed list, Parcelable, String.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RepeatMsgResult implements Parcelable {
    private String msg_id;
    private int op_type;
    private ArrayList<RepeatMsgUserInfo> user_info;
    private Ret ret;
    private String group_id;

    public RepeatMsgResult() {
    }

    protected RepeatMsgResult(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        this.msg_id = in.readString();
        this.op_type = in.readInt();
        // The typed list stores no class names, so RepeatMsgUserInfo.CREATOR rebuilds each entry;
        // a list written as null comes back as null.
        this.user_info = in.createTypedArrayList(RepeatMsgUserInfo.CREATOR);
        // ret was written with its class name or a null marker, which Ret's class loader resolves
        // here, so it may be null.
        this.ret = in.readParcelable(Ret.class.getClassLoader());
        this.group_id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.msg_id);
        dest.writeInt(this.op_type);
        dest.writeTypedList(this.user_info);
        dest.writeParcelable(this.ret, flags);
        dest.writeString(this.group_id);
    }

    /**
     * Declared as Creator, the Parcelable.Creator type this class inherits by implementing
     * Parcelable.
     */
    public static final Creator<RepeatMsgResult> CREATOR = new Creator<RepeatMsgResult>() {
        @Override
        public RepeatMsgResult createFromParcel(Parcel source) {
            return new RepeatMsgResult(source);
        }

        @Override
        public RepeatMsgResult[] newArray(int size) {
            return new RepeatMsgResult[size];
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

    public ArrayList<RepeatMsgUserInfo> getUser_info() {
        return user_info;
    }

    public void setUser_info(ArrayList<RepeatMsgUserInfo> user_info) {
        this.user_info = user_info;
    }

    public Ret getRet() {
        return ret;
    }

    public void setRet(Ret ret) {
        this.ret = ret;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
