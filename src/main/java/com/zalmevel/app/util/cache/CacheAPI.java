/*
 * Persists objects as JSON strings in one multi-process MMKV store and reads them back, either
 * through a callback or as a return value. Every path builds its storage key with CacheUniqueKey
 * from a CacheType plus an identifier. save and the callback get pass the object or callback
 * itself, while getSyn and remove pass a class name joined with an extra string. Short overloads
 * fall through to the full form with defaultType and a null tag (save, get) or an empty string
 * (getSyn, remove). Exceptions raised inside the try blocks are caught and printed, logged or
 * reported through onFail, never rethrown.
 */
package com.zalmevel.app.util.cache;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.zalmevel.app.util.cache.utils.CacheRespCallback;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.cache.utils.CacheUniqueKey;
import com.zalmevel.app.util.log.AppLog;

/**
 * 缓存数据，可以根据请求时的入参，做为缓存数据的标识。
 */

public class CacheAPI {

    private static final String TAG = "CacheAPI";

    /**
     * MMKV id of the single store behind every method here, so removeAll wipes data saved by all
     * callers of this class, but no other MMKV store.
     */
    private static final String COMMON_CACHE_DATA = "common_cache_data";


    /**
     * Public and mutable: every overload without a CacheType passes whatever this holds at call
     * time, so reassigning it between a save and a read hands CacheUniqueKey two different types.
     */
    public static CacheType defaultType = CacheType.SERVER_USER_KEY;

    /**
     * 保存对象-默认类型
     *
     * @param data    待保存的对象。
     */
    public static <T> void save(T data) {
        save(data,defaultType,null);
    }

    public static <T> void save(T data, String tag) {
        save(data,defaultType, tag);
    }

    /**
     * 保存相关数据的接口
     *
     * @param data    待保存的对象。
     * @param cacheType    缓存类型
     */
    public static <T> void save(T data, CacheType cacheType) {
       save(data,cacheType,null);
    }

    /**
     * 保存相关数据的接口
     *
     * @param data    待保存的对象。
     * @param cacheType    缓存类型
     * @param tag      自定义标签
     */
    public static <T> void save(T data, CacheType cacheType, String tag) {
        // A null object is ignored, leaving any earlier entry for the key untouched.
        if (data == null) return;
        try {
            // The key comes from the data object itself, through a different CacheUniqueKey
            // overload than the one getSyn and remove use.
            String key = CacheUniqueKey.getUniqueKey(data, cacheType, tag);
            String json = GsonUtil.getGson().toJson(data);
            getMMKVInstance().encode(key, json);
        } catch (Exception e) {
            // The caller gets no signal that nothing was written.
            e.printStackTrace();
        }
    }

    /**
     * 获取缓存数据（回调）
     */
    public static <T> void get(CacheRespCallback<T> responseCallback) {
        get(defaultType, null, responseCallback);
    }

    /**
     * 获取缓存数据（回调）
     * @param cacheType    缓存类型
     */
    public static <T> void get(CacheType cacheType, CacheRespCallback<T> responseCallback) {
        get(cacheType, null, responseCallback);
    }

    /**
     * 获取缓存数据（回调）
     * @param tag      自定义标签
     */
    public static <T> void get(String tag, CacheRespCallback<T> responseCallback) {
        get(defaultType, tag, responseCallback);
    }

    /**
     * 获取缓存数据（回调）
     *
     * @param tag      自定义标签
     */
    public static <T> void get(CacheType cacheType, String tag, CacheRespCallback<T> responseCallback) {
        // Without a callback there is nowhere to report, so nothing is read.
        if (responseCallback == null) return;
        try {
            String key = CacheUniqueKey.getUniqueKey(responseCallback,cacheType, tag);
            String json = getMMKVInstance().decodeString(key);
            // A missing key (null) and an empty stored string both count as no cache and go to
            // onFail.
            if (!TextUtils.isEmpty(json)) {
                // Parsing with the callback's Type, rather than a Class, lets generic shapes such
                // as lists deserialize with their element type.
                responseCallback.onSuccess(GsonUtil.getGson().fromJson(json, responseCallback.getType()));
            } else {
                responseCallback.onFail("The cache is empty.");
            }
        } catch (Exception e) {
            // Exceptions from key building or JSON parsing are logged and reported through
            // onFail.
            AppLog.e(TAG, "The cache is empty. " + e.getMessage());
            e.printStackTrace();
            responseCallback.onFail("The cache is empty.");
        }
    }

    /**
     * 获取缓存数据（同步）
     */
    public static <T> T getSyn(Class<T> c) {
        // An empty othersKey makes the key part just the simple class name, e.g. People.class
        // gives People, while othersKey 42 would give People42.
        return getSyn(defaultType, "", c);
    }

    /**
     * 获取缓存数据（同步）
     */
    public static <T> T getSyn(CacheRespCallback<T> responseCallback) {
        return getSyn("", responseCallback);
    }

    /**
     * 获取缓存数据（同步）
     */
    public static <T> T getSyn(String otherKey, CacheRespCallback<T> responseCallback) {
        return getSyn(defaultType, otherKey, responseCallback);
    }

    public static <T> T getSyn(CacheType cacheType, Class<T> c) {
        return getSyn(cacheType, "", c);
    }

    /**
     * 获取缓存数据（同步）
     */
    public static <T> T getSyn(String othersKey, Class<T> c) {
        return getSyn(defaultType, othersKey, c);
    }

    /**
     * 获取缓存数据（同步）
     */
    public static <T> T getSyn(CacheType cacheType,String othersKey, Class<T> c) {
        try {
            if (c == null) return c.newInstance();
            // Only the simple name is used, so two classes named People in different packages read
            // and overwrite the same entry.
            String key = CacheUniqueKey.getUniqueKey(cacheType, c.getSimpleName() + othersKey);
            String json = getMMKVInstance().decodeString(key);
            if (!TextUtils.isEmpty(json)) {
                return GsonUtil.getGson().fromJson(json, c);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.e(TAG, "The cache is empty.");
        }
        // Reached when the entry is missing, empty or fails to parse.
        return null;
    }

    /**
     * 获取缓存数据（同步）
     */
    public static <T> T getSyn(CacheType cacheType, String othersKey, CacheRespCallback<T> responseCallback) {
        if (responseCallback == null) return null;
        try {
            // Same key scheme as the Class form, but with the callback's generic class name in
            // place of a simple name.
            String key = CacheUniqueKey.getUniqueKey(cacheType, responseCallback.getGenericClassName() + othersKey);
            String json = getMMKVInstance().decodeString(key);
            if (!TextUtils.isEmpty(json)) {
                return GsonUtil.getGson().fromJson(json, responseCallback.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when no value was returned, whether the entry was empty or an exception
        // occurred.
        AppLog.e("The cache is empty.");
        return null;
    }

    /**
     * 删除缓存
     */
    public static <T> void remove(Class<T> c) {
        remove(defaultType, "", c);
    }

    /**
     * 删除缓存
     */
    public static <T> void remove(String requestListener, Class<T> c) {
        remove(defaultType,requestListener,c);
    }

    public static <T> void remove(CacheType cacheType, Class<T> c) {
        remove(cacheType,"",c);
    }

    /**
     * 删除缓存
     */
    public static <T> void remove(CacheType cacheType, String requestListener,Class<T> c) {
        try {
            // Built exactly as getSyn(cacheType, othersKey, c) builds it, so this deletes what
            // that call would read.
            String key = CacheUniqueKey.getUniqueKey(cacheType, c.getSimpleName() + requestListener);
            getMMKVInstance().removeValueForKey(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空缓存
     */
    public static void removeAll() {
        try {
            // Clears every key in this one store.
            getMMKVInstance().clearAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static MMKV getMMKVInstance() {
        // Opened on each call in multi-process mode so other processes see the same data; MMKV
        // must have been initialised first, or the failure lands in the callers' catch blocks.
        return MMKV.mmkvWithID(COMMON_CACHE_DATA, MMKV.MULTI_PROCESS_MODE);
    }
}
