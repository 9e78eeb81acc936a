/*
 * Holds two strings, a target id and a forward serial id, and carries them across Android Parcel
 * boundaries through CREATOR. The Parcel constructor hands off to readFromParcel. That method must
 * read the strings in the order writeToParcel writes them: target id first, then forward serial
 * id.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgEntityUps implements Parcelable {

    private String targetId;
    private String forwardSerialId;

    public MsgEntityUps() {
    }

    protected MsgEntityUps(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Can also refill an existing instance in place. Both fields are overwritten, and a null
     * string written on the other side comes back as null.
     */
    public void readFromParcel(Parcel in) {
        targetId = in.readString();
        forwardSerialId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(targetId);
        dest.writeString(forwardSerialId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MsgEntityUps> CREATOR = new Creator<MsgEntityUps>() {
        @Override
        public MsgEntityUps createFromParcel(Parcel in) {
            return new MsgEntityUps(in);
        }

        @Override
        public MsgEntityUps[] newArray(int size) {
            return new MsgEntityUps[size];
        }
    };

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getForwardSerialId() {
        return forwardSerialId;
    }

    public void setForwardSerialId(String forwardSerialId) {
        this.forwardSerialId = forwardSerialId;
    }
}
