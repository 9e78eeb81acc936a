/*
 * Parcelable snapshot of one chat record: type codes, content, anonymity flag, sender, AtLink
 * list, share type, tag and group id. Nested objects travel as parcelables, so UserInfo and AtLink
 * must themselves be Parcelable.
 */
package com.zalmevel.app.imlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UIChatRecord implements Parcelable {

    public int messageType;

    public String content;

    public long moduleType;

    public boolean anonymous;

    public UserInfo sender;

    public List<AtLink> atLinkList;

    public int msgShareType;

    // 帖子标签
    public String tf;

    public String groupId;

    public UIChatRecord() {
    }

    protected UIChatRecord(Parcel in) {
        messageType = in.readInt();
        content = in.readString();
        moduleType = in.readLong();
        anonymous = in.readByte() != 0;
        // Needs UserInfo's class loader to locate its CREATOR when unmarshalling.
        sender = in.readParcelable(UserInfo.class.getClassLoader());
        // Rebuilds the list with AtLink.CREATOR, matching writeTypedList in writeToParcel.
        atLinkList = in.createTypedArrayList(AtLink.CREATOR);
        msgShareType = in.readInt();
        tf = in.readString();
        groupId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly: int, string, long, byte,
        // parcelable, typed list, int, string, string.
        dest.writeInt(messageType);
        dest.writeString(content);
        dest.writeLong(moduleType);
        // anonymous goes out as byte 1 or 0 and is read back as true for any non-zero byte.
        dest.writeByte((byte) (anonymous ? 1 : 0));
        dest.writeParcelable(sender, flags);
        dest.writeTypedList(atLinkList);
        dest.writeInt(msgShareType);
        dest.writeString(tf);
        dest.writeString(groupId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UIChatRecord> CREATOR = new Creator<UIChatRecord>() {
        @Override
        public UIChatRecord createFromParcel(Parcel in) {
            return new UIChatRecord(in);
        }

        @Override
        public UIChatRecord[] newArray(int size) {
            return new UIChatRecord[size];
        }
    };
}
