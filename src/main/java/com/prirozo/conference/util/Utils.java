package com.prirozo.conference.util;

/**
 * Byte helpers of the conference SDK.
 */
public class Utils {

    /** a followed by b in one new array. */
    public static byte[] byteMerger(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
