/*
 * Static checks that decide whether a location may be spoofed: the global allow-mock setting, a
 * per-fix check that depends on the API level, and a check on the developer-settings flag.
 */
package com.zalmevel.maplocation.location;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.maplocation.location.pojo.MapLocation;

import java.io.File;

public class LocationUtils {

    /**
     * Reads Settings.Secure.ALLOW_MOCK_LOCATION; a missing value counts as 0, meaning not allowed.
     */
    public static boolean isAllowMockLocation(Context context) {
        int mockLocation = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 0);
        return mockLocation != 0;
    }

    /**
     * The result depends only on the API level and that setting; from API 18 on it returns false.
     */
    public static boolean isMockLocation(Context context, MapLocation location){
        if(Build.VERSION.SDK_INT < 18){
            if(isAllowMockLocation(context)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return 返回是否开启了调试开发模式；应用不在标准数据目录下运行时也返回 true
     */
    public static boolean isMockLocation(Context context) {
        // Starts as true, so a null files directory or a path other than /data/user/0/<pkg>/files
        // or /data/data/<pkg>/files counts as mock without reading the setting.
        boolean isMock = true;
        File filesDir = context.getFilesDir();
        if (filesDir != null) {
            String path = filesDir.getAbsolutePath();
            if (path.equals("/data/user/0/" + context.getPackageName() + "/files") || path.equals("/data/data/" + context.getPackageName() + "/files")) {
                int enableAdb = Settings.Secure.getInt(context.getContentResolver(), "development_settings_enabled", 0);
                isMock = enableAdb > 0;
                AppLog.i("isMockLocation","enableAdb:"+isMock);
            }
        }
        return isMock;
    }
}
