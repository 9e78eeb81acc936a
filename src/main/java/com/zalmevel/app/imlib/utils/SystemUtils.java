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
}
