package com.zalmevel.app.util.utils;

import android.os.Build;

import com.blankj.utilcode.util.RomUtils;

/**
 * The phone's maker, for choosing a push service.
 */
public class PhoneManufacturerUtils {

    public static boolean isVivoPhone() {
        return RomUtils.isVivo();
    }

    public static boolean isOppoPhone() {
        return RomUtils.isOppo() || RomUtils.isOneplus();
    }

    /** Not one of the Chinese makers with their own push service. */
    public static boolean isGooglePhone() {
        return !RomUtils.isHuawei() && !RomUtils.isXiaomi() && !isOppoPhone() && !isVivoPhone()
                && !"HONOR".equalsIgnoreCase(Build.MANUFACTURER) && !RomUtils.isMeizu();
    }
}
