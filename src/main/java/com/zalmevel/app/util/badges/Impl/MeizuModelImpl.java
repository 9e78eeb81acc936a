/*
 * Badge model whose setter always throws an Exception with the message "not support : meizu", so
 * it never applies a badge.
 */
package com.zalmevel.app.util.badges.Impl;

import android.app.Application;
import android.app.Notification;

public class MeizuModelImpl implements IconBadgeNumModel {

    private static final String NOTIFICATION_ERROR = "not support : meizu";

    @Override
    public Notification setIconBadgeNum(Application context, Notification notification, int number) throws Exception {
        throw new Exception(NOTIFICATION_ERROR);
    }
}
