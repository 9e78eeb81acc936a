/*
 * Builds HTTP GET requests for the theme endpoints and returns each one as an RxJava Single parsed
 * into its result class. A single instance is created lazily through the holder class. It keeps no
 * fields, so the three calls do not depend on each other and can be made in any order.
 */
package com.zalmevel.app.businesslib.module.theme.client;

import com.zalmevel.app.businesslib.module.theme.client.result.GetThemeConfigResult;
import com.zalmevel.app.businesslib.module.theme.client.result.GetThemeListResultNew;
import com.zalmevel.app.businesslib.result.BaseResult2;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;

import io.reactivex.Single;

public class ThemeClient {

    private ThemeClient() {

    }

    public static ThemeClient getInstance() {
        return ThemeClient.SingletonHolder.sInstance;
    }

    public Single<GetThemeConfigResult> getThemeConfig() {
        return EmOkHttp.get()
            .url(NewAPIConst.themeConfigApi)
            .build()
            .toSingle(GetThemeConfigResult.class);
    }

    public Single<GetThemeListResultNew> getThemeList() {
        return EmOkHttp.get()
            .url(NewAPIConst.themeListApi)
            .build()
            .toSingle(GetThemeListResultNew.class);
    }

    /**
     * Although it changes the selected theme, this call is sent as a GET, with themeId passed as a
     * request parameter and the reply parsed as BaseResult2.
     */
    public Single<BaseResult2> setTheme(String themeId) {
        return EmOkHttp.get()
            .url(NewAPIConst.setThemeApi)
            .addParams("themeId", themeId)
            .build()
            .toSingle(BaseResult2.class);
    }

    private static class SingletonHolder {
        private static final ThemeClient sInstance = new ThemeClient();
    }
}
