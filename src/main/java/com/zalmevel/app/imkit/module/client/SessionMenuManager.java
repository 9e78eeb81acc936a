/*
 * Fetches the session menu configuration and keeps the last good copy as JSON in AppCacheUtils,
 * under a key tied to the logged-in account. getSessionMenuConfigData calls the network through
 * SessionMenuClient, stores the payload on success and fails the Single otherwise.
 * getSessionMenuConfigWithCache returns the cached copy when one exists and goes to the network
 * only when it doesn't. The key is rebuilt from the current login ids on every access, so
 * switching accounts reads and writes a different cache entry.
 */
package com.zalmevel.app.imkit.module.client;

import android.text.TextUtils;

import com.zalmevel.app.imkit.module.client.result.GetSessionMenuConfigResult;
import com.zalmevel.app.imkit.module.client.result.GetSessionMenuConfigResultData;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class SessionMenuManager {

    private static class SingletonHolder {
        private static final SessionMenuManager sInstance = new SessionMenuManager();
    }

    public static SessionMenuManager getInstance() {
        return SingletonHolder.sInstance;
    }

    private SessionMenuManager() {

    }

    /**
     * Returns null when the current account has no entry or the stored string is empty; otherwise
     * it deserializes the JSON with GsonUtil.
     */
    public GetSessionMenuConfigResultData getCachedSessionMenuConfigData() {
        String json = AppCacheUtils.get(getSessionGroupSetKey(), "");
        GetSessionMenuConfigResultData data = null;
        if (!TextUtils.isEmpty(json)) {
            data = GsonUtil.getObject(json, GetSessionMenuConfigResultData.class);
        }
        return data;
    }

    /**
     * Overwrites the current account's entry; getSessionMenuConfigData calls this after each
     * successful response.
     */
    public void saveCachedSessionMenuConfigData(GetSessionMenuConfigResultData data) {
        AppCacheUtils.putString(getSessionGroupSetKey(), GsonUtil.toJson(data));
    }

    private String getSessionGroupSetKey() {
        String key = "KEY_SESSION_GROUP_SET_DATA";
        // The key is the fixed prefix followed directly by cid and then uid, e.g. cid "10" and uid
        // "7" give "KEY_SESSION_GROUP_SET_DATA107".
        return key + SharedPreferencesUtil.getLoginCid() + SharedPreferencesUtil.getLoginUid();
    }

    public Single<GetSessionMenuConfigResultData> getSessionMenuConfigData() {
        return SessionMenuClient.getInstance().getSessionMenuConfig()
                .map(new Function<GetSessionMenuConfigResult, GetSessionMenuConfigResultData>() {
                    @Override
                    public GetSessionMenuConfigResultData apply(
                            GetSessionMenuConfigResult clientData) throws Exception {
                        // Only code 200 with non-null data counts as success and gets cached. Any
                        // other result is serialized whole into the exception message, so
                        // subscribers get onError instead of a null item.
                        if (clientData.getCode() == 200 && clientData.getData() != null) {
                            saveCachedSessionMenuConfigData(clientData.getData());
                        } else {
                            throw new RuntimeException(GsonUtil.toJson(clientData));
                        }
                        return clientData.getData();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<GetSessionMenuConfigResultData> getSessionMenuConfigWithCache() {
        GetSessionMenuConfigResultData cachedSessionMenuConfigData = getCachedSessionMenuConfigData();
        if (cachedSessionMenuConfigData == null) {
            return getSessionMenuConfigData();
        }
        // The cache was read when this method was called, before subscription. A hit is emitted
        // without refreshing from the server, and unlike the network path it is delivered on
        // whichever thread subscribes.
        return Single.create(emitter ->
                emitter.onSuccess(cachedSessionMenuConfigData)
        );
    }
}
