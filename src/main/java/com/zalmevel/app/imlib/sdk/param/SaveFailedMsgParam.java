/*
 * Packs a group id, a user, a client message id, message text and a kind into a Parcelable with
 * getters and setters. Its Parcel constructor calls readFromParcel, so writeToParcel and
 * readFromParcel alone define the layout: group_id, user, cli_msgid, msg, kind.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.User;

public class SaveFailedMsgParam implements Parcelable {

    private long group_id;
    private User user;
    private String cli_msgid;
    private String msg;
    private int kind;

    public SaveFailedMsgParam() {
    }

    protected SaveFailedMsgParam(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<SaveFailedMsgParam> CREATOR = new Creator<SaveFailedMsgParam>() {
        @Override
        public SaveFailedMsgParam createFromParcel(Parcel source) {
            return new SaveFailedMsgParam(source);
        }

        @Override
        public SaveFailedMsgParam[] newArray(int size) {
            return new SaveFailedMsgParam[size];
        }
    };

    public void readFromParcel(Parcel source) {
        // group_id is a long and must be read with readLong to match writeLong. Reading it as an
        // int would misalign user and every field after it.
        this.group_id = source.readLong();
        this.user = source.readParcelable(User.class.getClassLoader());
        this.cli_msgid = source.readString();
        this.msg = source.readString();
        this.kind = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A default-constructed instance writes group_id 0, kind 0, and null for user, cli_msgid
        // and msg, and these read back as the same values.
        dest.writeLong(this.group_id);
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.cli_msgid);
        dest.writeString(this.msg);
        dest.writeInt(this.kind);
    }


    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getCli_msgid() {
        return cli_msgid;
    }

    public void setCli_msgid(String cli_msgid) {
        this.cli_msgid = cli_msgid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
