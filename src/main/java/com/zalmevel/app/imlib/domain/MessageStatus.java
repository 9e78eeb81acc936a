/*
 * Tracks a message's delivery state as a single int value plus a progress number and an error
 * code, and can be parceled. The transition methods each set value and reset the other two fields,
 * so stale numbers do not carry over between states. The is* checks compare value against the four
 * constants. The parcel order is value, progress, errCode, in both directions.
 */
package com.zalmevel.app.imlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MessageStatus implements Parcelable {

    /**
     * Has SOURCE retention and no constant list, so it is dropped at compile time and limits no
     * values by itself.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusValue {
    }

    public static final int FAILED = 5;
    public static final int SUCCESS = 4;
    public static final int PROGRESS = 2;
    public static final int ATTACHED = 1;

    private @StatusValue int value;
    private int progress;
    private int errCode;
    /**
     * value starts at 0, which equals none of the four constants, so every is* check returns false
     * until a transition method runs.
     */
    public MessageStatus() {

    }

    public void attached() {
        this.value = ATTACHED;
        this.progress = 0;
        this.errCode = 0;
    }

    public boolean isAttached() {
        return this.value == ATTACHED;
    }

    /**
     * Example: after failed(7), calling setProgress(50) leaves value PROGRESS, progress 50 and
     * errCode 0.
     */
    public void setProgress(int progress) {
        this.value = PROGRESS;
        this.progress = progress;
        this.errCode = 0;
    }

    public boolean isProgress() {
        return this.value == PROGRESS;
    }

    public int getProgress() {
        return progress;
    }

    public void success() {
        this.value = SUCCESS;
        this.progress = 0;
        this.errCode = 0;
    }

    public boolean isSuccess() {
        return this.value == SUCCESS;
    }

    public void failed(int errCode) {
        this.value = FAILED;
        this.progress = 0;
        this.errCode = errCode;
    }

    /**
     * Same as failed(int) with errCode 0, so getErrCode cannot tell this call apart from
     * failed(0).
     */
    public void failed() {
        this.value = FAILED;
        this.progress = 0;
        this.errCode = 0;
    }

    public boolean isFailed() {
        return this.value == FAILED;
    }

    public @StatusValue int getValue() {
        return value;
    }

    /**
     * Changes only value and leaves progress and errCode untouched, unlike the transition methods.
     */
    public void setValue(@StatusValue int value) {
        this.value = value;
    }

    public int getErrCode() {
        return errCode;
    }

    public static final Parcelable.Creator<MessageStatus> CREATOR = new Parcelable.Creator<MessageStatus>() {

        @Override
        public MessageStatus createFromParcel(Parcel source) {

            return new MessageStatus(source);
        }

        @Override
        public MessageStatus[] newArray(int size) {
            return new MessageStatus[size];
        }
    };

    protected MessageStatus(Parcel in) {
        value = in.readInt();
        progress = in.readInt();
        errCode = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(value);
        dest.writeInt(progress);
        dest.writeInt(errCode);
    }
}
