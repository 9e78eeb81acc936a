/*
 * Turns each byte into two characters, high nibble first, so 0xAF becomes "af"; null gives "".
 */
package com.zalmevel.app.util.des;

/**
 * Bytes as lower-case hexadecimal text.
 */
public class Hex {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String encodeHexStr(byte[] data) {
        if (data == null) return "";
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The mask after the shift drops the sign bits that a negative byte carries.
            out[2 * i] = DIGITS[(data[i] >> 4) & 0x0F];
            out[2 * i + 1] = DIGITS[data[i] & 0x0F];
        }
        return new String(out);
    }
}
