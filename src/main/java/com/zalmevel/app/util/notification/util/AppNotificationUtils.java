/*
 * Passes straight through to the utilcode NotificationUtils: getNotification builds a Notification
 * on the given channel and lets the consumer fill in the builder, and notify also posts it under
 * the id.
 */
package com.zalmevel.app.util.notification.util;

import android.app.Notification;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.NotificationUtils;
import com.blankj.utilcode.util.Utils;

/**
 * Builds notifications on a channel (the channel is created when needed).
 */
public class AppNotificationUtils {

    public static Notification getNotification(ChannelConfig config, Utils.Consumer<NotificationCompat.Builder> consumer) {
        return NotificationUtils.getNotification(config, consumer);
    }

    /**
     * Posting with an id that is already shown replaces that notification.
     */
    public static void notify(int id, ChannelConfig config, Utils.Consumer<NotificationCompat.Builder> consumer) {
        NotificationUtils.notify(id, config, consumer);
    }
}
