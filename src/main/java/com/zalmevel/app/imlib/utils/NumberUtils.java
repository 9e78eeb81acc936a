/*
 * Parses decimal text into long or int after trimming whitespace, and the one-argument forms
 * default to 0.
 */
package com.zalmevel.app.imlib.utils;

/** Number parsing that never throws: text that is not a number gives the default. */
public final class NumberUtils {
    private NumberUtils() {
    }

    public static long toLong(String s) {
        return toLong(s, 0L);
    }

    public static long toLong(String s, long defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            // Trimming lets " 42 " parse as 42, while "4.2", an empty string or a value beyond the
            // type's range throws and so gives defaultValue.
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int toInt(String s) {
        return toInt(s, 0);
    }

    public static int toInt(String s, int defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
