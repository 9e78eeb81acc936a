package com.zalmevel.app.businesskit.event;

/**
 * Posted when the unread sum of the pinned (top) conversations changes.
 */
public class TopConversationUnreadCountChangedEvent {
    public final int unreadCount;

    public TopConversationUnreadCountChangedEvent(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
