/*
 * Carries the arguments of a strong-reminder send across an Android Parcel: the operation and push
 * codes, the sender, a device code, the text, and the target users and group ids. writeToParcel
 * and readFromParcel must handle the fields in one shared order. That order differs from the
 * declaration order, because dev comes before msg.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.User;

import java.util.ArrayList;
import java.util.List;

public class SendStrongRemindMsgParam implements Parcelable {

    public SendStrongRemindMsgParam() {
    }

    /**
     * 操作
     */
    public int op_type;

    /**
     * 推送类型
     */
    public int push;

    /**
     * 发送人
     */
    public User sender;

    /**
     * 消息
     */
    public String msg;

    /**
     * 设备
     */
    public int dev;

    /**
     * 群
     */
    public List<Long> group_id;

    /**
     * 人
     */
    public List<User> users;

    protected SendStrongRemindMsgParam(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Public so an existing instance can be refilled, and the constructor goes through it too. It
     * reads op_type, push, sender, dev, msg, users and group_id in exactly the order writeToParcel
     * writes them. Swapping any two reads shifts every later field.
     */
    public void readFromParcel(Parcel in) {
        op_type = in.readInt();
        push = in.readInt();
        sender = in.readParcelable(User.class.getClassLoader());
        dev = in.readInt();
        msg = in.readString();
        users = in.createTypedArrayList(User.CREATOR);
        // readList fills a list passed in rather than returning one, so a fresh list is created
        // first. Any earlier group_id list is replaced, not appended to.
        group_id = new ArrayList<>();
        in.readList(group_id, Long.class.getClassLoader());
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(op_type);
        dest.writeInt(push);
        dest.writeParcelable(sender, flags);
        dest.writeInt(dev);
        dest.writeString(msg);
        dest.writeTypedList(users);
        dest.writeList(group_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SendStrongRemindMsgParam> CREATOR = new Creator<SendStrongRemindMsgParam>() {
        @Override
        public SendStrongRemindMsgParam createFromParcel(Parcel in) {
            return new SendStrongRemindMsgParam(in);
        }

        @Override
        public SendStrongRemindMsgParam[] newArray(int size) {
            return new SendStrongRemindMsgParam[size];
        }
    };
}
