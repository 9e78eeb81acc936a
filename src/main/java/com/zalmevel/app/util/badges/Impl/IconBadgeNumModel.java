/*
 * Contract for a badge setter that applies a count, with an optional notification, and may throw
 * on failure.
 */
package com.zalmevel.app.util.badges.Impl;

import android.app.Application;
import android.app.Notification;

public interface IconBadgeNumModel {
    public Notification setIconBadgeNum(Application context, Notification notification, int num) throws Exception;
}
