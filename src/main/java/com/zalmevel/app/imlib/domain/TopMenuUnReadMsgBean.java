/*
 * Parcelable bean for one grouped unread-message entry: subtitle, group, unread count, time, top
 * status, reminder status and an order value. The Parcel constructor delegates to readFromParcel,
 * which mirrors writeToParcel field by field. order exists only in memory with its getter and
 * setter; it is part of neither the parcel layout nor toString.
 */
package com.zalmevel.app.imlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class TopMenuUnReadMsgBean implements Parcelable {
    // 排序，按时间来，时间为0的在最下
    private int order;
    /**
     * 子标题
     */
    private String subtitle;
    /**
     * 分组 MsgCountManager.UN_READ_TYPE_NAME_SECRET
     */
    private String group;
    /**
     * 未读消息数
     */
    private int count;
    /**
     * 消息时间
     */
    private long time;
    /**
     * 是否是顶置会话，为1时，在消息会话最上面显示，取值范围：0，1，2 ; 1为顶置，2取消顶置
     * com.zalmevel.app.imlib.domain.SysSetTopType
     */
    private int top_status;
    /**
     * 消息状态 是否免打扰,取值范围：0，1，2 ; 0 不免打扰；1 全部接收； 2 拒绝接受消息
     * com.zalmevel.app.imlib.domain.SysDisturbType
     */
    private int reminder;

    /**
     * No-argument constructor for building an entry through the setters.
     */
    public TopMenuUnReadMsgBean() {
    }

    public void readFromParcel(Parcel source) {
        // Reads in writeToParcel's order: two strings, an int, a long, then two ints.
        this.subtitle = source.readString();
        this.group = source.readString();
        this.count = source.readInt();
        this.time = source.readLong();
        this.top_status = source.readInt();
        this.reminder = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes six fields; order is left out, so an instance rebuilt from the parcel has order
        // 0.
        dest.writeString(this.subtitle);
        dest.writeString(this.group);
        dest.writeInt(this.count);
        dest.writeLong(this.time);
        dest.writeInt(this.top_status);
        dest.writeInt(this.reminder);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected TopMenuUnReadMsgBean(Parcel in) {
        // Uses readFromParcel so the read sequence is defined once.
        this.readFromParcel(in);
    }

    public static final Parcelable.Creator<TopMenuUnReadMsgBean> CREATOR = new Parcelable.Creator<TopMenuUnReadMsgBean>() {
        @Override
        public TopMenuUnReadMsgBean createFromParcel(Parcel source) {
            return new TopMenuUnReadMsgBean(source);
        }

        @Override
        public TopMenuUnReadMsgBean[] newArray(int size) {
            return new TopMenuUnReadMsgBean[size];
        }
    };

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getTop_status() {
        return top_status;
    }

    public void setTop_status(int top_status) {
        this.top_status = top_status;
    }

    public int getReminder() {
        return reminder;
    }

    public void setReminder(int reminder) {
        this.reminder = reminder;
    }

    @Override
    public String toString() {
        // Prints every field except order.
        return "TopMenuUnReadMsgParam{" +
            "subtitle='" + subtitle + '\'' +
            ", group='" + group + '\'' +
            ", count=" + count +
            ", time=" + time +
            ", top_status=" + top_status +
            ", reminder=" + reminder +
            '}';
    }
}
