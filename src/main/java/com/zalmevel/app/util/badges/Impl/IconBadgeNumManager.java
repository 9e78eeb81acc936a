/*
 * Chooses a badge strategy from the ROM the app runs on and hands the count to it through one
 * singleton. Vivo and Meizu use their own model classes. Xiaomi writes the count into the given
 * notification. Any other ROM broadcasts the count together with the app's package and launcher
 * activity class. Every strategy returns the notification for the caller to post.
 */
package com.zalmevel.app.util.badges.Impl;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;

import com.blankj.utilcode.util.RomUtils;

/**
 * Sets the launcher icon badge with the strategy of the phone's ROM: Vivo and Meizu have their
 * own; Xiaomi shows the count of the notification it is given; other launchers get the common
 * BADGE_COUNT_UPDATE broadcast.
 */
public class IconBadgeNumManager {

    private static final IconBadgeNumManager INSTANCE = new IconBadgeNumManager();

    public static IconBadgeNumManager getInstance() {
        return INSTANCE;
    }

    /**
     * A new strategy is built on each call. Checks run in order, so the first matching ROM
     * decides.
     */
    private IconBadgeNumModel model() {
        if (RomUtils.isVivo()) return new VIVOModelImpl();
        if (RomUtils.isMeizu()) return new MeizuModelImpl();
        if (RomUtils.isXiaomi()) return new IconBadgeNumModel() {
            @Override
            public Notification setIconBadgeNum(Application context, Notification notification, int num) {
                // A null notification is returned untouched, so no badge is set on Xiaomi.
                if (notification != null) notification.number = num;
                return notification;
            }
        };
        return new IconBadgeNumModel() {
            @Override
            public Notification setIconBadgeNum(Application context, Notification notification, int num) {
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                ComponentName component = launch == null ? null : launch.getComponent();
                // If the app has no launcher activity, no broadcast is sent because the class name
                // is unknown.
                if (component == null) return notification;
                Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                intent.putExtra("badge_count", num);
                intent.putExtra("badge_count_package_name", context.getPackageName());
                intent.putExtra("badge_count_class_name", component.getClassName());
                context.sendBroadcast(intent);
                return notification;
            }
        };
    }

    /**
     * Throws whatever the chosen strategy throws, since the method declares Exception.
     */
    public Notification setIconBadgeNum(Application context, Notification notification, int count) throws Exception {
        return model().setIconBadgeNum(context, notification, count);
    }
}
