package com.zalmevel.app.businesskit.picture.tools;

import android.os.Build;

/**
 * Android version checks of the picker.
 */
public class SdkVersionUtils {
    public static boolean checkedAndroid_Q() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
