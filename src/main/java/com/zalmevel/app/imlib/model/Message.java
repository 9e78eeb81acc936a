/*
 * Models one chat message, with sender and receiver cid/uid pairs, client and server message ids,
 * text, time, status flags, group data, images and several nested Parcelable parts, so it can be
 * passed between Android components. writeToParcel and readFromParcel form one fixed sequence of
 * primitives, strings, nested Parcelables and a counted key/value list for imgs; the protected
 * Parcel constructor and CREATOR both go through readFromParcel. setMsgO is the only setter that
 * touches a second field, copying em from the Msg it receives.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class Message implements Parcelable {
    private String from_cid; // 发送方cid
    private String from_uid; // 发送方uid
    private String to_cid; // 接收方cid
    private String to_uid; // 接收方uid
    private String cli_msgid; // 客户端txid
    private String ser_msgid; // 服务器消息id
    private String next_id; // 下一条消息id
    private long cli_msg_status = 0;
    private String msg; // 发送消息
    private Msg msgO;
    private long msgtime; // 消息时间
    private int kind;
    private int reminder = 0;
    private int top = 0;
    private TimeReminder timereminder;
    private SysMsgType msg_type;
    private boolean read_status;
    private String task_id;
    /**
     * Defaults to -1, not 0, so an unset count differs from a real zero.
     */
    private int unread_num = -1;

    private long group_id;

    private int groupType;

    private int version;

    private boolean isAssistant = false;

    private long deal_status;

    private EmojiReplyMsgSource emojiReplyMsgSource;

    private String secret_token;

    /**
     * Starts as an empty map so getImgs returns a map on a new message; setImgs may replace it
     * with null, which writeToParcel handles.
     */
    private Map<String, String> imgs = new HashMap<>();
    private String sc;
    private String em;

    /**
     * Leaves every field at its default: ids and text null, cli_msg_status, reminder and top 0,
     * unread_num -1 and imgs empty.
     */
    public Message() {
    }

    public String getEm() {
        return em;
    }

    public void setEm(String em) {
        this.em = em;
    }

    public String getSc() {
        return sc;
    }

    public void setSc(String sc) {
        this.sc = sc;
    }

    public Map<String, String> getImgs() {
        return imgs;
    }

    public void setImgs(Map<String, String> imgs) {
        this.imgs = imgs;
    }

    public String getSecret_token() {
        return secret_token;
    }

    public void setSecret_token(String secret_token) {
        this.secret_token = secret_token;
    }

    public String getFrom_cid() {
        return from_cid;
    }

    public void setFrom_cid(String from_cid) {
        this.from_cid = from_cid;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

    public String getTo_cid() {
        return to_cid;
    }

    public void setTo_cid(String to_cid) {
        this.to_cid = to_cid;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    public String getCli_msgid() {
        return cli_msgid;
    }

    public void setCli_msgid(String cli_msgid) {
        this.cli_msgid = cli_msgid;
    }

    public String getSer_msgid() {
        return ser_msgid;
    }

    public void setSer_msgid(String ser_msgid) {
        this.ser_msgid = ser_msgid;
    }

    public String getNext_id() {
        return next_id;
    }

    public void setNext_id(String next_id) {
        this.next_id = next_id;
    }

    public long getCli_msg_status() {
        return cli_msg_status;
    }

    public void setCli_msg_status(long cli_msg_status) {
        this.cli_msg_status = cli_msg_status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getMsgtime() {
        return msgtime;
    }

    public void setMsgtime(long msgtime) {
        this.msgtime = msgtime;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getReminder() {
        return reminder;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setReminder(int reminder) {
        this.reminder = reminder;
    }

    public TimeReminder getTimereminder() {
        return timereminder;
    }

    public void setTimereminder(TimeReminder timereminder) {
        this.timereminder = timereminder;
    }

    public Msg getMsgO() {
        return msgO;
    }

    /**
     * Reads em from the given Msg and stores it here, so a null argument throws
     * NullPointerException; a later setEm call overwrites the copied value.
     */
    public void setMsgO(Msg msgO) {
        this.msgO = msgO;
        setEm(msgO.getEm());
    }

    public SysMsgType getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(SysMsgType msg_type) {
        this.msg_type = msg_type;
    }

    public boolean isRead_status() {
        return read_status;
    }

    public void setRead_status(boolean read_status) {
        this.read_status = read_status;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getUnread_num() {
        return unread_num;
    }

    public void setUnread_num(int unread_num) {
        this.unread_num = unread_num;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isAssistant() {
        return isAssistant;
    }

    public void setAssistant(boolean assistant) {
        isAssistant = assistant;
    }

    public long getDeal_status() {
        return deal_status;
    }

    public void setDeal_status(long deal_status) {
        this.deal_status = deal_status;
    }

    public EmojiReplyMsgSource getEmojiReplyMsgSource() {
        return emojiReplyMsgSource;
    }

    public void setEmojiReplyMsgSource(EmojiReplyMsgSource emojiReplyMsgSource) {
        this.emojiReplyMsgSource = emojiReplyMsgSource;
    }

    /**
     * Used by CREATOR; all field reads go through readFromParcel.
     */
    protected Message(Parcel in) {
        readFromParcel(in);
    }
    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    /**
     * Must read each value in exactly the order and type writeToParcel writes it, since a Parcel
     * carries no field names; one added, dropped or moved field shifts every later read. Nested
     * Parcelables are read with their own class loader so their CREATORs can be found.
     */
    public void readFromParcel(Parcel in) {
        from_cid = in.readString();
        from_uid = in.readString();
        to_cid = in.readString();
        to_uid = in.readString();
        cli_msgid = in.readString();
        ser_msgid = in.readString();
        next_id = in.readString();
        cli_msg_status = in.readLong();
        msg = in.readString();
        msgtime = in.readLong();
        kind = in.readInt();
        reminder = in.readInt();
        // readParcelable returns null where writeParcelable was given null, so these nested parts
        // may come back null.
        timereminder = in.readParcelable(TimeReminder.class.getClassLoader());
        msgO = in.readParcelable(Msg.class.getClassLoader());
        msg_type = in.readParcelable(SysMsgType.class.getClassLoader());
        sc = in.readString();
        // Booleans travel as one byte, and any non-zero value reads as true.
        read_status = in.readByte() != 0;
        task_id = in.readString();
        group_id = in.readLong();
        groupType = in.readInt();
        unread_num = in.readInt();
        version = in.readInt();
        isAssistant = in.readByte() != 0;
        deal_status = in.readLong();
        top = in.readInt();
        secret_token = in.readString();
        emojiReplyMsgSource = in.readParcelable(EmojiReplyMsgSource.class.getClassLoader());
        // imgs arrives as a count followed by that many key/value string pairs; a count of 0
        // yields an empty map, never null.
        int imgSize = in.readInt();
        // A capacity of twice the count keeps the map under the default 0.75 load factor, e.g. 3
        // entries get capacity 6, so no resize happens while filling.
        imgs = new HashMap<>(2 * imgSize);
        for (int i = 0; i < imgSize; ++i) {
            String k = in.readString();
            String v = in.readString();
            imgs.put(k, v);
        }
        em = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the sequence readFromParcel expects; sc sits between msg_type and
     * read_status and em comes last, after imgs, so a new field must be added to both methods at
     * matching positions.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(from_cid);
        parcel.writeString(from_uid);
        parcel.writeString(to_cid);
        parcel.writeString(to_uid);
        parcel.writeString(cli_msgid);
        parcel.writeString(ser_msgid);
        parcel.writeString(next_id);
        parcel.writeLong(cli_msg_status);
        parcel.writeString(msg);
        parcel.writeLong(msgtime);
        parcel.writeInt(kind);
        parcel.writeInt(reminder);
        // writeParcelable records the class name before the object's own data and accepts null.
        parcel.writeParcelable(timereminder, i);
        parcel.writeParcelable(msgO, i);
        parcel.writeParcelable(msg_type, i);
        parcel.writeString(sc);
        parcel.writeByte((byte) (read_status ? 1 : 0));
        parcel.writeString(task_id);
        parcel.writeLong(group_id);
        parcel.writeInt(groupType);
        parcel.writeInt(unread_num);
        parcel.writeInt(version);
        parcel.writeByte((byte) (isAssistant ? 1 : 0));
        parcel.writeLong(deal_status);
        parcel.writeInt(top);
        parcel.writeString(secret_token);
        parcel.writeParcelable(emojiReplyMsgSource, i);

        // A null imgs map is written as a zero count, so the receiver gets an empty map.
        if (imgs != null) {
            parcel.writeInt(imgs.size());
            for (Map.Entry<String, String> entry : imgs.entrySet()) {
                parcel.writeString(entry.getKey());
                parcel.writeString(entry.getValue());
            }
        } else {
            parcel.writeInt(0);
        }
        parcel.writeString(em);
    }
}
