/*
 * Runs an action once notifications are allowed, asking for POST_NOTIFICATIONS on the current
 * activity when they are not. requestPermission asks at every call. requestPermissionWithTimeCheck
 * stores the time of its last ask in AppCacheUtils and asks again only after a week.
 */
package com.zalmevel.app.util.utils;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;

/**
 * The notification permission (Android 13+): runs the action at once when notifications are
 * allowed, otherwise asks for them first on the current screen.
 */
public class NotificationPermissionUtils {

    private static final String KEY_LAST_ASK = "KEY_NOTIFICATION_PERMISSION_LAST_ASK";
    /** Asking on its own (requestPermissionWithTimeCheck) happens at most once a week. */
    private static final long ASK_INTERVAL = 7L * 24 * 60 * 60 * 1000;

    public static boolean isEnabled() {
        return NotificationManagerCompat.from(UtilContext.getApp()).areNotificationsEnabled();
    }

    public static void requestPermission(final Runnable onGranted) {
        // Below Android 13 notifications need no runtime permission, so the action runs at once.
        if (isEnabled() || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (onGranted != null) onGranted.run();
            return;
        }
        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        // With no current activity nothing is asked and the action is not run.
        if (activity == null) return;
        new EMobilePermission()
                .setContext(activity)
                .setRemindMsg(LanguageUtil.getTextFromId("207702", "开启通知权限，以便及时收到消息提醒"))
                .setPermission(Manifest.permission.POST_NOTIFICATIONS)
                .setCallBack(new PermissionCallBack() {
                    @Override
                    public void onAllGrant() {
                        if (onGranted != null) onGranted.run();
                    }

                    // On denial the action is dropped.
                    @Override
                    public void onAtLeastOneDeny(String... deniedPermissions) {
                    }
                })
                .request();
    }

    public static void requestPermissionWithTimeCheck(Runnable onGranted) {
        if (isEnabled()) {
            if (onGranted != null) onGranted.run();
            return;
        }
        long now = System.currentTimeMillis();
        // A missing timestamp reads as 0, so the first call asks. If the last ask was 3 days ago,
        // 3 days is under the 7-day interval and the call returns without running the action.
        if (now - AppCacheUtils.get(KEY_LAST_ASK, 0L) < ASK_INTERVAL) return;
        // The time is saved before asking, so even a denial starts a new week without asking.
        AppCacheUtils.putLong(KEY_LAST_ASK, now);
        requestPermission(onGranted);
    }
}
