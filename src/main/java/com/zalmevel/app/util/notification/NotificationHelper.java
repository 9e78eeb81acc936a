package com.zalmevel.app.util.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.notification.util.AppNotificationUtils;
import com.zalmevel.app.util.notification.util.ChannelConfig;

/**
 * Posts simple text notifications that open the app when tapped.
 */
public class NotificationHelper {

    private static int sNextId = 2000;

    /** Fills in the app's icon and title on a builder; returns it for more settings. */
    public static NotificationCompat.Builder setBuilder(NotificationCompat.Builder builder) {
        Context context = UtilContext.getApp();
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(AppUtils.getAppName())
                .setAutoCancel(true);
        return builder;
    }

    public static void notifyMsg(String content) {
        notifyMsg(content, ChannelConfig.DEFAULT_CHANNEL_CONFIG);
    }

    public static void notifyMsg(final String content, ChannelConfig config) {
        final Context context = UtilContext.getApp();
        // The tap opens the app itself: from Android 12 on, a receiver reached by a notification
        // tap may not start an activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        final PendingIntent pendingIntent = intent == null ? null : PendingIntent.getActivity(context, sNextId,
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AppNotificationUtils.notify(sNextId++, config, new Utils.Consumer<NotificationCompat.Builder>() {
            @Override
            public void accept(NotificationCompat.Builder builder) {
                setBuilder(builder)
                        .setContentText(content)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                        .setContentIntent(pendingIntent);
            }
        });
    }
}
