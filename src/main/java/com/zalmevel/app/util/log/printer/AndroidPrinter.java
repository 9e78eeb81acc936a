package com.zalmevel.app.util.log.printer;

import android.util.Log;

/**
 * Prints log lines to logcat, splitting messages longer than logcat's line limit.
 */
public class AndroidPrinter {
    private static final int MAX_CHUNK = 4000;

    public void println(int level, String tag, String msg) {
        if (msg == null) msg = "null";
        for (int i = 0; i < msg.length() || i == 0; i += MAX_CHUNK) {
            Log.println(level, tag, msg.substring(i, Math.min(msg.length(), i + MAX_CHUNK)));
            if (msg.isEmpty()) break;
        }
    }
}
