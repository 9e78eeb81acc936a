package com.zalmevel.app.imlib.utils;

import android.util.Log;

/** Log output of the IM library (android.util.Log under the caller's tag). */
public final class LogUtils {
    private static volatile boolean debug = true;

    private LogUtils() {
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void v(String tag, String msg) {
        if (debug) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void dTag(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    /** Logs the message with the stack of the call site. */
    public static void stackTrace(String tag, String msg) {
        Log.e(tag, String.valueOf(msg), new Throwable("stack trace"));
    }
}
