/*
 * Boots the app process and sets up its shared services. onCreate first starts push, utilities,
 * logging, cache, RxJava error handling, activity lifecycle tracking, monitoring and the business
 * context. It then gives WebView a data directory per process, registers a network callback and
 * starts the recorder. Last, it runs initThirdSDK at once or hands it to the base class, depending
 * on a cached privacy-dialog flag. Most SDK work runs only in the main process. A lifecycle
 * callback reacts to foreground and background switches. It swaps clipboard content, warns about
 * proxies, re-runs the security check once its interval has passed, then forwards pending shares
 * and a throttled update check.
 */
package com.zalmevel.app.businesskit.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ProcessUtils;
import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.businesskit.module.login.StartActivity;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.businesskit.module.message.IMContext;
import com.zalmevel.app.businesskit.module.message.ui.ShareActivity;
import com.zalmevel.app.businesskit.task.TaskInfoManager;
import com.zalmevel.app.businesskit.util.MainWorkFlowUtil;
import com.zalmevel.app.businesskit.util.NetworkCallbackImpl;
import com.zalmevel.app.businesskit.util.NetworkUtil;
import com.zalmevel.app.businesskit.util.ScreenShotListenUtil;
import com.zalmevel.app.businesskit.util.SecurityUtils;
import com.zalmevel.app.businesskit.util.UpdateHelper;
import com.zalmevel.app.businesslib.BusinessContext;
import com.zalmevel.app.businesslib.api.PushFactory;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imlib.callback.AppBackgroundCallback;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.weboffline.OfflineDataUtil;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetHonorPushInfoService;
import com.zalmevel.app.util.autoservice.IGetOppoPushInfoService;
import com.zalmevel.app.util.autoservice.IGetVivoPushInfoService;
import com.zalmevel.app.util.autoservice.IVideoMeetingService;
import com.zalmevel.app.util.autoservice.IXunFeiMainService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.crash.AppCrashCaught;
import com.zalmevel.app.util.crash.activity.CrashActivity;
import com.zalmevel.app.util.crash.domain.CrashModel;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.log.LogConfiguration;
import com.zalmevel.app.util.log.formatter.message.json.DefaultJsonFormatter;
import com.zalmevel.app.util.log.formatter.message.throwable.DefaultThrowableFormatter;
import com.zalmevel.app.util.log.printer.AndroidPrinter;
import com.zalmevel.app.util.monitor.AppMonitor;
import com.zalmevel.app.util.net.NetVertifyUtil;
import com.zalmevel.app.util.performance.AppPerformanceKit;
import com.zalmevel.app.util.push.PushApi;
import com.zalmevel.app.util.task.AppTask;
import com.zalmevel.app.util.task.Callback;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.PhoneManufacturerUtils;
import com.zalmevel.app.util.utils.UMengtUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.maplocation.MapKit;
import com.zlw.main.recorderlib.RecordManager;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.Callable;

public class AppApplication extends BaseApplication {
    public static final String TAG = "AppApplication";
    public static boolean controlEnterApp = true;
    /**
     * Shared static settings read by the lifecycle callback. Its and_copy_security, and_proxy and
     * and_safe fields count as on only when they equal "1".
     */
    public static Config config = new Config();
    private boolean lastStateIsInForeground;
    /**
     * Assigned only in the main process, in onCreate, so every use must sit behind the same
     * ProcessUtils.isMainProcess check or it is null.
     */
    private ScreenShotListenUtil shotListenUtil;

    // 初始化第三方SDK
    private void initThirdSDK() {
        // When this check is true, the whole setup below is skipped, including the crash handler,
        // IM and map registration.
        if (Utils.isNeedShowDownload32App(this)) {
            return;
        }

        if (ProcessUtils.isMainProcess()) {
            // 预初始化umeng
            UMengtUtil.preInitUmeng(this);

            // Defaults to true, so if the cache read throws, the consent-gated SDKs below still
            // initialize.
            boolean hasShowPrivacyDialog = true;
            try {
                hasShowPrivacyDialog = AppCacheUtils.get(CacheType.DEFAULT, "KEY_HAS_SHOW_PRIVACY_DIALOG", false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (hasShowPrivacyDialog) {
                // 初始化umeng
                UMengtUtil.initUmeng(this);
            }

            initAppCrashCaught();
            AppLog.d(TAG, "onCreate");
            final String processName = ProcessUtils.getCurrentProcessName();
            AppLog.d(TAG, processName);

            // Resets the started-activity counter to 0 on each main-process launch, so a count
            // from an earlier run does not carry over.
            AppCacheUtils.putInt("KEY_ACTIVITY_STARTED_NUMBER", 0);

            if (hasShowPrivacyDialog) {
                // 初始化科大讯飞sdk
                initIflytekSdk();
            }

            // 初始化IM
            initIm();


            // 注册地图工程
            MapKit.install(this);

        }

    }



    @Override
    public void onCreate() {
        super.onCreate();

        if (ProcessUtils.isMainProcess()) {
            // Push setup runs before the utility and cache inits below. initPush catches its own
            // exceptions, so a failure here does not abort onCreate.
            initPush();
        }

        com.blankj.utilcode.util.Utils.init(this);
        UtilContext.init(this);
        initAppLog();
        initAppToast();
        // The cache must be ready before the privacy flag is read further down and before
        // initThirdSDK reads it again.
        AppCacheUtils.initCache(this);

        initRxErrorHandler();
        // Registered before any activity starts, so the lifecycle trackers see the very first
        // activity.
        initActivityLifecycle();
        initAppMonitor();
        initAppPerformance();

        BusinessContext.setup(this);

        // x5内核初始化
        initX5Environment(this);

        // webview初始化多进程。
        initWebViewProcess();

        // 保存 token
        EmOkHttp.saveOkhttpToken(LoginClient.getLoginKey(), this);
        // From Android P on, separate processes may not share one WebView data directory, so each
        // non-main process gets its own suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = ProcessUtils.getCurrentProcessName();

            /**
             * 如果不是主进程，就给webview目录设置不同的data目录
             */
            if (!getPackageName().equals(processName)) {
                // Must run before that process first loads a WebView; the platform throws
                // IllegalStateException if it is called later.
                WebView.setDataDirectorySuffix(processName);
            }
        }

        EmOkHttp.clearInstance();

        RecordManager.getInstance().init(this, false);

        initNetWorkListener();

        if (ProcessUtils.isMainProcess()) {
            shotListenUtil = ScreenShotListenUtil.getDefault();
        }

        // A load or init failure is only printed, so the rest of onCreate still runs.
        try {
            IVideoMeetingService videoMeetingService = EmobileServiceLoader.load(IVideoMeetingService.class);
            if (videoMeetingService != null) {
                videoMeetingService.initTencentSdk(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the dialog has not been shown yet, initThirdSDK is handed to the base class as a
        // callback instead of running now. It reads the flag again itself, so the flag must be
        // true by then for the gated SDKs to start.
        boolean hasShowPrivacyDialog = AppCacheUtils.get(CacheType.DEFAULT, "KEY_HAS_SHOW_PRIVACY_DIALOG", false);
        if (!hasShowPrivacyDialog) {
            setOnThirdAction(new BaseApplication.OnThirdActionCallBack() {
                @Override
                public void action() {
                    initThirdSDK();
                }
            });
        } else {
            initThirdSDK();
        }
    }

    private void initPush() {
        try {
            // Only this push path is started here. The exception is caught so a push failure
            // cannot stop application startup.
            initGooglePush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initHonorPush() {

        // Needs both a loaded service and a device match. A token is requested only after init and
        // only when the service reports support.
        IGetHonorPushInfoService service = EmobileServiceLoader.load(IGetHonorPushInfoService.class);
        if (service != null && Utils.isNewHonorDevice()) {
            service.init(this);
            if (service.isSupportHonorPush()) {
                service.obtainTokenFromHonor();
            }
        }


    }

    private void initGooglePush() {
        if (PhoneManufacturerUtils.isGooglePhone()) {

            // The push implementation is resolved by class name through PushFactory. A null result
            // means it is not available and nothing is registered; otherwise register runs before
            // getToken.
            PushApi pushApi = PushFactory.getFaceApi("com.zalmevel.app.googlepush.GooglePushApi");
            if (pushApi != null) {
                pushApi.register(this);
                pushApi.getToken();
            }
        }
    }

    private void initVivoPush() {
        if (PhoneManufacturerUtils.isVivoPhone()) {
            // Registration and the token request are independent: a null pushApi still lets the
            // service fetch a token if it reports support.
            PushApi pushApi = PushFactory.getFaceApi("com.zalmevel.app.vivopush.VivoPushApi");
            IGetVivoPushInfoService service = EmobileServiceLoader.load(IGetVivoPushInfoService.class);
            if (pushApi != null) {
                pushApi.register(this);
            }

            if (service != null && service.isSupportVivoPush()) {
                service.obtainTokenFromVivo();
            }
        }
    }

    private void initOppoPush() {
        if (PhoneManufacturerUtils.isOppoPhone()) {
            // Same pattern as above: register when the API resolves, and request a token when the
            // service exists and reports support.
            PushApi pushApi = PushFactory.getFaceApi("com.zalmevel.app.oppopush.OppoPushApi");
            IGetOppoPushInfoService service = EmobileServiceLoader.load(IGetOppoPushInfoService.class);
            if (pushApi != null) {
                pushApi.register(this);
            }

            if (service != null && service.isSupportOppoPush()) {
                service.obtainTokenFromOppo();
            }
        }
    }

    /**
     * 网络链接监听
     */

    private void initNetWorkListener() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The request is built with no extra filters, so changes on the default set of
                // networks reach NetworkCallbackImpl. A null ConnectivityManager or any exception
                // just skips registration.
                NetworkCallbackImpl networkCallback = new NetworkCallbackImpl();

                NetworkRequest request = new NetworkRequest.Builder().build();

                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context
                        .CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    connectivityManager.registerNetworkCallback(request, networkCallback);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 科大讯飞初始化
     */

    private void initIflytekSdk() {
        try {
            IXunFeiMainService service = EmobileServiceLoader.load(IXunFeiMainService.class);
            if (service != null) {
                // Initializes speech only when the service implementation can be loaded. Load or
                // init errors are printed and swallowed.
                service.initSpeechUtility(this, "appid=YOUR_IFLYTEK_APP_ID");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initX5Environment(final Context context) {
    }


    private void initWebViewProcess() {
    }

    /**
     * 是否开启防复制校验
     *
     * @return true 是
     */
    private boolean isOpenCopySecurity() {
        // Only the exact string "1" enables the check; null, empty or any other value disables it.
        return !TextUtils.isEmpty(config.and_copy_security) && "1".equals(config.and_copy_security);
    }

    /**
     * 生命周期监听
     */
    private void initActivityLifecycle() {
        //生命周期监听
        registerActivityLifecycleCallbacks(AppActivityManager.getInstance());
        //添加监听
        registerActivityLifecycleCallbacks(new AppBackgroundCallback() {
            @Override
            public void onAppBackgroundChanged(boolean inForeground) {
                AppLog.d(TAG, "onAppBackgroundChanged... inForeground: " + inForeground + " SecurityUtils.ignoreChange " + SecurityUtils.ignoreChange);
                if (ProcessUtils.isMainProcess()) {
                    // shotListenUtil exists only in the main process, so this guard keeps other
                    // processes from dereferencing null.
                    shotListenUtil.startListen(inForeground);
                }
                if (inForeground) {
                    AppLog.i("onAppBackgroundChanged", "前台");
                    if (isOpenCopySecurity()) {
                        // The Handler binds to the calling thread's looper. The clipboard read
                        // therefore runs 1000 ms later on that thread. From Android 10 on, only
                        // the app holding input focus can read the clipboard.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Text copied outside the app is saved as the outside content,
                                // then written back through the current activity. A null or empty
                                // clipboard is left untouched.
                                final String clipboardText = com.zalmevel.app.util.utils.Utils.getClipboardContent();
                                AppLog.i("onAppBackgroundChanged", "clipboardText:" + clipboardText);
                                //都有可能是空
                                if (!TextUtils.isEmpty(clipboardText)) {
                                    AppCacheUtils.putString(CacheType.DEFAULT, "APP_OUT__COPY_CONTENT", clipboardText);
                                }

                                if (!TextUtils.isEmpty(clipboardText)) {
                                    AppLog.i("onAppBackgroundChanged", "inContent:" + clipboardText);
                                    com.zalmevel.app.util.utils.Utils.setClipboardContent(clipboardText,
                                            AppActivityManager.getInstance().getCurrentActivity());

                                }


                            }
                        }, 1000L);
                    }
                    //前台任务
                    if (!SecurityUtils.isIgnoreActivity(AppActivityManager.getInstance().getCurrentActivity())) {
                        // Skipped while an ignored screen is current. The argument 3 is passed as
                        // is.
                        TaskInfoManager.getInstance().requestTaskList(3, null);
                    }
                    // Warns on every return to foreground while the switch is "1" and a Wi-Fi
                    // proxy is detected.
                    if ("1".equals(AppApplication.config.and_proxy) && NetworkUtil.isWifiProxy(getApplicationContext())) {
                        AppToast.toastShort(LanguageUtil.getTextFromId("102358", "您当前处于代理网络环境中，请注意数据安全"));
                    }
                    // ignoreChange is a one-shot flag: it suppresses exactly one foreground check
                    // and is cleared here.
                    if (SecurityUtils.ignoreChange) {
                        SecurityUtils.setIgnoreChange(false);
                    } else {
                        if (!SecurityUtils.isIgnoreActivity(ActivityUtils.getTopActivity())) {
                            //如果验证过期
                            long lockInterval = SecurityUtils.getLockInterval() * 60 * 1000L;
                            // elapsedRealtime is monotonic and counts deep sleep, so wall-clock
                            // changes cannot skip the lock. Example: last check at 1,000,000, now
                            // 1,250,000, interval 300,000 gives 250,000 < 300,000, so no check. A
                            // check also needs at least one of finger, pattern or face turned on.
                            boolean checkOverTime = SystemClock.elapsedRealtime() - SecurityUtils.lastCheckTime >= lockInterval && (SecurityUtils.isOpenFinger() || SecurityUtils.isOpenPattern() || SecurityUtils.isOpenFace());
                            if (checkOverTime) {
                                SecurityUtils.checkSecurityStrategy(SecurityUtils.SecurityMode.CHECK, new CommonCallback<Object, Throwable>() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        // 切换的时候校验 有没有通知拦截到分享 有的话打开分享页面
                                        AppLog.e(ShareActivity.TAG, "onSuccess");
                                        // The share jump and the update check run only after the
                                        // check passes, so neither appears over the lock screen.
                                        gotoTargetActivity();
                                        onResumeCheckUpdata();
                                    }

                                    @Override
                                    public void onFail(Throwable throwable) {
                                        // 去验证通不过 直接reset 重新进行校验
                                        AppLog.e(ShareActivity.TAG, "onFail");
                                        // On a failed check, MainWorkFlowUtil.reset is called
                                        // instead of opening shares or checking updates.
                                        MainWorkFlowUtil.reset();

                                    }
                                });
                            } else {
                                AppLog.e(ShareActivity.TAG, "Application");
                                // Not expired, or no method enabled: go straight to pending shares
                                // and the update check.
                                gotoTargetActivity();
                                onResumeCheckUpdata();
                            }

                        }


                    }
                } else {
                    AppLog.i("onAppBackgroundChanged", "后台");
                    if (isOpenCopySecurity()) {
                        // Restores the last saved outside text, or "" if none was saved, so text
                        // copied inside the app is replaced when leaving.
                        String outContent = AppCacheUtils.get(CacheType.DEFAULT, "APP_OUT__COPY_CONTENT", "");
                        AppLog.i("onAppBackgroundChanged", "outContent:" + outContent);
                        com.zalmevel.app.util.utils.Utils.setClipboardContent(outContent, BaseApplication.getInstance());
                    }

                    // When and_safe is "1", shows the app label followed by a localized message on
                    // each switch to background.
                    if ("1".equals(config.and_safe)) {

                        PackageManager pm = getPackageManager();
                        PackageInfo packInfo = null;
                        try {
                            packInfo = pm.getPackageInfo(getPackageName(), 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        String appName = packInfo.applicationInfo.loadLabel(pm).toString();
                        AppToast.toastShort(appName + LanguageUtil.getTextFromId("102734", "已在后台"));
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

                // Only MainActivity starts trigger the offline-package refresh and the
                // upgrade-data upload.
                if (activity instanceof MainActivity) {
                    long lastTime = AppCacheUtils.get("offlineUpdateTime", 0L);
                    long currentTime = System.currentTimeMillis();
                    //大于1h
                    if (currentTime - lastTime > 1000 * 60 * 60) {
                        //请求离线H5 包
                        OfflineDataUtil.requestVersionData(activity);
                        AppCacheUtils.putLong("offlineUpdateTime", currentTime);
                    }

                    if (NetVertifyUtil.isUseNetVertify()) {
                        // The Callable runs sendAllUpdDataWithNoThread through AppTask. Both
                        // callbacks are empty, so the result and any exception are ignored.
                        AppTask.doTask(AppActivityManager.getInstance().getCurrentActivity(),
                                new Callable<String>() {
                                    @Override
                                    public String call() throws Exception {
                                        //发送所有的apk升级包数据
                                        NetVertifyUtil.sendAllUpdDataWithNoThread(0L);
                                        return null;
                                    }
                                },
                                new Callback<String>() {
                                    @Override
                                    public void onCallback(String value) {

                                    }
                                },
                                new Callback<Exception>() {
                                    @Override
                                    public void onCallback(Exception error) {

                                    }
                                });
                    }

                }

                // Called after the MainActivity work so the base callback still gets every start
                // event for its own handling.
                super.onActivityStarted(activity);
            }


        });

    }

    private void onResumeCheckUpdata() {
        try {
            Activity mainActivity = AppActivityManager.getInstance().getCurrentActivity();
            // Bails out when there is no current activity, or when it is finishing or destroyed,
            // so no dialog is attached to a dead window.
            if (mainActivity == null) {
                return;
            }
            if (mainActivity.isFinishing()) {
                return;
            }

            // Activity.isDestroyed exists only from API 17, hence the version guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (mainActivity.isDestroyed()) {
                    return;
                }
            }
            long lastShowTimeLong = AppCacheUtils.get("updateDialogShowTime", 0L);
            // A stored 0 means the update dialog has never been shown, so no check is made.
            if (lastShowTimeLong == 0) {
                return;
            }
            long currentTime = System.currentTimeMillis();
            // Re-checks only after more than an hour; for example, last shown at T and now T +
            // 3,600,001 ms starts the check.
            if (currentTime - lastShowTimeLong > 1000 * 60 * 60) {
                UpdateHelper.getHelper().checkUpdate(mainActivity);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void gotoTargetActivity() {

        // 当前页面处于拦截页时 不需要跳分享页面
        if (SecurityUtils.isIgnoreActivity(ActivityUtils.getTopActivity())) {
            return;
        }
        AppLog.e(ShareActivity.TAG, "gotoTargetActivity");
        // Passes control to MainWorkFlowUtil.dealNotyDeskShare, which acts on pending shares.
        MainWorkFlowUtil.dealNotyDeskShare();

    }


    /**
     * 去错误页面
     */
    private void initAppCrashCaught() {
        AppCrashCaught.getInstance().init(this, new AppCrashCaught.CrashHandler() {
            @Override
            public void onCatchCrash(CrashModel crashModel) {
                // A null crash model is ignored; otherwise CrashActivity is launched with the
                // application context.
                if (crashModel == null) {
                    return;
                }
                CrashActivity.launchCrash(AppApplication.this, crashModel);
            }
        });
    }

    /**
     * 重启app
     */
    public static void reInitApp() {
        Intent intent = new Intent(AppApplication.getInstance(), StartActivity.class);
        // NEW_TASK is required when starting from a non-activity context. CLEAR_TASK drops the
        // existing task so StartActivity becomes its only activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        AppApplication.getInstance().startActivity(intent);
    }

    /**
     * 初始化log
     */
    private void initAppLog() {
        AppLog.init(false,
                new LogConfiguration.Builder()
                        .logLevel(Integer.MIN_VALUE)
                        .tag("WeApp")
                        .throwableFormatter(new DefaultThrowableFormatter())
                        .jsonFormatter(new DefaultJsonFormatter())
                        .build(),
                new AndroidPrinter());
    }

    /**
     * 初始化toast
     */
    private void initAppToast() {
        AppToast.init(this);
    }

    /**
     * 初始化监听
     */
    private void initAppMonitor() {
        AppMonitor.getInstance().init(this);
    }

    /**
     * 异常处理
     */
    private void initRxErrorHandler() {
        // Installs a handler only if none is set and the plugins are not locked down, since
        // setErrorHandler throws once lockdown is on. Without a handler, RxJava passes
        // undeliverable errors to the thread's uncaught-exception handler.
        if (RxJavaPlugins.getErrorHandler() == null && !RxJavaPlugins.isLockdown()) {
            // 在这里处理Rx异常，避免app直接崩溃
            RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // Logs a fixed text when the throwable is null, otherwise its message.
                    AppLog.e("RxJavaPlugins", throwable == null ? "catch UndeliverableException" : throwable.getMessage());
                }
            });
        }
    }

    /**
     * 初始化性能监控
     */
    private void initAppPerformance() {
        AppPerformanceKit.getInstance().init(this);
        // Block monitoring is turned on or off by whether this is an inside-beta build.
        AppPerformanceKit.getInstance().monitor(Utils.isInsideBeta(getApplicationContext()), "MONITOR_TYPE_BLOCK");
    }

    private void initIm() {
        // Builds a new IMContext and initializes it. initThirdSDK calls this once per main-process
        // start.
        IMContext imContext = new IMContext(this);
        imContext.init();
    }
}
