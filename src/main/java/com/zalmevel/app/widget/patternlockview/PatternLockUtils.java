/*
 * Stores the unlock pattern as a hex SHA-1 of its cell string and keeps a wrong-attempt counter,
 * both in the SPUtils preference file named by SP_NAME. Patterns turn into a string of cell
 * indexes, the string is hashed, and the hash is saved or compared, so the cells themselves are
 * never stored. The counter is only read and written here; callers decide when to raise or reset
 * it.
 */
package com.zalmevel.app.widget.patternlockview;

import com.blankj.utilcode.util.SPUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Keeps the unlock pattern (as a SHA-1 of its cells) and the count of wrong tries in the app's preferences.
 */
public class PatternLockUtils {
    private static final String SP_NAME = "pattern_lock";
    private static final String KEY_PATTERN_SHA1 = "pattern_sha1";
    private static final String KEY_ERROR_TIMES = "pattern_error_times";

    private static SPUtils sp() {
        return SPUtils.getInstance(SP_NAME);
    }

    /** "012" style string of the cells' indexes (row * 3 + column). */
    public static String patternToString(List<PatternView.Cell> pattern) {
        if (pattern == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (PatternView.Cell cell : pattern) {
            // Each cell becomes one digit 0 to 8; the cells (0,0), (1,1), (2,2) give "048".
            sb.append(cell.getRow() * 3 + cell.getColumn());
        }
        return sb.toString();
    }

    public static String patternToSha1String(List<PatternView.Cell> pattern) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] hash = digest.digest(patternToString(pattern).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // Each byte becomes two lowercase hex digits, so the 20-byte digest gives a
                // 40-character string.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide SHA-1, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public static void setPattern(List<PatternView.Cell> pattern) {
        sp().put(KEY_PATTERN_SHA1, patternToSha1String(pattern));
    }

    public static boolean hasPattern() {
        return !sp().getString(KEY_PATTERN_SHA1, "").isEmpty();
    }

    public static boolean isPatternCorrect(List<PatternView.Cell> pattern) {
        String saved = sp().getString(KEY_PATTERN_SHA1, "");
        // An empty stored value means no pattern is set, and then every input counts as wrong.
        return !saved.isEmpty() && saved.equals(patternToSha1String(pattern));
    }

    /**
     * Removing both keys also resets the error count, so the next setup starts from zero tries.
     */
    public static void clearAllPattern() {
        sp().remove(KEY_PATTERN_SHA1);
        sp().remove(KEY_ERROR_TIMES);
    }

    public static int getErrorPswTimes() {
        return sp().getInt(KEY_ERROR_TIMES, 0);
    }

    public static void setErrorPswTimes(int times) {
        sp().put(KEY_ERROR_TIMES, times);
    }
}
