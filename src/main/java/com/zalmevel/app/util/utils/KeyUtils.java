package com.zalmevel.app.util.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;

import java.util.UUID;

/**
 * Device identity for the backend: a device id kept in the cache once made (from ANDROID_ID, else
 * random), and random unique keys.
 */
public class KeyUtils {

    private static final String KEY_DEVICE_ID = "KEY_SAVED_DEVICE_ID";

    public static String getSavedDeviceId() {
        String id = AppCacheUtils.get(CacheType.DEFAULT, KEY_DEVICE_ID, "");
        if (!TextUtils.isEmpty(id)) return id;
        Context context = UtilContext.getApp();
        String androidId = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        id = TextUtils.isEmpty(androidId) || "9774d56d682e549c".equals(androidId) ? genUniqueKey() : androidId;
        AppCacheUtils.putString(CacheType.DEFAULT, KEY_DEVICE_ID, id);
        return id;
    }

    public static String genUniqueKey() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Whether the app may write shared storage (always on Android 10+, where it uses its own folders). */
    public static boolean hasPermissionOfStorage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return true;
        Context context = UtilContext.getApp();
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
