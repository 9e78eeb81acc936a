package com.zalmevel.app.util.utils;

import android.os.Build;

import com.blankj.utilcode.util.RomUtils;

/**
 * Which vendor push service the device has: sys_emui (Huawei), sys_honor, sys_miui (Xiaomi),
 * sys_oppo, sys_vivo, sys_google (a phone with Google services), or sys_other.
 */
public class PushUtils {

    public static String getSystem() {
        try {
            if ("HONOR".equalsIgnoreCase(Build.MANUFACTURER) && !RomUtils.isHuawei()) return "sys_honor";
            if (RomUtils.isHuawei()) return "sys_emui";
            if (RomUtils.isXiaomi()) return "sys_miui";
            if (RomUtils.isOppo() || RomUtils.isOneplus()) return "sys_oppo";
            if (RomUtils.isVivo()) return "sys_vivo";
            if (RomUtils.isGoogle()) return "sys_google";
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "sys_other";
    }
}
