/*
 * Tests feature bits in a numeric flag, given either as a decimal string or as a long, with both
 * public checks going through enabled. Both masks are 2, so the two checks read the same bit.
 */
package com.zalmevel.app.imlib.constant;

import android.text.TextUtils;

public class EnableFlagMask {
    /**
     * 自定义系统组：会聊
     * */
    public static final long MASK_CUSTOM_SYSGROUP = 2L;

    /**
     * 音视频
     * */
    public static final long MASK_AV_CALL = 2L;

    public static boolean isAvCallEnabled(String flag) {
        try {
            // Null or empty text returns false. Non-numeric text makes parseLong throw, which is
            // caught and printed and also yields false.
            if (TextUtils.isEmpty(flag)) {
                return false;
            }
            long num = Long.parseLong(flag);
            return EnableFlagMask.enabled(num, EnableFlagMask.MASK_AV_CALL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isCustomSysGroupEnabled(long flag) {
        return enabled(flag, MASK_CUSTOM_SYSGROUP);
    }

    private static boolean enabled(long value, long mask) {
        // True only when every bit of the mask is set: flag 6 with mask 2 gives true, and 5 gives
        // false.
        return (value & mask) == mask;
    }
}
