/*
 * Event carrying one public unread count, stored as given to the constructor.
 */
package com.zalmevel.app.businesskit.event;

public class TopBadgeCountEvent {

    public TopBadgeCountEvent(int otherAllUnreadCount) {
        this.otherAllUnreadCount = otherAllUnreadCount;
    }

    public int otherAllUnreadCount;

}
