package com.zalmevel.app.util.cache.utils;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;

/**
 * Builds the storage key of a cached entry from its scope and name. An object is named by its
 * class simple name (a CacheRespCallback by the simple name of its generic type), followed by the
 * tag, so that CacheAPI.save(data, type, tag) and CacheAPI.getSyn(type, tag, data.getClass())
 * meet on the same key.
 */
public class CacheUniqueKey {

    /** Keys the login client stores (CacheType.DEFAULT) for the current company and user. */
    private static final String KEY_LOGIN_CID = "KEY_LOGIN_CID";
    private static final String KEY_LOGIN_UID = "KEY_LOGIN_UID";

    public static String getUniqueKey(Object data, CacheType cacheType, String tag) {
        String name;
        if (data instanceof CacheRespCallback) {
            name = ((CacheRespCallback<?>) data).getGenericClassName();
        } else {
            name = data.getClass().getSimpleName();
        }
        return getUniqueKey(cacheType, name + (tag == null ? "" : tag));
    }

    public static String getUniqueKey(CacheType cacheType, String key) {
        if (cacheType == null) cacheType = CacheType.DEFAULT;
        switch (cacheType) {
            case SERVER_KEY:
                return server() + "_" + key;
            case SERVER_USER_KEY:
                return server() + "_" + user() + "_" + key;
            default:
                return key;
        }
    }

    private static String server() {
        return TextUtils.isEmpty(NewAPIConst.HOST) ? "" : NewAPIConst.HOST;
    }

    private static String user() {
        MMKV kv = MMKV.defaultMMKV();
        return kv.decodeString(KEY_LOGIN_CID, "") + "_" + kv.decodeString(KEY_LOGIN_UID, "");
    }
}
