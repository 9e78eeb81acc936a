package com.zalmevel.app.imlib.utils;

import android.text.TextUtils;

import com.zalmevel.app.imlib.domain.LatLng;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;

/** Small helpers of the IM library. */
public final class CommonUtils {
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private CommonUtils() {
    }

    /** Baidu (BD-09) coordinates to GCJ-02, as map thumbnails need them. */
    public static LatLng bdDecrypt(double bdLat, double bdLon) {
        double x = bdLon - 0.0065;
        double y = bdLat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
    }

    public static int compare(long a, long b) {
        return Long.compare(a, b);
    }

    /** Stack trace of e as text, for the log. */
    public static String convertException(Exception e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /** The number in s, 0 when s is empty or not a number. */
    public static long parseLong(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The number in s, 0 when s is empty or not a number. */
    public static int parseInt(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Null-safe equality. */
    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
