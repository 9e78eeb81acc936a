/*
 * Holds a message entry and parcels it: id, sender name and User, send time, content strings and
 * two int codes. writeToParcel and readFromParcel follow the same nine-step order. That order puts
 * styleContent ahead of display, although display is declared first. The Parcel constructor used
 * by CREATOR delegates to readFromParcel.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchMsgItem implements Parcelable {
    private String msgId;
    private String senderName;    //发送人
    private User sender;    //发送人
    /**
     * A long, so it travels through writeLong and readLong without narrowing.
     */
    private long sendTime;    //发送时间
    private String content;
    private int display;
    private String styleContent;
    private String msg;
    private int kind;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStyleContent() {
        return styleContent;
    }

    public void setStyleContent(String styleContent) {
        this.styleContent = styleContent;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

    public int getDisplay() {
        return display;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Leaves the strings and sender null and the numeric fields at zero.
     */
    public SearchMsgItem() {
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(msgId);
        dest.writeString(senderName);
        // sender may be null: writeParcelable records a null marker and readParcelable returns
        // null for it.
        dest.writeParcelable(sender, i);
        dest.writeLong(sendTime);
        dest.writeString(content);
        dest.writeString(styleContent);
        dest.writeInt(display);
        dest.writeString(msg);
        dest.writeInt(kind);
    }

    public void readFromParcel(Parcel parcel) {
        msgId = parcel.readString();
        senderName = parcel.readString();
        // User's class loader lets the Parcel resolve the class name that writeParcelable stored
        // for sender.
        sender = (User) parcel.readParcelable(User.class.getClassLoader());
        sendTime = parcel.readLong();
        content = parcel.readString();
        styleContent = parcel.readString();
        // Reading display only after styleContent matches the writer; swapping either side would
        // put string bytes into an int.
        display = parcel.readInt();
        msg = parcel.readString();
        kind = parcel.readInt();
    }

    protected SearchMsgItem(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<SearchMsgItem> CREATOR = new Creator<SearchMsgItem>() {
        @Override
        public SearchMsgItem createFromParcel(Parcel source) {
            return new SearchMsgItem(source);
        }

        @Override
        public SearchMsgItem[] newArray(int size) {
            return new SearchMsgItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
