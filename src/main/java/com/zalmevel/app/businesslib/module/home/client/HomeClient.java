/*
 * Fetches the home page menu configuration with a version-checked local cache, and posts menu
 * choices back to the server. getHomePageMenuConfig sends the cached version as "ver", stores the
 * version the server returns, and emits the cached JSON when that version is unchanged and a cache
 * exists. Otherwise it caches and emits the fresh response.
 */
package com.zalmevel.app.businesslib.module.home.client;

import android.text.TextUtils;

import com.zalmevel.app.businesslib.module.home.client.param.SaveHomePageMenuConfigParam;
import com.zalmevel.app.businesslib.module.home.client.result.GetHomePageMenuConfigResult;
import com.zalmevel.app.businesslib.module.home.client.result.SaveHomePageMenuConfigResult;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public class HomeClient {

    /**
     * Holder idiom: sInstance is built on the first getInstance call, and class initialization
     * ensures only one instance even with concurrent callers.
     */
    private static class SingletonHolder {
        private static final HomeClient sInstance = new HomeClient();
    }

    private HomeClient() {

    }

    public static HomeClient getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * 拉取首页菜单配置
     */
    public Single<GetHomePageMenuConfigResult> getHomePageMenuConfig() {
        // Single.create defers the work until subscription, so each subscriber makes its own
        // request and cache update.
        return Single.create(new SingleOnSubscribe<GetHomePageMenuConfigResult>() {
            @Override
            public void subscribe(SingleEmitter<GetHomePageMenuConfigResult> emitter) throws Exception {
                try {
                    GetHomePageMenuConfigResult navData = EmOkHttp.get()
                            .url(NewAPIConst.navMenuListApi)
                            .addParams("ver", AppCacheUtils.get("KEY_NAV_KEY", ""))
                            .build()
                            .executeReturnBean(GetHomePageMenuConfigResult.class);
                    // Only a non-null response with code 200 and non-null data counts as success;
                    // any other outcome, including a thrown exception, reaches onError below.
                    if (navData != null && navData.getCode() == 200 && navData.getData() != null) {
                        //获取本地版本
                        String lastVer = AppCacheUtils.get("KEY_NAV_KEY", "");
                        // Example: cached "3" and server "3" gives true, so cached JSON is
                        // emitted; server "4", or nothing cached yet, gives false.
                        boolean ver_is_not_changed = !TextUtils.isEmpty(lastVer) &&
                                lastVer.equals(navData.getData().getVer());
                        //缓存远程版本
                        AppCacheUtils.putString("KEY_NAV_KEY", navData.getData().getVer());

                        if (ver_is_not_changed) {
                            //若版本号未改变，则读取缓存结果。
                            String cache = AppCacheUtils.get("KEY_HOME_PAGE_MENU_CONFIG_DATA", "");
                            if (!TextUtils.isEmpty(cache)) {
                                emitter.onSuccess(GsonUtil.getObject(cache, GetHomePageMenuConfigResult.class));
                                // Each return after onSuccess keeps control from reaching the
                                // onError call at the end.
                                return;
                            }
                        }

                        //若版本号已改变或无缓存，则缓存接口返回结果
                        AppCacheUtils.putString("KEY_HOME_PAGE_MENU_CONFIG_DATA", GsonUtil.toJson(navData));

                        emitter.onSuccess(navData);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                emitter.onError(new Exception("请求异常"));
            }
        });
    }

    /**
     * 保存首页菜单配置
     */
    public Single<SaveHomePageMenuConfigResult> saveHomePageMenuConfig(SaveHomePageMenuConfigParam param) {
        // Posts param as a JSON body; the menu cache and version keys are not updated here.
        return EmOkHttp.postJson()
                .url(NewAPIConst.setNavMenuApi)
                .content(GsonUtil.toJson(param))
                .build()
                .toSingle(SaveHomePageMenuConfigResult.class);
    }
}
