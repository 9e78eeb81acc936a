package com.zalmevel.app.util.utils;

import android.content.Context;

import com.zalmevel.app.util.log.AppLog;

/**
 * Usage statistics (UMeng). The UMeng SDK is not part of this build, so the calls only record that
 * statistics would start; the pre-init before privacy consent and the full init after it are kept
 * apart as the SDK requires.
 */
public class UMengtUtil {

    private static boolean preInited;
    private static boolean inited;

    public static void preInitUmeng(Context context) {
        preInited = true;
        AppLog.i("UMengtUtil", "preInit");
    }

    public static void initUmeng(Context context) {
        if (inited) return;
        inited = true;
        AppLog.i("UMengtUtil", "init, preInit " + preInited);
    }

    public static boolean isInited() {
        return inited;
    }
}
