/*
 * Wraps the two HTTP calls for the session menu configuration as RxJava Singles. A GET to the
 * NewAPIConst.getSessionGroup endpoint is parsed into GetSessionMenuConfigResult, and a JSON POST
 * to setSessionGroup sends a SaveSessionMenuConfigParam serialized with GsonUtil. One shared
 * instance is reached through getInstance.
 */
package com.zalmevel.app.imkit.module.client;

import com.zalmevel.app.imkit.module.client.param.SaveSessionMenuConfigParam;
import com.zalmevel.app.imkit.module.client.result.GetSessionMenuConfigResult;
import com.zalmevel.app.imkit.module.client.result.SaveSessionMenuConfigResult;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.cache.GsonUtil;

import io.reactivex.Single;

public class SessionMenuClient {

    /**
     * The JVM initializes this holder class only on the first getInstance call, so the instance is
     * created lazily and exactly once without explicit locking.
     */
    private static class SingletonHolder {
        private static final SessionMenuClient sInstance = new SessionMenuClient();
    }

    public static SessionMenuClient getInstance() {
        return SingletonHolder.sInstance;
    }

    private SessionMenuClient() {

    }

    /**
     * No schedulers are set here; SessionMenuManager adds subscribeOn(io) and observeOn(main) when
     * it uses this call.
     */
    public Single<GetSessionMenuConfigResult> getSessionMenuConfig() {
        return EmOkHttp.get().url(NewAPIConst.getSessionGroup).build()
                .toSingle(GetSessionMenuConfigResult.class);
    }

    public Single<SaveSessionMenuConfigResult> saveSessionMenuConfig(
            SaveSessionMenuConfigParam param) {
        // The response is parsed into SaveSessionMenuConfigResult, and nothing here picks threads,
        // so the caller must choose them.
        return EmOkHttp.postJson()
                .url(NewAPIConst.setSessionGroup)
                .content(GsonUtil.toJson(param))
                .build().toSingle(SaveSessionMenuConfigResult.class);
    }
}
