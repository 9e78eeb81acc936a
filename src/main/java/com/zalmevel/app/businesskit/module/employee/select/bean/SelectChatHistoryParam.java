/*
 * Carries six settings through a Parcel as plain fields with getters and setters. writeToParcel
 * fixes the field order; the protected constructor used by CREATOR builds a new object in that
 * order, and readFromParcel refills an existing one the same way, so all three must change
 * together.
 */
package com.zalmevel.app.businesskit.module.employee.select.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectChatHistoryParam implements Parcelable {
    private int isSyncGroup;
    private String syncCount;
    private long scgid;
    private int isSyncSimple;
    private String scuid;
    private String sccid;

    public int getIsSyncGroup() {
        return isSyncGroup;
    }

    public void setIsSyncGroup(int isSyncGroup) {
        this.isSyncGroup = isSyncGroup;
    }

    public String getSyncCount() {
        return syncCount;
    }

    public void setSyncCount(String syncCount) {
        this.syncCount = syncCount;
    }

    public long getScgid() {
        return scgid;
    }

    public void setScgid(long scgid) {
        this.scgid = scgid;
    }

    public int getIsSyncSimple() {
        return isSyncSimple;
    }

    public void setIsSyncSimple(int isSyncSimple) {
        this.isSyncSimple = isSyncSimple;
    }

    public String getScuid() {
        return scuid;
    }

    public void setScuid(String scuid) {
        this.scuid = scuid;
    }

    public String getSccid() {
        return sccid;
    }

    public void setSccid(String sccid) {
        this.sccid = sccid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is int, String, long, int, String, String; a reader out of step would pair
        // values with the wrong fields or misread the long.
        dest.writeInt(this.isSyncGroup);
        dest.writeString(this.syncCount);
        dest.writeLong(this.scgid);
        dest.writeInt(this.isSyncSimple);
        dest.writeString(this.scuid);
        dest.writeString(this.sccid);
    }

    /**
     * Overwrites every field of this instance, reading from the parcel's current position in the
     * same order writeToParcel used.
     */
    public void readFromParcel(Parcel source) {
        this.isSyncGroup = source.readInt();
        this.syncCount = source.readString();
        this.scgid = source.readLong();
        this.isSyncSimple = source.readInt();
        this.scuid = source.readString();
        this.sccid = source.readString();
    }

    public static final Parcelable.Creator<SelectChatHistoryParam> CREATOR = new Parcelable.Creator<SelectChatHistoryParam>() {
        @Override
        public SelectChatHistoryParam createFromParcel(Parcel source) {
            return new SelectChatHistoryParam(source);
        }

        @Override
        public SelectChatHistoryParam[] newArray(int size) {
            return new SelectChatHistoryParam[size];
        }
    };

    /**
     * Leaves the ints and the long at zero and the strings null until the setters run.
     */
    public SelectChatHistoryParam() {
    }

    protected SelectChatHistoryParam(Parcel in) {
        this.isSyncGroup = in.readInt();
        this.syncCount = in.readString();
        this.scgid = in.readLong();
        this.isSyncSimple = in.readInt();
        this.scuid = in.readString();
        this.sccid = in.readString();
    }
}
