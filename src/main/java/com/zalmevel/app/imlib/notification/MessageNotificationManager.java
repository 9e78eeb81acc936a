/*
 * Posts chat message notifications and clears them. The public showNotification entry point
 * chooses a path from the content. Content with an icon string goes to GlideNotification. Content
 * with only a bitmap goes to the lower-level overload, which registers the high-importance message
 * channel on Android O and later and then builds and posts the notification. Ids come from the
 * current time of day, and the badge count is refreshed after every attempt.
 */
package com.zalmevel.app.imlib.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.zalmevel.app.imlib.R;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.language.LanguageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 消息提示管理
 */
public class MessageNotificationManager {

    public static final String CHANNEL_MESSAGE = "CHANNEL_MESSAGE";

    /**
     * Chat targets in first-seen order; a target's list index is its id in notificationId, and the
     * list is emptied together with all notifications in clearAllNotification.
     */
    private static final List<ChatTarget> notificationChatTargetList = new ArrayList<>();

    public static void showNotification(Context context, MessageNotificationContent content) {
        int uniqueId = getUniqueId();
        if (!TextUtils.isEmpty(content.getIcon())) {
            GlideNotification notification = new GlideNotification(context, uniqueId, content);
            notification.renderIcon();
        }else if (content.getBitmap() != null){
            // The bitmap held by content is passed on as the large icon.
            showNotification(context, content.getBitmap(), uniqueId, content.getTitle(), content.getContent(), content.getPendingIntent());
        }
        // This runs whether or not anything was posted, so content with neither an icon string nor
        // a bitmap shows nothing but still refreshes the badge.
        WeaverIMClient.getInstance().updateHwBadgeNumber();
    }

    public static int getUniqueId() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("HHmmssSSS", Locale.CHINA);
        // Reads the time of day as HHmmssSSS digits, so 13:45:07.123 gives 134507123, and the
        // largest value, 235959999, fits in an int. Ids repeat each day, and two calls in the same
        // millisecond get the same id; notify with an existing id replaces that notification.
        return Integer.parseInt(format.format(date));
    }

    public static void clearAllNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, not only message ones.
        notificationManager.cancelAll();
        notificationChatTargetList.clear();
    }

    public static void showNotification(Context context, Bitmap largeIcon, int id, String title, String description, PendingIntent pendingIntent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //唯一的渠道ID
            IGetBusinessKitService service = EmobileServiceLoader.load(IGetBusinessKitService.class);
            // The channel name comes from the business kit service when it loads, otherwise from a
            // fixed fallback. Creating the channel on every call is allowed, because Android keeps
            // an existing channel and only updates its name.
            String channelName = service == null ? "การแจ้งเตือนข้อความ" : service.getNotificationRemind(context);
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_MESSAGE, channelName, NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.GREEN);
            mChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(mChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_MESSAGE);
        if (largeIcon != null)
            builder.setLargeIcon(largeIcon);
        // With the detail setting off (it defaults to on), the title and text are replaced by the
        // app name and a generic localized line, so message content stays off the notification.
        if (!AppCacheUtils.get("KEY_NOTIFICATION_SHOW_DETAIL", true)) {
            IGetBusinessKitService service = EmobileServiceLoader.load(IGetBusinessKitService.class);
            title = service == null ? "eteams" : service.getAppName();
            description = LanguageUtil.getTextFromId("119510", "您收到一条消息");
        }

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        // The description is shown only through BigTextStyle; no plain content text is set.
        style.bigText(description);

        builder.setSmallIcon(R.drawable.ic_notification_small)  // 消息通知栏的小图标
                .setAutoCancel(true) // 点击后自动消失
                .setCategory(Notification.CATEGORY_MESSAGE) // 消息类别
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setStyle(style);
        Notification notification = builder.build();
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        notificationManagerCompat.notify(id, notification);
    }

    private static int notificationId(ChatTarget chatTarget) {
        if (!notificationChatTargetList.contains(chatTarget))
            notificationChatTargetList.add(chatTarget);
        return notificationChatTargetList.indexOf(chatTarget);
    }
}
