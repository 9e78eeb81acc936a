/*
 * Parcelable payload with a User, group_type, a group_id string, dev, op_type and msg, all public.
 * The Parcel constructor delegates to readFromParcel, so the read order User, int, String, int,
 * int, String is kept in one place and must match writeToParcel line for line.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.User;

public class NotifySendStrongRemindMsgResult implements Parcelable {
    public User user;
    public int group_type;
    public String group_id;
    public int dev;
    public int op_type;
    public String msg;

    public NotifySendStrongRemindMsgResult() {
    }

    protected NotifySendStrongRemindMsgResult(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel source) {
        this.user = source.readParcelable(User.class.getClassLoader());
        this.group_type = source.readInt();
        this.group_id = source.readString();
        this.dev = source.readInt();
        this.op_type = source.readInt();
        this.msg = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.user, flags);
        // Three ints sit around group_id. If any two int writes are swapped, unmarshalling still
        // runs without error but puts values into the wrong fields, so the order matters beyond
        // the types.
        dest.writeInt(this.group_type);
        dest.writeString(this.group_id);
        dest.writeInt(this.dev);
        dest.writeInt(this.op_type);
        dest.writeString(this.msg);
    }

    public static final Creator<NotifySendStrongRemindMsgResult> CREATOR = new Creator<NotifySendStrongRemindMsgResult>() {
        @Override
        public NotifySendStrongRemindMsgResult createFromParcel(Parcel source) {
            return new NotifySendStrongRemindMsgResult(source);
        }

        @Override
        public NotifySendStrongRemindMsgResult[] newArray(int size) {
            return new NotifySendStrongRemindMsgResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
