/*
 * Carries the fields of a withdraw-history notification (dev, group_id, msgid, type, gtype) and
 * moves them across an Android Parcel. writeToParcel, readFromParcel and the Parcel constructor
 * each handle the fields in one fixed order: int, long, String, int, int. The CREATOR rebuilds
 * instances through that constructor, and readFromParcel refills an existing instance from the
 * same layout.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

public class NotifyWithdrawHistoryResult implements Parcelable {

    private int dev;
    private long group_id;
    private String msgid;
    private int type;
    private int gtype;

    public int getDev() {
        return dev;
    }

    public void setDev(int dev) {
        this.dev = dev;
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGtype() {
        return gtype;
    }

    public void setGtype(int gtype) {
        this.gtype = gtype;
    }

    /**
     * Writes the five fields in the order that both readFromParcel and the Parcel constructor read
     * them. Adding, removing or reordering a field here needs the same change in both readers, or
     * every later field is read from the wrong bytes.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.dev);
        dest.writeLong(this.group_id);
        dest.writeString(this.msgid);
        dest.writeInt(this.type);
        dest.writeInt(this.gtype);
    }

    public void readFromParcel(Parcel source) {
        this.dev = source.readInt();
        this.group_id = source.readLong();
        this.msgid = source.readString();
        this.type = source.readInt();
        this.gtype = source.readInt();
    }

    public NotifyWithdrawHistoryResult() {
    }

    /**
     * Repeats the reading sequence of readFromParcel instead of calling it, so the two copies must
     * be kept in step.
     */
    protected NotifyWithdrawHistoryResult(Parcel in) {
        this.dev = in.readInt();
        this.group_id = in.readLong();
        this.msgid = in.readString();
        this.type = in.readInt();
        this.gtype = in.readInt();
    }

    public static final Parcelable.Creator<NotifyWithdrawHistoryResult> CREATOR = new Parcelable.Creator<NotifyWithdrawHistoryResult>() {
        @Override
        public NotifyWithdrawHistoryResult createFromParcel(Parcel source) {
            return new NotifyWithdrawHistoryResult(source);
        }

        @Override
        public NotifyWithdrawHistoryResult[] newArray(int size) {
            return new NotifyWithdrawHistoryResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
