/*
 * Formats a message with String.format and writes it through LogUtils under the single
 * SelectUserLogger tag, at debug level via log or error level via loge.
 */
package com.zalmevel.app.businesskit.module.employee.select;

import com.zalmevel.app.imlib.utils.LogUtils;

public class SelectUserLogger {
    public static final String TAG = "SelectUserLogger";

    public static void log(String format, Object... args) {
        LogUtils.d(TAG, String.format(format, args));
    }

    public static void loge(String format, Object... args) {
        LogUtils.e(TAG, String.format(format, args));
    }
}
