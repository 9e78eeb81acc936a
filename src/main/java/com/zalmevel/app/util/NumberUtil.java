/*
 * Turns text into int, long, float or double, and each type has a one-argument form that passes 0
 * as the default. Text is trimmed before parsing. The int and long parsers make a second attempt
 * through Double.parseDouble, so "3.7" becomes 3 and "1e3" becomes 1000. A value past the type's
 * range is clamped by the narrowing cast, so "1e10" gives Integer.MAX_VALUE. Text that neither
 * parser accepts, including "" after trimming, returns the default.
 */
package com.zalmevel.app.util;

/**
 * Lenient number parsing: null, blank or malformed text gives the default (0 unless given).
 */
public class NumberUtil {

    public static int parseInt(String value) {
        return parseInt(value, 0);
    }

    public static int parseInt(String value, int defaultValue) {
        if (value == null) return defaultValue;
        try {
            // Fails on any fraction or exponent, and that failure sends control to the decimal
            // fallback below.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            try {
                // The cast drops the fraction toward zero, so "-2.9" gives -2.
                return (int) Double.parseDouble(value.trim());
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    public static long parseLong(String value) {
        return parseLong(value, 0L);
    }

    public static long parseLong(String value, long defaultValue) {
        if (value == null) return defaultValue;
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(value.trim());
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    public static float parseFloat(String value) {
        return parseFloat(value, 0f);
    }

    public static float parseFloat(String value, float defaultValue) {
        if (value == null) return defaultValue;
        try {
            // There is no second attempt here because Float.parseFloat already accepts decimals
            // and exponents.
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double parseDouble(String value) {
        return parseDouble(value, 0d);
    }

    public static double parseDouble(String value, double defaultValue) {
        if (value == null) return defaultValue;
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
