package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable snapshot of seven int fields, a long and a token string. There are only getters, so
 * fields are filled only by the Parcel constructor or readFromParcel. The no-arg constructor
 * leaves every number at 0 and the token null.
 */
public class DevInfo implements Parcelable {
    public DevInfo() {
    }

    /**
     * Reads in writeToParcel's order: seven ints from dev to client_version, then client_ip as a
     * long, then token. readFromParcel repeats this sequence and must stay in step with it.
     */
    protected DevInfo(Parcel in) {
        dev = in.readInt();
        status = in.readInt();
        condid = in.readInt();
        active_time = in.readInt();
        loginseq = in.readInt();
        logintime = in.readInt();
        client_version = in.readInt();
        // client_ip is a long. Reading it with readInt would leave the read position off by four
        // bytes, and token would come back wrong.
        client_ip = in.readLong();
        token = in.readString();
    }

    public void readFromParcel(Parcel in) {
        this.dev = in.readInt();
        this.status = in.readInt();
        this.condid = in.readInt();
        this.active_time = in.readInt();
        this.loginseq = in.readInt();
        this.logintime = in.readInt();
        this.client_version = in.readInt();
        this.client_ip = in.readLong();
        this.token = in.readString();
    }

    public static final Creator<DevInfo> CREATOR = new Creator<DevInfo>() {
        @Override
        public DevInfo createFromParcel(Parcel in) {
            return new DevInfo(in);
        }

        @Override
        public DevInfo[] newArray(int size) {
            return new DevInfo[size];
        }
    };

    public int getDev() {
        return dev;
    }

    public int getStatus() {
        return status;
    }

    public int getCondid() {
        return condid;
    }

    public int getActive_time() {
        return active_time;
    }

    public int getLoginseq() {
        return loginseq;
    }

    public int getLogintime() {
        return logintime;
    }

    public int getClient_version() {
        return client_version;
    }

    public long getClient_ip() {
        return client_ip;
    }

    public String getToken() {
        return token;
    }

    /**
     * These fields are declared after the methods that use them. Parcel layout comes only from the
     * order of the write and read calls, not from declaration order.
     */
    private int dev;
    private int status;
    private int condid;
    private int active_time;
    private int loginseq;
    private int logintime;
    private int client_version;
    private long client_ip;
    private String token;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.dev);
        dest.writeInt(this.status);
        dest.writeInt(this.condid);
        dest.writeInt(this.active_time);
        dest.writeInt(this.loginseq);
        dest.writeInt(this.logintime);
        dest.writeInt(this.client_version);
        dest.writeLong(this.client_ip);
        dest.writeString(this.token);
    }
}
