/*
 * Holds what remains of a revoked message: its id, its text with at-mentions, and the time of
 * revocation as a timestamp. It is a Parcelable whose protected constructor decodes the four
 * fields directly, in the order writeToParcel writes them.
 */
package com.zalmevel.app.imlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class UIRevokedMessage implements Parcelable {
    public static final Creator<UIRevokedMessage> CREATOR = new Creator<UIRevokedMessage>() {
        @Override
        public UIRevokedMessage createFromParcel(Parcel source) {
            return new UIRevokedMessage(source);
        }

        @Override
        public UIRevokedMessage[] newArray(int size) {
            return new UIRevokedMessage[size];
        }
    };
    public String id;
    public String content = "";
    public List<AtLink> atLinkList;
    /**
     * 消息撤销的时间
     * 值为时间戳
     */
    public long revokeTime;

    public UIRevokedMessage() {
    }

    /**
     * Replaces the "" content default with the parcelled string, which can be null; the at-link
     * list comes back null if null was written.
     */
    protected UIRevokedMessage(Parcel in) {
        this.id = in.readString();
        this.content = in.readString();
        this.atLinkList = in.createTypedArrayList(AtLink.CREATOR);
        this.revokeTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.content);
        dest.writeTypedList(this.atLinkList);
        dest.writeLong(this.revokeTime);
    }
}
