/*
 * Reads the app's own versionName from the package manager; any exception, a null context or an
 * unknown package among them, gives an empty string, as does a null versionName.
 */
package com.zalmevel.app.imlib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/** Device and app facts. */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** versionName of the app, "" when unknown. */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
