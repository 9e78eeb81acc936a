/*
 * Holds one row of the conversation list as mutable public fields, created either directly or
 * through CustomizeBuilder, which marks the result as a customized item. The customizedItem flag
 * decides identity: customized items are equal and hash by id, other items by chatTarget.
 * compareTo orders rows by sortType, then top, then by order (when both are customized) or by the
 * later of draftTime and updateTime. draftChanged moves those timestamps when the draft or its
 * reply target changes. writeToParcel and readFromParcel copy every field in one fixed sequence,
 * and both must keep it.
 */
package com.zalmevel.app.imlib.domain;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalmevel.app.imlib.callback.result.ExtInfo;
import com.zalmevel.app.imlib.model.WorkCondition;
import com.zalmevel.app.imlib.utils.CommonUtils;

import java.util.Objects;

/**
 * 会话列表的实例
 */
public class ConversationItem implements Comparable<ConversationItem>, Parcelable {
    public String id;
    public String title;
    public String subTitle;
    public String msgId; //最后一条消息id，唯一id
    public String remark;
    public ChatTarget chatTarget;
    public ChatDraft draft;
    public UIMessage draftReplyTarget;
    public int draftReplyType;
    public Uri image;
    /**
     * Set by draftChanged only while still 0, when a stored draft is replaced by one with
     * different content; sorting takes the larger of draftTime and updateTime, e.g. draftTime 500
     * and updateTime 300 sorts as 500.
     */
    public long draftTime;
    public long updateTime;
    public int unreadCount;//未读数
    public boolean showTime = true;
    public boolean showUnreadPoint; //that`s is tricky , if true, show a point , but no countNum
    public boolean disturb; //消息免打扰
    public String remindMsgId; //当群作为通知独立会话展示时，不被@消息的消息ID；当群不独立展示时，第一条被@消息ID。
    /**
     * Consulted only when both compared items are customized and share sortType and top; the
     * higher order sorts first.
     */
    public int order;
    public boolean needTop = true;
    public boolean showRightArrow; //若为true，则显示右箭头，点击时直接回调到列表
    public int remindType; //RemindType，@全员或@频道
    public int sessionType; //为2表示消息来自容器
    /**
     * Primary sort key; readFromParcel leaves it null when -1 was written, and a null sortType
     * skips the fixed-position rules in compareTo and falls through to the time comparison.
     */
    public ConversationSortType sortType = ConversationSortType.Default;
    public boolean calcUnreadCount = true;
    public String extra;

    /**
     * When true, equals and hashCode use id instead of chatTarget; build always sets it.
     */
    public boolean customizedItem;//自定义reply item

    /**
     * Three-state value where null means unknown; writeValue and readValue carry the null through
     * parceling.
     */
    public Boolean latestMsgReadStatus;

    public WorkState attendState;//考勤状态
    public SysInfo sysInfo;// 总开关以及各服务开关

    public boolean isCurrentTeam; // 当前team


    public WorkCondition workCondition; //其它端显示在线状态
    /**
     * Secondary sort key within the same sortType: a positive top larger than the other item's
     * sorts first.
     */
    public int top;

    public int topic; //子区
    public ExtInfo extInfo; //Content服的业务消息row标记

    public boolean isCustomizedItem() {
        return customizedItem;
    }


    /**
     * Assembles a customized row: the four constructor values are final, each setter returns this
     * for chaining, and build copies everything into a new ConversationItem.
     */
    public static class CustomizeBuilder {
        private final String id;//conversation的唯一id，用来做唯一标识。需要唯一。
        private final String title;
        private final String subTitle;
        private final Uri image; //对应conversation的图标icon
        private int unreadCount;//未读数
        private boolean disturb; //消息免打扰
        private boolean showUnreadPoint; //that`s is tricky , if true, show a point , but no countNum
        private ConversationSortType sortType = ConversationSortType.Default;
        private boolean calcUnreadCount = true;
        private boolean showRightArrow = false;
        private boolean showTime = true;
        private boolean needTop = true;
        private long updateTime;
        /**
         * Starts non-null (empty), so built items carry an empty extra unless extra(null) is
         * passed.
         */
        private String extra = "";
        private ChatTarget chatTarget;
        private int top;

        public CustomizeBuilder(String id, String title, String subTitle, Uri image) {
            this.id = id;
            this.title = title;
            this.subTitle = subTitle;
            this.image = image;
        }

        public CustomizeBuilder createChatTarget(ChatTarget chatTarget) {
            this.chatTarget = chatTarget;
            return this;
        }

        public CustomizeBuilder unreadCount(int unreadCount) {
            this.unreadCount = unreadCount;
            return this;
        }

        public CustomizeBuilder updateTime(long updateTime) {
            this.updateTime = updateTime;
            return this;
        }


        public CustomizeBuilder disturb(boolean disturb) {
            this.disturb = disturb;
            return this;
        }

        public CustomizeBuilder showUnreadPoint(boolean showUnreadPoint) {
            this.showUnreadPoint = showUnreadPoint;
            return this;
        }

        public CustomizeBuilder sortType(ConversationSortType sortType) {
            this.sortType = sortType;
            return this;
        }

        public CustomizeBuilder calcUnreadCount(boolean calcUnreadCount) {
            this.calcUnreadCount = calcUnreadCount;
            return this;
        }

        public CustomizeBuilder showRightArrow(boolean showRightArrow) {
            this.showRightArrow = showRightArrow;
            return this;
        }

        public CustomizeBuilder showTime(boolean showTime) {
            this.showTime = showTime;
            return this;
        }

        public CustomizeBuilder needTop(boolean needTop) {
            this.needTop = needTop;
            return this;
        }
        public CustomizeBuilder top(int top){
            this.top = top;
            return this;
        }

        public CustomizeBuilder extra(String extra) {
            this.extra = extra;
            return this;
        }

        /**
         * Fields the builder has no setter for, such as msgId, remark, draft and draftTime, keep
         * their defaults, so a built item sorts against plain rows by updateTime alone.
         */
        public ConversationItem build() {
            ConversationItem item = new ConversationItem();
            item.id = id;
            item.customizedItem = true;
            item.title = title;
            item.subTitle = subTitle;
            item.image = image;
            item.unreadCount = unreadCount;
            item.disturb = disturb;
            item.showUnreadPoint = showUnreadPoint;
            item.sortType = sortType;
            item.calcUnreadCount = calcUnreadCount;
            item.showRightArrow = showRightArrow;
            item.showTime = showTime;
            item.updateTime = updateTime;
            item.needTop = needTop;
            item.extra = extra;
            item.chatTarget = chatTarget;
            item.top = top;
            return item;
        }
    }


    /**
     * A negative result puts this item before o. With the same sortType, top decides first, then
     * order for two customized items, else the later timestamp; with different sortTypes,
     * fixedInTop goes before everything, fixedInBottom after, and Default between them.
     */
    @Override
    public int compareTo(ConversationItem o) {
        if (sortType == o.sortType) {
            if (top == o.top) {
                // order is never copied by the builder, so it stays 0 unless set directly; two
                // items with equal order compare as equal.
                if (customizedItem && o.customizedItem) {
                    if (order > o.order) {
                        return -1;
                    }
                    return order == o.order ? 0 : 1;
                } else {
                    // The other item's time is passed first: with this at 900 and o at 400 the
                    // call is compare(400, 900), so under an ascending comparator the more recent
                    // row sorts first.
                    return CommonUtils.compare(o.draftTime < o.updateTime ? o.updateTime : o.draftTime, draftTime < updateTime ? updateTime : draftTime);
                }
            } else if (top > 0 && top > o.top) {
                return -1;
            } else {
                return 1;
            }
        } else if (sortType == ConversationSortType.fixedInTop) {
            return -1;
        } else if (sortType == ConversationSortType.Default) {
            if (o.sortType == ConversationSortType.fixedInTop) {
                return 1;
            } else if (o.sortType == ConversationSortType.fixedInBottom) {
                return -1;
            }
        } else if (sortType == ConversationSortType.fixedInBottom) {
            return 1;
        }
        // Reached by Default against null and by a null sortType against any non-null type.
        return CommonUtils.compare(o.draftTime < o.updateTime ? o.updateTime : o.draftTime, draftTime < updateTime ? updateTime : draftTime);
    }

    /**
     * Depends on id for customized items and on chatTarget otherwise.
     */
    @Override
    public int hashCode() {
        // Must stay in step with equals: a null id hashes to 0, matching TextUtils.equals treating
        // two null ids as equal.
        if (customizedItem) {
            return id == null ? 0 : id.hashCode();
        }
        if (chatTarget == null) {
            return -1;
        }
        return chatTarget.hashCode();
    }

    /**
     * Identity follows customizedItem on this side: a customized item compares ids through
     * TextUtils.equals, which accepts two nulls; a plain item needs a non-null chatTarget equal to
     * the other's, so one without chatTarget equals no object.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ConversationItem) {
            if (customizedItem) {
                return TextUtils.equals(id, ((ConversationItem) obj).id);
            } else if (chatTarget != null && chatTarget.equals(((ConversationItem) obj).chatTarget)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Leaves fields at their declared defaults: sortType Default, and showTime, needTop and
     * calcUnreadCount true.
     */
    public ConversationItem() {

    }

    /**
     * Used by CREATOR; delegates to readFromParcel so both paths share one read sequence.
     */
    protected ConversationItem(Parcel in) {
        readFromParcel(in);
    }


    /**
     * Records a new draft and reply target and reports whether the row needs refreshing. Returns
     * false when neither draft nor reply changed, or when both drafts exist and their content
     * matches; otherwise it stores newDraft and returns true.
     */
    public boolean draftChanged(ChatDraft newDraft,UIMessage replyTarget,int replyType) {
        if (Objects.equals(draft, newDraft)) {//草稿没有变化
            boolean shouldChangeDraft = false;
            if (draftReplyTarget == null && replyTarget != null) {//回复从空变成非空
                shouldChangeDraft = true;
            } else if (draftReplyTarget != null && replyTarget == null) {//回复从非空变成空
                shouldChangeDraft = true;
            } else if (draftReplyTarget != null && replyTarget != null) {//回复都非空
                if (!TextUtils.equals(draftReplyTarget.id,replyTarget.id)
                        || draftReplyType != replyType) {
                    shouldChangeDraft = true;
                }
            }
            if (!shouldChangeDraft) {
                return false;
            }
        }

        // Stored before the content check below, so a reply change is kept even when the method
        // then returns false for matching content.
        draftReplyTarget = replyTarget;
        draftReplyType = replyType;

        if (!Objects.equals(draft, newDraft)) {
            if (newDraft != null && draft != null) {//新旧草稿都存在时，内容一致则不算变化
                // draft.content must be non-null here since equals is called on it; on a match the
                // old draft object stays in the field.
                if (draft.content.equals(newDraft.content)) {
                    return false;
                }
                // Stamped once, on the first content change of an existing draft; a draft going
                // from null to set, or from set to null, leaves draftTime unchanged.
                if (draftTime == 0) {
                    draftTime = System.currentTimeMillis();
                }
            }
        } else {
            // Only a reply-target change with an unchanged draft reaches here, moving updateTime
            // to now so the row re-sorts.
            updateTime = System.currentTimeMillis();
        }
        draft = newDraft;
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order and types must match readFromParcel field by field; a new field has to go in at the
     * same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeParcelable(this.chatTarget, flags);
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.remark);
        dest.writeString(this.msgId);
        dest.writeParcelable(this.draft, flags);
        dest.writeParcelable(this.draftReplyTarget, flags);
        dest.writeInt(this.draftReplyType);
        dest.writeParcelable(this.image, flags);
        dest.writeLong(this.updateTime);
        dest.writeInt(this.unreadCount);
        dest.writeInt(this.order);
        dest.writeByte(this.showUnreadPoint ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disturb ? (byte) 1 : (byte) 0);
        dest.writeString(this.remindMsgId);
        dest.writeInt(this.remindType);
        dest.writeInt(this.sessionType);
        dest.writeByte(this.showRightArrow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showTime ? (byte) 1 : (byte) 0);
        dest.writeByte(this.needTop ? (byte) 1 : (byte) 0);
        dest.writeByte(this.calcUnreadCount ? (byte) 1 : (byte) 0);
        // Written as an ordinal, or -1 for null, so reordering the ConversationSortType constants
        // changes how parceled values read back.
        dest.writeInt(this.sortType == null ? -1 : this.sortType.ordinal());
        dest.writeString(this.extra);
        dest.writeByte(this.customizedItem ? (byte) 1 : (byte) 0);
        dest.writeValue(this.latestMsgReadStatus);
        dest.writeParcelable(this.attendState, flags);
        dest.writeParcelable(this.sysInfo, flags);
        dest.writeInt(this.top);
        dest.writeParcelable(this.workCondition,flags);
        dest.writeParcelable(this.extInfo,flags);
        dest.writeLong(this.draftTime);
        dest.writeInt(this.topic);
        dest.writeByte(this.isCurrentTeam ? (byte) 1 : (byte) 0);
    }

    /**
     * Overwrites every field of this instance in the writeToParcel sequence; reading in another
     * order shifts all later values.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readString();
        this.chatTarget = source.readParcelable(ChatTarget.class.getClassLoader());
        this.title = source.readString();
        this.subTitle = source.readString();
        this.remark = source.readString();
        this.msgId = source.readString();
        this.draft = source.readParcelable(ChatDraft.class.getClassLoader());
        this.draftReplyTarget = source.readParcelable(UIMessage.class.getClassLoader());
        this.draftReplyType = source.readInt();
        this.image = source.readParcelable(Uri.class.getClassLoader());
        this.updateTime = source.readLong();
        this.unreadCount = source.readInt();
        this.order = source.readInt();
        this.showUnreadPoint = source.readByte() != 0;
        this.disturb = source.readByte() != 0;
        this.remindMsgId = source.readString();
        this.remindType = source.readInt();
        this.sessionType = source.readInt();
        this.showRightArrow = source.readByte() != 0;
        this.showTime = source.readByte() != 0;
        this.needTop = source.readByte() != 0;
        this.calcUnreadCount = source.readByte() != 0;
        int tmpSortType = source.readInt();
        // values()[ordinal] throws for an ordinal outside the enum's range, e.g. 3 with three
        // constants.
        this.sortType = tmpSortType == -1 ? null : ConversationSortType.values()[tmpSortType];
        this.extra = source.readString();
        this.customizedItem = source.readByte() != 0;
        this.latestMsgReadStatus = (Boolean) source.readValue(Boolean.class.getClassLoader());
        this.attendState = source.readParcelable(WorkState.class.getClassLoader());
        this.sysInfo = source.readParcelable(SysInfo.class.getClassLoader());
        this.top = source.readInt();
        this.workCondition = source.readParcelable(WorkCondition.class.getClassLoader());
        this.extInfo = source.readParcelable(ExtInfo.class.getClassLoader());
        this.draftTime = source.readLong();
        this.topic = source.readInt();
        this.isCurrentTeam = source.readByte() != 0;
    }

    /**
     * Parcelable factory that rebuilds items through the protected constructor.
     */
    public static final Creator<ConversationItem> CREATOR = new Creator<ConversationItem>() {
        @Override
        public ConversationItem createFromParcel(Parcel source) {
            return new ConversationItem(source);
        }

        @Override
        public ConversationItem[] newArray(int size) {
            return new ConversationItem[size];
        }
    };
}
