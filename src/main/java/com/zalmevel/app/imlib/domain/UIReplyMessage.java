/*
 * Carries the quoted message shown inside a reply: who sent it, its type, time and reply type, its
 * text with at-mentions, and file or image details. It is a Parcelable whose writeToParcel and
 * readFromParcel must list the fields in the same sequence. CREATOR builds each instance through
 * the protected constructor, which delegates to readFromParcel.
 */
package com.zalmevel.app.imlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

@SuppressWarnings({"unused", "WeakerAccess"})
public class UIReplyMessage implements Parcelable {
    // Rebuilds quoted messages from a Parcel through the protected constructor.
    public static final Creator<UIReplyMessage> CREATOR = new Creator<UIReplyMessage>() {
        @Override
        public UIReplyMessage createFromParcel(Parcel source) {
            return new UIReplyMessage(source);
        }

        @Override
        public UIReplyMessage[] newArray(int size) {
            return new UIReplyMessage[size];
        }
    };
    public String id;
    public String originId;
    /**
     * 是否为匿名消息
     */
    public boolean anonymous;
    /**
     * 消息发送者
     */
    public UserInfo sender;

    /**
     * 引用的消息类型
     */
    public int type;
    /**
     * 引用的消息发送时间
     */
    public long time;
    /**
     * 引用类型
     */
    public int replyType;

    /*******************文本字段***************/
    /**
     * 引用消息的原文
     */
    public String content;
    public int moduleType;
    /**
     * 文本消息中包含的At人的信息
     */
    public List<AtLink> atLinkList;

    /*******************文件信息***************/
    /**
     * 文件id
     */
    public String fileId;
    /**
     * 文件名
     */
    public String fileName;
    /**
     * 图片或动图 宽度
     */
    public float imgWidth;
    /**
     * 图片或动图 高度
     */
    public float imgHeight;
    /**
     * 文件的长度
     */
    public long fileLength;
    /**
     * 文件的格式类型如doc、docx、pdf等
     */
    public String extension;
    /**
     * 已读状态，默认-1
     */
    public int readStatus = -1;
    public String tf;
    /**
     * 讨论组标识
     */
    public String n_groupId;

    // readStatus starts at -1; every other field starts null, false or zero.
    public UIReplyMessage() {
    }

    protected UIReplyMessage(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // The parcel order differs from the declaration order: anonymous, declared near the top, is
    // written last, and type, time and replyType follow the text fields. readFromParcel repeats
    // this exact order, so any change has to be made in both methods.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.originId);
        dest.writeParcelable(this.sender, flags);
        dest.writeString(this.content);
        dest.writeInt(this.moduleType);
        // A null atLinkList is written as a count of -1 and read back as null.
        dest.writeTypedList(this.atLinkList);
        dest.writeInt(this.type);
        dest.writeLong(this.time);
        dest.writeInt(this.replyType);
        dest.writeString(this.fileId);
        dest.writeString(this.fileName);
        dest.writeFloat(this.imgWidth);
        dest.writeFloat(this.imgHeight);
        dest.writeLong(this.fileLength);
        dest.writeString(this.extension);
        // readStatus is written as it stands, so a quote that never set it carries -1 through the
        // parcel.
        dest.writeInt(this.readStatus);
        dest.writeString(this.tf);
        dest.writeString(this.n_groupId);
        dest.writeByte(this.anonymous ? (byte) 1 : (byte) 0);
    }

    // Public so an instance can be refilled; it replaces every field, including the -1 default of
    // readStatus, with the parcelled values.
    public void readFromParcel(Parcel source) {
        this.id = source.readString();
        this.originId = source.readString();
        this.sender = source.readParcelable(UserInfo.class.getClassLoader());
        this.content = source.readString();
        this.moduleType = source.readInt();
        this.atLinkList = source.createTypedArrayList(AtLink.CREATOR);
        this.type = source.readInt();
        this.time = source.readLong();
        this.replyType = source.readInt();
        this.fileId = source.readString();
        this.fileName = source.readString();
        this.imgWidth = source.readFloat();
        this.imgHeight = source.readFloat();
        this.fileLength = source.readLong();
        this.extension = source.readString();
        this.readStatus = source.readInt();
        this.tf = source.readString();
        this.n_groupId = source.readString();
        // Read last because writeToParcel writes it last.
        this.anonymous = source.readByte() != 0;
    }
}
