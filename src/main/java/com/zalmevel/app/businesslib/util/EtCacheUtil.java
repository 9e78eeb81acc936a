/*
 * Reads and writes fixed-key entries in the app cache: the login uid and a disabled-modules string
 * are stored and read back, and a session id is only read here. Each getter passes an empty string
 * as the fallback value to AppCacheUtils.get.
 */
package com.zalmevel.app.businesslib.util;

import com.zalmevel.app.util.cache.AppCacheUtils;

public class EtCacheUtil {
    public static final String KEY_LOGIN_UID = "KEY_LOGIN_UID";
    public static final String KEY_DISABLED_MODULES = "KEY_DISABLED_MODULES";
    public static final String KEY_TENANT_MODULE_STATUS = "KEY_TENANT_MODULE_STATUS";
    public static final String KEY_SESSION_ID = "KEY_SESSION_ID";

    public static void cacheLoginUid(String uid) {
        AppCacheUtils.put(KEY_LOGIN_UID, uid, null);
    }

    public static String getCacheLoginUid() {
        return AppCacheUtils.get(KEY_LOGIN_UID, "");
    }

    public static void saveDisabledModules(String models) {
        AppCacheUtils.put(KEY_DISABLED_MODULES, models, null);
    }

    public static String getDisabledModules() {
        return AppCacheUtils.get(KEY_DISABLED_MODULES, "");
    }

    public static String getCachedSessionId() {
        return AppCacheUtils.get(KEY_SESSION_ID, "");
    }
}
