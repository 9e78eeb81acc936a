/*
 * Hashes the UTF-8 bytes of a string with MD5 and writes the 16 digest bytes as 32 lower-case hex
 * digits.
 */
package com.zalmevel.app.imkit.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 hex digest of a text (lower case), "" for null input.
 */
public class Md5 {

    public static String encodeByMd5(String str) {
        if (str == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xff makes each byte unsigned, so -1 prints as "ff" and 10 as "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any digest failure also yields "".
            return "";
        }
    }
}
