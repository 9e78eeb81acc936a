/*
 * Holds one read-state entry: device code, status, time, a User, a team string and a flag. It is
 * copied through an Android Parcel, and equals and hashCode compare all six fields, so two entries
 * with the same values behave as one in sets and maps.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class ReadStatus implements Parcelable {
    /**
     * The defaults dev 1 and status 0 apply only to the empty constructor; reading from a Parcel
     * replaces them.
     */
    public int dev = 1;
    public int status = 0;
    public long time;
    public User user;
    private String team;
    private int flag;

    public ReadStatus() {
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getDev() {
        return dev;
    }

    public void setDev(int dev) {
        this.dev = dev;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public static final Creator<ReadStatus> CREATOR = new Creator<ReadStatus>() {
        @Override
        public ReadStatus createFromParcel(Parcel in) {
            return new ReadStatus(in);
        }

        @Override
        public ReadStatus[] newArray(int size) {
            return new ReadStatus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * team is written before user, which differs from declaration order; readFromParcel follows
     * the same order, and the two must stay matched.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dev);
        dest.writeInt(status);
        dest.writeLong(time);
        dest.writeString(team);
        dest.writeParcelable(user, flags);
        dest.writeInt(flag);
    }

    protected ReadStatus(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        dev = in.readInt();
        status = in.readInt();
        time = in.readLong();
        team = in.readString();
        // Uses User's class loader so readParcelable can rebuild the User that writeParcelable
        // stored.
        user = in.readParcelable(User.class.getClassLoader());
        flag = in.readInt();
    }

    /**
     * Objects.equals treats two null users or two null teams as equal, so entries that have not
     * been filled in can still compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof ReadStatus))
            return false;
        ReadStatus readStatus = (ReadStatus) obj;
        return this.getDev() == readStatus.getDev()
                && this.getStatus() == readStatus.getStatus()
                && this.getTime() == readStatus.getTime()
                && this.getFlag() == readStatus.getFlag()
                && Objects.equals(this.getUser(), readStatus.getUser())
                && Objects.equals(this.getTeam(), readStatus.getTeam());
    }

    /**
     * Hashes the same six fields that equals compares, so equal entries give equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getDev(), getStatus(), getTime(), getUser(), getTeam(), getFlag());
    }
}
