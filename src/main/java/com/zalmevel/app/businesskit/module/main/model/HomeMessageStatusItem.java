/*
 * Immutable pair of an unread count and an update timestamp for one home message entry.
 */
package com.zalmevel.app.businesskit.module.main.model;

public class HomeMessageStatusItem {

    public final int unreadCount;

    public final long updateTime;

    public HomeMessageStatusItem(int unreadCount, long updateTime) {
        this.unreadCount = unreadCount;
        this.updateTime = updateTime;
    }
}
