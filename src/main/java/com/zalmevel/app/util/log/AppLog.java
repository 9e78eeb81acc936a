/*
 * Static logging front end. init replaces the debug flag, the configuration and the printer. Every
 * call goes through print, which filters by level, turns throwables into text with the configured
 * formatter and hands the line to the printer.
 */
package com.zalmevel.app.util.log;

import android.util.Log;

import com.zalmevel.app.util.log.printer.AndroidPrinter;

/**
 * The app's log. Messages below the configured level are dropped; a message without a tag uses the
 * configured tag.
 */
public class AppLog {

    /**
     * Until init, the lowest level is Integer.MIN_VALUE, so every message prints, tagged AppLog.
     */
    private static LogConfiguration configuration = new LogConfiguration.Builder().build();
    private static AndroidPrinter printer = new AndroidPrinter();
    private static boolean isDebug;

    /**
     * A null config or printer keeps the current one, so init(debug, null, null) changes only the
     * debug flag.
     */
    public static void init(boolean debug, LogConfiguration config, AndroidPrinter androidPrinter) {
        isDebug = debug;
        if (config != null) configuration = config;
        if (androidPrinter != null) printer = androidPrinter;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static void d(Object msg) {
        print(Log.DEBUG, configuration.tag, msg);
    }

    public static void d(String tag, Object msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void i(Object msg) {
        print(Log.INFO, configuration.tag, msg);
    }

    public static void i(String tag, Object msg) {
        print(Log.INFO, tag, msg);
    }

    public static void w(String tag, Object msg) {
        print(Log.WARN, tag, msg);
    }

    public static void e(Object msg) {
        print(Log.ERROR, configuration.tag, msg);
    }

    public static void e(String tag, Object msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void json(String tag, String json) {
        print(Log.DEBUG, tag, configuration.jsonFormatter.format(json));
    }

    private static void print(int level, String tag, Object msg) {
        // Levels follow the android.util.Log order. For example, with logLevel Log.WARN (5), a
        // DEBUG (3) message returns here.
        if (level < configuration.logLevel) return;
        String text;
        if (msg instanceof Throwable) {
            text = configuration.throwableFormatter.format((Throwable) msg);
        } else {
            text = String.valueOf(msg);
        }
        printer.println(level, tag == null ? configuration.tag : tag, text);
    }
}
