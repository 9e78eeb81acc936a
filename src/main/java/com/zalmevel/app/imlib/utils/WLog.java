/*
 * Wraps the XLog library. init sets one global level and sends every log both to logcat and to
 * dated files under a directory. The static helpers format a message and forward it at the chosen
 * level, so they depend on XLog having been configured by init. Helpers that take a tag put
 * "[tag]" in front of the message and pass the result through String.format. The overloads without
 * a tag hand the message and arguments to XLog unchanged.
 */
package com.zalmevel.app.imlib.utils;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.flattener.Flattener2;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy;
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;

public class WLog {
    /**
     * When isDebug is false the level is NONE, which silences every helper below.
     */
    public static void init(boolean isDebug, String logDir) {
        LogConfiguration config = new LogConfiguration.Builder()
                .logLevel(isDebug ? LogLevel.ALL : LogLevel.NONE)
                .tag("X")
                .build();

        Printer androidPrinter = new AndroidPrinter();
        Printer filePrinter = new FilePrinter.Builder(logDir)
                .flattener(new Flattener2() {
                    @Override
                    public CharSequence flatten(long timeMillis, int level, String tag, String message) {
                        // Each file line is laid out as time|short level name|tag|message.
                        return DateTimeUtils.getSimpleTimeDisplay(timeMillis) + "|" + LogLevel.getShortLevelName(level) + "|" + tag + "|" + message;
                    }
                })
                .cleanStrategy(new FileLastModifiedCleanStrategy(1000L * 3600 * 120))
                .fileNameGenerator(new DateFileNameGenerator())
                .build();

        XLog.init(config, androidPrinter, filePrinter);
    }

    /**
     * Pads a number below 10 with a leading zero, so 7 gives "07" and 12 stays "12".
     */
    private static String pad(int c) {
        if (c >= 10) {
            return String.valueOf(c);
        } else {
            return "0" + c;
        }
    }


    public static void v(String tag, String message, Object... args) {
        XLog.v(printLog(tag, message, args));
    }

    /**
     * The built "[tag]message" is used as the format string, so tag "Net", message "code %d" and
     * args {404} give "[Net]code 404". A stray '%' in the tag or the message is read as a format
     * specifier.
     */
    private static String printLog(String tag, String message, Object... args) {
        StringBuilder logMessage = new StringBuilder();
        logMessage.append("[").append(tag).append("]")
                .append(message);
        return String.format(logMessage.toString(), args);
    }

    public static void d(String tag, String message, Object... args) {
        XLog.d(printLog(tag, message, args));
    }

    public static void i(String tag, String message, Object... args) {
        XLog.i(printLog(tag, message, args));
    }

    public static void w(String tag, String message, Object... args) {
        XLog.w(printLog(tag, message, args));
    }

    public static void e(String tag, String message, Object... args) {
        XLog.e(printLog(tag, message, args));
    }

    public static void e(String tag, Throwable t) {
        XLog.e(tag, t);
    }

    /**
     * The message goes out without the "[tag]" prefix, and formatting of args is left to XLog.
     */
    public static void d(String message, Object... args) {
        XLog.d(message, args);
    }

    public static void e(String message, Object... args) {
        XLog.e(message, args);
    }

    public static void stackTrace(String tab, String content) {

        StringBuilder builder = new StringBuilder();
        builder.append("[ ").append(tab).append(" ] ").append(content);
        StackTraceElement[] ste = Thread.currentThread().getStackTrace();
        // At most three frames are appended, those at indices 3 to 5, and Math.min keeps the loop
        // inside shorter traces.
        int line = Math.min(6, ste.length);
        for (int i = 3; i < line; i++) {
            StackTraceElement s = ste[i];
            builder.append("\n\tat ").append(s.getClassName()).append(".").append(s.getMethodName())
                    .append("(").append(s.getFileName()).append(":").append(s.getLineNumber()).append(")");
        }

        XLog.d(builder.toString());

    }
}
