/*
 * Sets the launcher icon badge count, either directly or after gating on a phone type string.
 * setBadgeNumByType checks once, by reflection, whether a system property is present and caches
 * the outcome in a static flag. setBadgeNum passes the count to IconBadgeNumManager. When
 * RomUtils.isXiaomi() is true, it first builds a notification carrying the number and posts it
 * afterwards. Exceptions are caught and printed, so callers never see a failure.
 */
package com.zalmevel.app.util.badges;

import android.app.Notification;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.Utils;
import com.zalmevel.app.util.badges.Impl.IconBadgeNumManager;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.notification.NotificationHelper;
import com.zalmevel.app.util.notification.util.AppNotificationUtils;
import com.zalmevel.app.util.notification.util.ChannelConfig;

import java.lang.reflect.Method;

public class IconBadgesHelper {
    /**
     * 判断华为手机的标识
     * 0：未判断
     * 1：非华为手机
     * 2：华为手机
     */
    private static int isHuaWeiMobile = 0;


    /**
     * 根据不同的手机设置不同的角标规则
     * @param count
     * @param phone_type
     */
    public static void setBadgeNumByType(int count, String phone_type){
        // A null or empty phone_type skips all gating and sets the badge directly.
        if(TextUtils.isEmpty(phone_type)){
            setBadgeNum(count);
            return;
        }
        // If the manufacturer string is empty, nothing is set.
        if(TextUtils.isEmpty(Build.MANUFACTURER)){
            return;
        }
        if (phone_type.equals("huawei")) {
            if (isHuaWeiMobile == 0) {
                // The flag is marked as checked before the lookup, so a thrown exception leaves it
                // at 1 and later calls skip the lookup.
                isHuaWeiMobile = 1;
                try {
                    Class SystemProperties = Class.forName("android.os.SystemProperties");
                    // 参数类型
                    Class[] paramTypes = {String.class};
                    Method get = SystemProperties.getDeclaredMethod("get", paramTypes);
                    // 参数
                    Object[] params = {"ro.build.version.emui"};
                    // Invoked as a static method. A non-empty result for ro.build.version.emui
                    // moves the flag to 2.
                    String emuiVersion = (String) get.invoke(SystemProperties, params);
                    if (!TextUtils.isEmpty(emuiVersion)) {
                        isHuaWeiMobile = 2;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // For phone_type "huawei", the badge is set only when the flag is 2.
            if (isHuaWeiMobile == 2) {
                // 华为平台
                setBadgeNum(count);
            }
        }else if("xiaomi".equals(phone_type)){

        }
    }


    public static void setBadgeNum(int count){
        try {
            IconBadgeNumManager instance = IconBadgeNumManager.getInstance();
            // Stays null unless RomUtils.isXiaomi() is true, and the null is passed on to the
            // manager as is.
            Notification notification = null;
            boolean isXiaomi = RomUtils.isXiaomi();
            if (isXiaomi) {
                notification = AppNotificationUtils.getNotification(ChannelConfig.DEFAULT_CHANNEL_CONFIG, new Utils.Consumer<NotificationCompat.Builder>() {
                    @Override
                    public void accept(NotificationCompat.Builder notificationBuilder) {
                        NotificationHelper.setBuilder(notificationBuilder)
                                .setOngoing(false)
                                .setNumber(count)
                                .setContentText(LanguageUtil.getTextFromId("207651", "您收到了一条角标通知"));
                    }
                });
            }
            // The manager receives the notification, possibly null, before it is posted below.
            instance.setIconBadgeNum(Utils.getApp(), notification, count);

            if (notification != null) {
                // Posted with a null tag and the fixed id 1112, so each call replaces the earlier
                // badge notification instead of adding another.
                NotificationManagerCompat.from(Utils.getApp()).notify(null, 1112, notification);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
