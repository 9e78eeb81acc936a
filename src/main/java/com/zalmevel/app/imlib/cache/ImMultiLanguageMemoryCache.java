/*
 * Holds translated text templates by multilingual id and falls back to ResourceCache when an id
 * has no entry or an empty one.
 */
package com.zalmevel.app.imlib.cache;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

public class ImMultiLanguageMemoryCache {
    private static final ArrayMap<String, String> id18nMap  = new ArrayMap<>(1000);
    // 多语id
    public static final String REVOKE_A_MESSAGE = "103839";// 撤销了一条消息
    public static final String REVOKE_USER_A_MESSAGE = "103844";// 撤销了成员一条消息
    public static final String SEND_A_WINDOW_SHAKE_MESSAGE = "103846";// 发送了一个窗口抖动
    public static final String AGREE = "107589";// 同意
    public static final String REFUSE = "107594";// 拒绝


    public static void cacheId18nTemplate(String key, String template){
        id18nMap.put(key,template);
    }

    /**
     * @param id18n 多语id key 可为空
     */
    public static String getId18nTemplate(String id18n){
        if (id18n == null) {
            id18n = "";
        }
        return id18nMap.get(id18n);
    }

    // 根据多语标记取多语或者取多语资源
    public static String getTemplate(String key, String id18nKey) {
        // A non-empty id18nKey is tried first. If it is empty or maps to nothing, ResourceCache is
        // asked with key, which it lowercases. For example, getTemplate("k", null) skips the id
        // map and returns ResourceCache's entry for "k".
        String id18n = "";
        if(!TextUtils.isEmpty(id18nKey)) {
            id18n = getId18nTemplate(id18nKey);
        }
        if (TextUtils.isEmpty(id18n)) {
            return ResourceCache.getTemplate(key);
        }
        return id18n;
    }

    // 直接获取多语
    public static String getTemplate(String key) {
        // Uses the same key for both maps: an exact match here and a lowercased match in
        // ResourceCache.
        String id18n = getId18nTemplate(key);
        if (TextUtils.isEmpty(id18n)) {
            return ResourceCache.getTemplate(key);
        }
        return id18n;
    }
}
