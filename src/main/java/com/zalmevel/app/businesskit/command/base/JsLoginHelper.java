/*
 * After a server-side (JS) login, this prepares the app to run. requestDatas runs, one after
 * another, the app label request, the IM label request, the theme request and the welcome-info
 * request. It caches the labels and then reports once to the callback. initImClient sets up the IM
 * client, and only its success callback calls imLogin; once that login succeeds, push tags and
 * configs are registered. startSplashActivity relaunches the splash screen and sets the static
 * isJSLogin flag. Shared state is the stored label version and language id: requestDatas reads
 * them and saveMultiLanguageData rewrites them. The ClassicsHeader static texts are refreshed from
 * the loaded labels.
 */
package com.zalmevel.app.businesskit.command.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.DeviceUtils;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.businesskit.activity.SplashActivity;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.module.language.cache.ImMultiLanguageCacheManager;
import com.zalmevel.app.businesskit.module.language.model.LanguageDataBean;
import com.zalmevel.app.businesskit.module.login.LoginWarningEvent;
import com.zalmevel.app.businesskit.module.me.ui.fragment.QuickSetFragment;
import com.zalmevel.app.businesskit.module.message.IMCache;
import com.zalmevel.app.businesskit.module.message.IMInterceptor;
import com.zalmevel.app.businesskit.module.theme.ThemeManager;
import com.zalmevel.app.businesskit.module.theme.model.ThemeConfigInfo;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.businesslib.BusinessContext;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imkit.emoji.StickerManager;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.LoginCallback;
import com.zalmevel.app.imlib.domain.OtherDeviceLoginInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.param.TokenRequest;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetGooglePushInfoService;
import com.zalmevel.app.util.autoservice.IGetHonorPushInfoService;
import com.zalmevel.app.util.autoservice.IGetHuaweiPushInfoService;
import com.zalmevel.app.util.autoservice.IGetOppoPushInfoService;
import com.zalmevel.app.util.autoservice.IGetVivoPushInfoService;
import com.zalmevel.app.util.autoservice.IGetXiaomiPushInfoService;
import com.zalmevel.app.util.bean.WelcomeInfo;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.rx.BaseSubscriber;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.KeyUtils;
import com.zalmevel.app.util.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.utils.Utils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * JS 登录辅助类，用于服务端生成用户信息和数据后进行登录拉取数据
 */
public class JsLoginHelper {
    /**
     * Set to true only by startSplashActivity, and only when a current activity exists; nothing in
     * this class resets it.
     */
    public static boolean isJSLogin = false;

    /**
     * 用于JS登录成功后请求各个业务需要的前置数据
     *
     * @param callback
     */
    public static void requestDatas(final CommonCallback<Boolean, Throwable> callback) {
        // The last saved label version and language id are sent to the server.
        // saveMultiLanguageData compares them with the server's labelv and langid to decide
        // whether the cached labels are still current. Both may be empty on first run.
        final String lastVersion = SharedPreferencesUtil.getString(UtilContext.getApp(), "language_version");
        final String lastSelectLanguageId = SharedPreferencesUtil
            .getString(UtilContext.getApp(), "languageID");

        //请求多语种数据
        Flowable<LanguageDataBean> reqMultiLanguageData = AppRxTask
            .doWorkSingle(new AppCommonCallback<LanguageDataBean>() {
                // Returns null when the request failed and no local label detail exists for the
                // saved id. Otherwise it returns the server bean or an empty LanguageDataBean.
                @Override public LanguageDataBean doWork() throws Exception {
                    // 先使用当前语种加载本地多语言数据
                    if (!TextUtils.isEmpty(lastSelectLanguageId)) {
                        LanguageUtil.setMultiLanguageCacheDataToHashMap(
                            UtilContext.getApp(), lastSelectLanguageId
                        );
                    }

                    LanguageDataBean languageDataBean = null;
                    // Request exceptions are caught and only printed, so a network failure falls
                    // through to the local-cache check instead of failing this stream.
                    try {
                        languageDataBean = EmOkHttp.get().url(NewAPIConst.getModuleLabelsApi).addParams("module", "em").addParams("secmodule", "em-app").
                            addParams("langId", lastSelectLanguageId).addParams("version", lastVersion).build().executeReturnBean(LanguageDataBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // With no server response, an empty bean signals that local label data exists
                    // for the saved id, and null signals that there is none.
                    if (languageDataBean == null) {
                        languageDataBean = TextUtils
                            .isEmpty(LanguageUtil.getLangDetailListData(lastSelectLanguageId)) ?
                            null : new LanguageDataBean();
                    } else {
                        if (languageDataBean.data != null) {
                            // langtype is cached whenever data is present, whatever the response
                            // code; saveMultiLanguageData itself only proceeds on code 200.
                            AppCacheUtils.putString(CacheType.DEFAULT, "languageTypeNew", languageDataBean.data.langtype);
                        }
                        saveMultiLanguageData(languageDataBean, lastVersion, lastSelectLanguageId);
                    }

                    return languageDataBean;
                }
            }).compose(RxThreadUtils.<LanguageDataBean>singleToMain()).toFlowable().doOnError(new Consumer<Throwable>() {
                @Override public void accept(Throwable throwable) throws Exception {
                    AppLog.e("requestDatas", "doOnError");
                }
            });

        //请求主题数据
        Flowable<ThemeConfigInfo> reqThemeData = ThemeManager.getInstance().getThemeConfig().toFlowable();

        Flowable<WelcomeInfo> reqWelcomeData = SplashActivity.getWelcome().toFlowable();

        // IM label version and id are stored per account. The key is the prefix plus cid plus uid,
        // e.g. cid "1" and uid "42" give "im_language_version142". LoginClient is read at call
        // time, so the login ids must be saved before requestDatas runs.
        final String im_lastVersion = SharedPreferencesUtil
            .getString(UtilContext.getApp(),
                "im_language_version" + LoginClient.getLoginCid() + LoginClient.getLoginUid());
        final String im_lastSelectLanguageId = SharedPreferencesUtil
            .getString(UtilContext.getApp(),
                "im_language_ID" + LoginClient.getLoginCid() + LoginClient.getLoginUid());

        Flowable reqGoldCount = AppRxTask
            .doWorkSingle(new AppCommonCallback<LanguageDataBean>() {
                // Fetches the "im" module labels. Cached labels go to memory first; a code-200
                // response is then written to memory and local storage, and any other response
                // falls back to the local cache. Exceptions from the request are not caught here,
                // so they fail this stream.
                @Override
                public LanguageDataBean doWork() throws Exception {
                    // 先使用当前语种加载本地多语言数据
                    if (!TextUtils.isEmpty(im_lastSelectLanguageId)) {
                        LanguageDataBean cache = ImMultiLanguageCacheManager.getInstance().getCacheFromLocal(im_lastSelectLanguageId);
                        if (cache != null) {
                            ImMultiLanguageCacheManager.getInstance().cache2Memory(cache);
                        }
                    }

                    LanguageDataBean languageDataBean = EmOkHttp.get().url(NewAPIConst.getModuleLabelsApi).addParams("module", "im").
                        addParams("langId", im_lastSelectLanguageId).addParams("version", im_lastVersion).build().executeReturnBean(LanguageDataBean.class);

                    if (languageDataBean != null && languageDataBean.code == 200) {
                        ImMultiLanguageCacheManager.getInstance().cache2MemoryAndLocal(languageDataBean, im_lastVersion, im_lastSelectLanguageId);
                    } else {
                        languageDataBean = ImMultiLanguageCacheManager.getInstance().getCacheFromLocal(im_lastSelectLanguageId);
                        if (languageDataBean != null) {
                            ImMultiLanguageCacheManager.getInstance().cache2Memory(languageDataBean);
                        }
                    }

                    // Guarantees a non-null result even when neither the server nor the local
                    // cache has labels.
                    if (languageDataBean == null) languageDataBean = new LanguageDataBean();
                    return languageDataBean;
                }
            }).compose(RxThreadUtils.<LanguageDataBean>singleToMain()).toFlowable();

        // concatArrayDelayError subscribes to the four sources strictly in this order and holds
        // back any error until all have finished. onComplete therefore fires only when none
        // failed; otherwise the error arrives once, at the end, via onFail.
        Flowable.concatArrayDelayError(reqMultiLanguageData, reqGoldCount, reqThemeData, reqWelcomeData)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseSubscriber<Object>() {
                // Called once per emitted item (app labels, IM labels, theme, welcome); items are
                // only logged.
                @Override public void onSuccess(Object baseResponse) {
                    AppLog.e("JsLoginHelper", "onSuccess " + baseResponse.getClass());
                }

                // Reaching onComplete means every request succeeded, so the callback's only
                // success signal is here.
                @Override public void onComplete() {
                    super.onComplete();
                    AppLog.e("JsLoginHelper", "onComplete()");
                    //执行回调
                    if (callback != null) callback.onSuccess(true);
                }

                @Override public void onFail(Throwable throwable) {
                    AppLog.e("JsLoginHelper", "onFail");
                    if (callback != null) callback.onFail(throwable);
                }
            });
    }

    /**
     * Does nothing unless code is 200. It compares the local version+id with the server's
     * labelv+langid. For example, local "12"+"zh" equals server "12"+"zh", so the cached labels
     * for langid are reused. Otherwise a non-empty label object is persisted and cached. Both
     * paths refresh the header texts.
     */
    private static void saveMultiLanguageData(LanguageDataBean languageDataBean,
                                              String lastVersion, String lastSelectLanguageId) {
        if (languageDataBean == null || 200 != languageDataBean.code) {
            return;
        }
        // A code of 200 is taken to mean data is present.
        LanguageDataBean.LanguageData data = languageDataBean.data;
        String labelv = data.labelv;//服务端语种版本号
        String langid = data.langid;//服务端语种id
        String newLanguageId = lastVersion + lastSelectLanguageId;
        String request = labelv + langid;
        // When both stored values are empty, newLanguageId is empty and the comparison is skipped,
        // so the server labels are stored.
        if (!TextUtils.isEmpty(newLanguageId) && newLanguageId.equals(request)) {
            //版本和语种一致，直接使用本地缓存
            LanguageUtil.setMultiLanguageCacheDataToHashMap(
                UtilContext.getApp(),
                langid
            );
            initClassicsHeaderData();
            return;
        } else {
            //存储多语种数据
            JsonObject labelJson = data.label;
            // An empty label object leaves the stored version and id unchanged, so the next call
            // sends the old version again.
            if (labelJson != null && !labelJson.entrySet().isEmpty()) {
                //将数据存储多语言相关key和value到本地
                SharedPreferencesUtil.saveData(UtilContext.getApp(), "language_version", labelv);
                SharedPreferencesUtil.saveData(UtilContext.getApp(), "languageID", langid);
                SharedPreferencesUtil.saveData(UtilContext.getApp(), "KEY_MULTI_LAN_ATTEND_DATA", labelJson.toString());
                //将服务器的数据存到缓存中
                LanguageUtil.saveMultiLanguageCacheData(labelJson.toString(), langid);
            }
            initClassicsHeaderData();
        }
    }

    /**
     * Copies localized texts into ClassicsHeader's static fields, with each call's second argument
     * giving the Chinese text. The values are copied once, so this must run after labels are in
     * memory and again after any language change.
     */
    public static void initClassicsHeaderData() {
        ClassicsHeader.REFRESH_HEADER_PULLING = LanguageUtil.getTextFromId("57055","下拉可以刷新");
        ClassicsHeader.REFRESH_HEADER_REFRESHING = LanguageUtil.getTextFromId("67264","正在刷新数据中...");
        ClassicsHeader.REFRESH_HEADER_LOADING = LanguageUtil.getTextFromId("57057","正在加载...");
        ClassicsHeader.REFRESH_HEADER_RELEASE = LanguageUtil.getTextFromId("67265","松开立即刷新");
        ClassicsHeader.REFRESH_HEADER_FINISH = LanguageUtil.getTextFromId("57059","刷新完成");
        ClassicsHeader.REFRESH_HEADER_FAILED = LanguageUtil.getTextFromId("57060","刷新失败");
        ClassicsHeader.REFRESH_HEADER_SECONDARY = LanguageUtil.getTextFromId("57061","释放进入二楼");
        // The update label is wrapped in single quotes so the date pattern treats it as literal
        // text, followed by the time, e.g. "'最后更新' HH:mm".
        ClassicsHeader.REFRESH_HEADER_UPDATE = "'" + LanguageUtil.getTextFromId("67266","最后更新") + "' HH:mm";
    }

    /**
     * JS登录完成后初始化im，初始化成功后登录im
     */
    public static void initImClient(final String cid, final String uid) {
        LogUtils.d("IM_SDK", "js login init im client");
        // The saved device id is used. Only test accounts fall back to a generated unique id when
        // none is saved; otherwise an empty id is passed on.
        String deviceId = KeyUtils.getSavedDeviceId();
        if (TextUtils.isEmpty(deviceId) && Utils.isTestAccount()) {
            deviceId = DeviceUtils.getUniqueDeviceId();
        }
        // Prefers BusinessContext.sContext and falls back to the application instance when it is
        // null.
        Context ctx = BusinessContext.sContext == null ? AppApplication.getInstance() : BusinessContext.sContext;
        // The client type passed is 11 on tablets and 1 otherwise.
        WeaverIMClient.getInstance().init(
            "5.0.0",
            deviceId,
            ctx.getExternalCacheDir().getAbsolutePath(),
            BaseUIActivity.isPad(BusinessContext.sContext) ? 11 : 1,
            new Callback() {
                @Override
                public void onSuccess() {
                    // Login is chained to init success, so the IM client is always initialized
                    // before loginIm is called.
                    JsLoginHelper.imLogin(cid, uid);
                }

                @Override
                public void onError(ErrorMsg msg) {
                    //初始化失败，无法登录
                    AppToast.toastShort(LanguageUtil.getTextFromId("208406", "消息服务初始化失败!"));
                }
            });
    }

    /**
     * Sets debug mode from the app log flag and the login parameters (cid, uid, a new
     * TokenRequest, the cached server type), then logs in.
     */
    private static void imLogin(final String cid, final String uid) {
        WeaverIMClient.getInstance().setDebug(AppLog.isDebug());
        WeaverIMClient.getInstance().setLoginParams(cid, uid, TokenRequest.newInstance(),
            IMCache.getCachedServerType());
        WeaverIMClient.getInstance().loginIm(new LoginCallback() {
            @Override
            public void onLoginWarning(OtherDeviceLoginInfo info) {
                // Posted sticky so a subscriber that registers later still receives the
                // other-device login warning.
                EventBus.getDefault().postSticky(new LoginWarningEvent(info));
            }

            @Override
            public void onSuccess(User user) {
                // When the login used cid "0", the server's real cid is saved. For example, with
                // cid "0" and user cid "7", "7" is stored.
                if ("0".equals(cid) && !user.getCid().equals("0")) {
                    LoginClient.saveLoginCid(user.getCid());
                }
                // 用于推送
                IGetXiaomiPushInfoService xiaomiPushInfoService =
                    EmobileServiceLoader.load(IGetXiaomiPushInfoService.class);
                IGetHuaweiPushInfoService huaweiPushInfoService =
                    EmobileServiceLoader.load(IGetHuaweiPushInfoService.class);
                // Each push service may be absent (load can return null), so each is guarded
                // separately. Xiaomi, Huawei and Google tag the device with uid; Oppo, Vivo and
                // Honor only refresh their push config.
                if (xiaomiPushInfoService != null) {
                    xiaomiPushInfoService.setTag(WeaverIMClient.getContext(), uid);
                    //服务端更新小米push配置
                    xiaomiPushInfoService.updatePushConfig(WeaverIMClient.getContext());
                }
                if (huaweiPushInfoService != null) {
                    //设置华为推送标签
                    huaweiPushInfoService.setTag(WeaverIMClient.getContext(), uid);
                }

                IGetGooglePushInfoService googlePushInfoService = EmobileServiceLoader.load(
                    IGetGooglePushInfoService.class);
                if (googlePushInfoService != null) {
                    googlePushInfoService.setTag(WeaverIMClient.getContext(), uid);
                }

                IGetOppoPushInfoService oppoPushInfoService = EmobileServiceLoader.load(
                    IGetOppoPushInfoService.class);
                if (oppoPushInfoService != null) {
                    //获取oppo推送
                    oppoPushInfoService.updatePushConfig();
                }

                IGetVivoPushInfoService vivoPushInfoService = EmobileServiceLoader.load(
                    IGetVivoPushInfoService.class);
                if (vivoPushInfoService != null) {
                    //获取ViVo推送
                    vivoPushInfoService.updatePushConfig();
                }

                IGetHonorPushInfoService honorPushInfoService = EmobileServiceLoader.load(
                    IGetHonorPushInfoService.class);
                if (honorPushInfoService != null) {
                    //获取 Honor 推送
                    honorPushInfoService.updatePushConfig();
                }
                //初始化推送配置
                IMInterceptor.getInstance().initPushConfig();
                // After the push setup, the notification settings are fetched and sticker
                // expressions are initialized.
                CommonRequestHelper.getHelper().getNotificationConfig();
                StickerManager.getInstance().initExpression();
            }

            @Override
            public void onError(ErrorMsg msg) {
                // Login failure only shows a toast; the caller is not notified and there is no
                // retry.
                AppToast.toastShort(LanguageUtil.getTextFromId("68250", "消息服务登录失败！"));
            }
        });
    }

    /**
     * Default shortcuts are added before the null check, so they are added even when there is no
     * current activity. The splash launch and the flag require one.
     */
    public static void startSplashActivity(){
        Activity activity= AppActivityManager.getInstance().getCurrentActivity();
        initShorcut(activity);
        if(activity!=null){
            SplashActivity.launch(activity);
            isJSLogin = true;
        }
    }

    private static void initShorcut(Activity activity){
        QuickSetFragment.addDefaultShortcutInfo(activity);
    }
}
