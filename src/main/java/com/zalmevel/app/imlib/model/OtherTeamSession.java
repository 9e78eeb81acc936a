/*
 * Summarises a session belonging to another team: last message id, session type, target ids,
 * title, unread count, last update time and company name. It is copied through an Android Parcel
 * with the fields in declaration order. The Parcel constructor delegates to readFromParcel, so
 * reading lives in one method and only writeToParcel must be kept in step with it.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OtherTeamSession implements Parcelable {
    private String last_msgid;
    private String session_type;
    private String tcid;
    private String title;
    private String tuid;
    /**
     * Stays 0 until set or read from a Parcel, because Java gives int fields a default of zero.
     */
    private int unread_count;
    private long update_tm;
    private String corp_name;

    public String getLast_msgid() {
        return last_msgid;
    }

    public void setLast_msgid(String last_msgid) {
        this.last_msgid = last_msgid;
    }

    public String getSession_type() {
        return session_type;
    }

    public void setSession_type(String session_type) {
        this.session_type = session_type;
    }

    public String getTcid() {
        return tcid;
    }

    public void setTcid(String tcid) {
        this.tcid = tcid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTuid() {
        return tuid;
    }

    public void setTuid(String tuid) {
        this.tuid = tuid;
    }

    public int getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(int unread_count) {
        this.unread_count = unread_count;
    }

    public long getUpdate_tm() {
        return update_tm;
    }

    public void setUpdate_tm(long update_tm) {
        this.update_tm = update_tm;
    }

    public String getCorp_name() {
        return corp_name;
    }

    public void setCorp_name(String corp_name) {
        this.corp_name = corp_name;
    }

    public static final Creator<OtherTeamSession> CREATOR = new Creator<OtherTeamSession>() {
        @Override
        public OtherTeamSession createFromParcel(Parcel in) {
            return new OtherTeamSession(in);
        }

        @Override
        public OtherTeamSession[] newArray(int size) {
            return new OtherTeamSession[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Five strings, then unread_count as int, update_tm as long, then corp_name; readFromParcel
     * expects exactly this sequence, so reordering a write would make the reader take, say, the
     * long time value as the int count.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(last_msgid);
        dest.writeString(session_type);
        dest.writeString(tcid);
        dest.writeString(title);
        dest.writeString(tuid);
        dest.writeInt(unread_count);
        dest.writeLong(update_tm);
        dest.writeString(corp_name);
    }

    public OtherTeamSession() {
    }

    /**
     * Used by CREATOR; the read order is defined only in readFromParcel.
     */
    protected OtherTeamSession(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Overwrites all eight fields in place, so the same object can be refilled from another
     * Parcel.
     */
    public void readFromParcel(Parcel in) {
        last_msgid = in.readString();
        session_type = in.readString();
        tcid = in.readString();
        title = in.readString();
        tuid = in.readString();
        unread_count = in.readInt();
        update_tm = in.readLong();
        corp_name = in.readString();
    }
}
