/*
 * Wraps MMKV for typed reads and writes. Keys are passed through CacheUniqueKey when a CacheType
 * is involved. Writes and the plain reads go to the default MMKV store, while the methods taking
 * an mmapId open a store with that id in multi-process mode. initCache must run first. For the
 * generic get, the runtime type of the default value decides which decode method is used.
 */
package com.zalmevel.app.util.cache;

import android.content.Context;

import com.tencent.mmkv.MMKV;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.cache.utils.CacheUniqueKey;

/**
 * Key-value settings of the app, kept in MMKV. A key given with a CacheType is scoped through
 * CacheUniqueKey; without one it is used as is (CacheType.DEFAULT). The "Custom" methods use a
 * separate MMKV store named by their first argument.
 */
public class AppCacheUtils {

    /**
     * Must run before any other method here, because every one of them opens an MMKV instance.
     */
    public static void initCache(Context context) {
        MMKV.initialize(context);
    }

    private static MMKV kv() {
        return MMKV.defaultMMKV();
    }

    private static MMKV kv(String mmapId) {
        // A null id falls back to the default store, so each method taking mmapId also accepts
        // null.
        return mmapId == null ? kv() : MMKV.mmkvWithID(mmapId, MMKV.MULTI_PROCESS_MODE);
    }

    private static String key(CacheType type, String key) {
        // Every typed put and get goes through here, so writer and reader must use the same
        // CacheType to reach the same entry.
        return CacheUniqueKey.getUniqueKey(type, key);
    }

    // ---- write

    public static void putString(String key, String value) {
        putString(CacheType.DEFAULT, key, value);
    }

    public static void putString(CacheType type, String key, String value) {
        kv().encode(key(type, key), value);
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean(CacheType.DEFAULT, key, value);
    }

    public static void putBoolean(CacheType type, String key, boolean value) {
        kv().encode(key(type, key), value);
    }

    public static void putInt(String key, int value) {
        putInt(CacheType.DEFAULT, key, value);
    }

    public static void putInt(CacheType type, String key, int value) {
        kv().encode(key(type, key), value);
    }

    public static void putLong(String key, long value) {
        putLong(CacheType.DEFAULT, key, value);
    }

    public static void putLong(CacheType type, String key, long value) {
        kv().encode(key(type, key), value);
    }

    public static void putFloat(String key, float value) {
        putFloat(CacheType.DEFAULT, key, value);
    }

    public static void putFloat(CacheType type, String key, float value) {
        kv().encode(key(type, key), value);
    }

    public static void putDouble(String key, double value) {
        putDouble(CacheType.DEFAULT, key, value);
    }

    public static void putDouble(CacheType type, String key, double value) {
        kv().encode(key(type, key), value);
    }

    /** Stores a value of any supported type in the store mmapId (null: the default store). */
    public static void put(String key, Object value, String mmapId) {
        // The key is stored as given, without CacheUniqueKey, unlike the typed putters.
        encode(kv(mmapId), key, value);
    }

    public static void put(CacheType type, String key, Object value, String mmapId) {
        encode(kv(mmapId), key(type, key), value);
    }

    private static void encode(MMKV kv, String key, Object value) {
        // A null value deletes the entry instead of storing anything.
        if (value == null) {
            kv.removeValueForKey(key);
        } else if (value instanceof Boolean) {
            kv.encode(key, (Boolean) value);
        } else if (value instanceof Integer) {
            kv.encode(key, (Integer) value);
        } else if (value instanceof Long) {
            kv.encode(key, (Long) value);
        } else if (value instanceof Float) {
            kv.encode(key, (Float) value);
        } else if (value instanceof Double) {
            kv.encode(key, (Double) value);
        } else {
            // Any other type, including a String, is stored as its toString() text, so it reads
            // back only as a string.
            kv.encode(key, value.toString());
        }
    }

    // ---- read

    public static <T> T get(String key, T defaultValue) {
        return get(CacheType.DEFAULT, key, defaultValue);
    }

    public static <T> T get(CacheType type, String key, T defaultValue) {
        return decode(kv(), key(type, key), defaultValue);
    }

    @SuppressWarnings("unchecked")
    private static <T> T decode(MMKV kv, String key, T defaultValue) {
        // Checking presence first means a missing key returns defaultValue itself, even when it is
        // null.
        if (!kv.containsKey(key)) return defaultValue;
        Object result;
        // The default's runtime class picks the decoder: get("count", 5) uses decodeInt, and a
        // null default falls through to decodeString.
        if (defaultValue instanceof Boolean) {
            result = kv.decodeBool(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            result = kv.decodeInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            result = kv.decodeLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            result = kv.decodeFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Double) {
            result = kv.decodeDouble(key, (Double) defaultValue);
        } else {
            result = kv.decodeString(key, defaultValue == null ? null : defaultValue.toString());
        }
        // The cast is unchecked and matches T only because the decoder was chosen by the default's
        // type.
        return (T) result;
    }

    public static boolean haveKey(String key) {
        // Tests the raw key, without CacheUniqueKey, and only in the default store.
        return kv().containsKey(key);
    }

    public static void remove(String key) {
        // Removes the raw key from the default store only.
        kv().removeValueForKey(key);
    }

    public static void clearAll() {
        // Clears only the default store; stores opened with an id keep their entries.
        kv().clearAll();
    }

    // ---- separate stores

    public static <T> T getCustom(String mmapId, String key, T defaultValue) {
        // The key is used as given, without CacheUniqueKey.
        return decode(kv(mmapId), key, defaultValue);
    }

    public static void putStringCustom(String mmapId, String key, String value) {
        kv(mmapId).encode(key, value);
    }

    public static void putIntCustom(String mmapId, String key, int value) {
        kv(mmapId).encode(key, value);
    }

    public static void clearCustomMMKVCache(String mmapId) {
        // With a null id this clears the default store, because kv(null) returns it.
        kv(mmapId).clearAll();
    }
}
