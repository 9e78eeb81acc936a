/*
 * Tells whether an app with the given package name is installed on the device.
 */
package com.zalmevel.app.util.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Whether an app is installed.
 */
public class FileUtils {
    public static boolean checkPackage(String packageName, Context context) {
        if (TextUtils.isEmpty(packageName) || context == null) return false;
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, which gives
            // false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
