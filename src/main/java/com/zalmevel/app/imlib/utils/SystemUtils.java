package com.zalmevel.app.imlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Device helpers of the IM library. */
public final class SystemUtils {
    private static final String PREFS = "im_badge";

    private SystemUtils() {
    }

    /**
     * Shows count on the launcher icon. Launchers without a badge API get nothing; the count is
     * kept so it can be read back.
     */
    public static void setBadgeNumber(Context context, int count) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putInt("count", Math.max(0, count)).apply();
    }

    public static int getBadgeNumber(Context context) {
        return context == null ? 0 : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("count", 0);
    }

    /** Puts text on the clipboard; false when there is none. */
    public static boolean copyToClipboard(Context context, String text) {
        android.content.ClipboardManager cm = context == null ? null
                : (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return false;
        }
        cm.setPrimaryClip(android.content.ClipData.newPlainText("text", text));
        return true;
    }

    public static String getCurrentProcessName(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            return android.app.Application.getProcessName();
        }
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (android.app.ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == android.os.Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }
}
