/*
 * Stores a downloaded language template in two places: the IM library's in-memory template table,
 * entry by entry, and a JSON string in AppCacheUtils keyed by the logged-in cid, uid and language
 * id. cache2MemoryAndLocal is the usual entry point. It rejects bad responses and may stop after
 * the memory copy; otherwise it also records the version and language id in SharedPreferences
 * before writing both caches. getCacheFromLocal reads back what cache2Local wrote, so both must
 * build the key the same way.
 */
package com.zalmevel.app.businesskit.module.language.cache;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.zalmevel.app.businesskit.module.language.model.LanguageDataBean;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imlib.cache.ImMultiLanguageMemoryCache;
import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.utils.SharedPreferencesUtil;

import java.util.Map;

public class ImMultiLanguageCacheManager {

    private ImMultiLanguageCacheManager() {
    }

    /**
     * The holder class is initialised on the first getInstance call, so the single instance is
     * built lazily and class initialisation runs once even under concurrent calls.
     */
    private static class SingletonHolder {
        private static final ImMultiLanguageCacheManager instance = new ImMultiLanguageCacheManager();
    }

    public static ImMultiLanguageCacheManager getInstance() {
        return ImMultiLanguageCacheManager.SingletonHolder.instance;
    }

    private final static String KEY_ID18N_CACHE="KEY_ID18N_CACHE";

    /**
     * 将目前语言模版 缓存到本地
     *
     * langid 语言id
     */
    public void cache2Local(LanguageDataBean bean, String langid){
            // The key is the prefix followed directly by the login cid, uid and langid, e.g. cid
            // 1, uid 23, langid 8 gives KEY_ID18N_CACHE1238. cid and uid come from LoginClient,
            // not from the bean.
            AppCacheUtils.putString(KEY_ID18N_CACHE+LoginClient.getLoginCid()+LoginClient.getLoginUid()+langid, GsonUtil.toJson(bean));
    }

    /**
     * 从本地获取当前语言
     *
     * langid 语言id
     */
    public LanguageDataBean getCacheFromLocal(String langid){
        String cacheJson = AppCacheUtils.get(KEY_ID18N_CACHE+LoginClient.getLoginCid()+LoginClient.getLoginUid()+langid, "");
        // A missing or empty entry yields null, so callers must handle null.
        if(TextUtils.isEmpty(cacheJson)){
            return null;
        }

        // A parse failure is printed and also ends in null, the same as a missing entry.
        try {
            return GsonUtil.getObject(cacheJson, LanguageDataBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 将目前语言模版 缓存到内存
     *
     */
    public void cache2Memory(LanguageDataBean bean) {
        if (bean != null  && bean.data != null  && bean.data.label!= null && bean.data.label.entrySet() != null){
            try {
                for (Map.Entry<String, JsonElement> entry : bean.data.label.entrySet()) {
                    if(entry != null) {
                        // Each value is read with getAsString. A value that is not a JSON
                        // primitive throws, and the catch below ends the loop, so earlier entries
                        // stay cached and later ones are skipped.
                        ImMultiLanguageMemoryCache.cacheId18nTemplate(entry.getKey(), entry.getValue().getAsString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将目前语言模版 缓存到内存和本地
     * 若 cid + uid 与返回的版本号 + 语言id 相同，只缓存到内存
     */
    public void cache2MemoryAndLocal(LanguageDataBean bean, String cid, String uid) {
        // Only a non-null bean with code 200 and a data block goes further.
        if (bean == null || 200 != bean.code || bean.data == null){
            return;
        }

        LanguageDataBean.LanguageData data = bean.data;
        String labelv = data.labelv;
        String langid = data.langid;


        String key = cid + uid;
        String value = labelv + langid;

        // Example: cid A and uid B give key AB; labelv A and langid B give value AB. They match,
        // so only the memory cache is filled. An empty key always skips this shortcut.
        if (!TextUtils.isEmpty(key) && key.equals(value)){
            cache2Memory(bean);
            return;
        }

        // Only a non-empty label map is persisted; an empty or missing map writes nothing at all.
        // Version and language id go to SharedPreferences before the template is cached.
        if (data.label != null && data.label.entrySet() != null && !data.label.entrySet().isEmpty()){
            SharedPreferencesUtil.saveData(UtilContext.getApp(), "im_language_version" +LoginClient.getLoginCid()+LoginClient.getLoginUid(), labelv);//多语言
            SharedPreferencesUtil.saveData(UtilContext.getApp(), "im_language_ID" +LoginClient.getLoginCid()+LoginClient.getLoginUid(), langid);//多语言

            cache2Memory(bean);
            cache2Local(bean, langid);
        }
    }
}
