/*
 * A mutable record of one session with public fields and no validation. toString prints only the
 * title, a shortened subtitle and the unread count.
 */
package com.zalmevel.app.imlib.db;

import android.text.TextUtils;

public class SessionEntity {
    public String id;
    public String cid;
    public String uid;
    public String title;
    public String subTitle;
    public String imagePath;
    public int unreadCount;
    public int top;
    public boolean disturb;
    public long groupId;
    public int groupMask;
    public int remindType;
    public long updateTime;
    public int sessionType;
    public String draft;
    public String draftReplyTarget;
    public int draftReplyType;
    /**
     * This defaults to -1, while every other numeric field starts at zero and the boolean at
     * false.
     */
    public int lastMsgReadStatus = -1;
    public String entityId;
    public String remindMsgId;
    public long sysGroupId;

    /**
     * A null or empty subtitle prints as empty; for example, "abcdefghijkl" prints as
     * "abcdefghij".
     */
    @Override
    public String toString() {
        // the subtitle is cut to at most 10 characters
        return "\n{title: " + this.title + ", sub_title: " + (TextUtils.isEmpty(this.subTitle) ? "" : this.subTitle.substring(0, Math.min(10, this.subTitle.length()))) + ", unreadCount: " + this.unreadCount + '}';
    }
}
