/*
 * Collects app-wide configuration from server endpoints and publishes it into the static Config
 * and Constants fields, the app cache and this singleton's own fields. commonRequest merges seven
 * Single sources. Each source does its request and applies its side effects inside doWork before
 * emitting; most fall back to a cached copy when the request fails or is rejected. The subscriber
 * keeps only the InitBaseInfo and CorpConfig results and then reports completion to the caller.
 * Other public methods refresh notification, message, map, invoice and birthday settings one at a
 * time. The notification queries decode the stored notice string through GroupMapper.
 */
package com.zalmevel.app.businesskit.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.model.GetMapSettingVo;
import com.zalmevel.app.businesskit.model.MapVo;
import com.zalmevel.app.businesskit.model.SearchConfig;
import com.zalmevel.app.businesskit.model.WXInvoiceVo;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.businesskit.task.TaskInfoManager;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesskit.view.TodayBirthdayDialog;
import com.zalmevel.app.businesslib.module.employee.client.result.WorkConditionConfigResult;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.businesslib.module.message.client.result.ChatOperationMenuResult;
import com.zalmevel.app.businesslib.result.GetMsgInfo;
import com.zalmevel.app.businesslib.result.InitBaseInfo;
import com.zalmevel.app.businesslib.result.initInfo.LocationInfoInit;
import com.zalmevel.app.businesslib.result.initInfo.SysConfigInfo;
import com.zalmevel.app.businesslib.result.initInfo.TeamConfigInfo;
import com.zalmevel.app.imkit.fragment.GroupMemberLimitFragment;
import com.zalmevel.app.imkit.model.MessageOperationMenu;
import com.zalmevel.app.imkit.model.MessageOperationMenuResult;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.result.CorpConfig;
import com.zalmevel.app.imlib.callback.result.GetNotificationConfigResult;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.mapper.GroupMapper;
import com.zalmevel.app.imlib.model.CfgVo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.XiaoeAnswerUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.response.BaseResponse;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.badges.IconBadgesHelper;
import com.zalmevel.app.util.bean.RemindConfig;
import com.zalmevel.app.util.bean.RemindSeqConfig;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.event.SearchConfigEvent;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.rx.BaseSubscriber;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.PushUtils;
import com.zalmevel.app.util.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.maplocation.MapType;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 统一调用的公共请求接口
 */
public class CommonRequestHelper {

    /**
     * Single shared instance created by getHelper; every other part of the class is reached
     * through it, so its fields act as process-wide state.
     */
    private static CommonRequestHelper instance;
    /**
     * Assigned only in commonRequest's subscriber when the InitBaseInfo result arrives.
     * getInitInfo alone does not assign it. clearAllData sets it to an empty object, clearData
     * sets it to null, and getInitBaseInfo replaces null with an empty object.
     */
    private InitBaseInfo initBaseInfo;
    /**
     * Replaced by the CorpConfig result in commonRequest; its group_num is then copied into three
     * static limits.
     */
    private CorpConfig corpConfig = new CorpConfig();//后台配置群聊最大成员
    /**
     * Starts empty. getMsgInfo first loads the cached copy into it, then swaps in the freshly
     * parsed bean when the request succeeds.
     */
    private GetMsgInfo mMsgInfo = new GetMsgInfo();//获取设置的相关信息

    public static String TAG = "CommonRequestHelper";

    /**
     * Used for fire-and-forget subscriptions where the useful work has already happened inside
     * doWork, so the emitted value can be dropped.
     */
    private static final Consumer<Object> IGNORE_RESULT = new Consumer<Object>() {
        @Override
        public void accept(Object o) throws Exception {
        }
    };

    /**
     * Error handler for those subscriptions; it only prints, so failures never reach a caller.
     */
    private static final Consumer<Throwable> PRINT_ERROR = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            throwable.printStackTrace();
        }
    };


    /***
     * 通知设置
     */
    private String mSetNotice;
    /**
     * Set by getBirthdayInfo only when the server says show is true and gives a non-empty link;
     * cleared by clearAllData and read by showTodayBirthdayDialog.
     */
    private String mBirthdayUrl;

    /***
     * 地图配置
     */
    private GetMapSettingVo mMapSettingVo = null;

    /**
     * Private so that getHelper is the only way to obtain the instance.
     */
    private CommonRequestHelper() {
    }


    /**
     * Double-checked creation; the lock is the TaskInfoManager class object, so it shares that
     * monitor with any other code that synchronizes on it.
     */
    public static CommonRequestHelper getHelper() {

        if (instance == null) {
            synchronized (TaskInfoManager.class) {
                if (instance == null) {
                    instance = new CommonRequestHelper();
                }
            }
        }

        return instance;
    }


    /***
     * 初始化相关的请求集合
     */
    public void commonRequest(final CommonCallback<Boolean, Throwable> resultCallback) {

        // Runs before the requests are built. It resets the stored results and empties
        // common_search_list, because initSearchConfig appends to that list; without the reset,
        // each round would add the search entries again.
        clearAllData();

        // Seven independent sources; they are combined below and none depends on another's result.
        Single<SearchConfig> searchConfigSingle = getSearchConfig();
        Single<InitBaseInfo> initBaseInfoSingle = getInitInfo();
        Single<JSONObject> birthdaySingle = getBirthdayInfo();
        Single<MessageOperationMenuResult> messageOperationMenuResultSingle = getMessageOperationMenuList();
        Single<ChatOperationMenuResult> chatOperationMenuResultSingle = getChatOperationMenuList();
        // Corp-level configuration from the IM client for the logged-in cid, with 0 as the second
        // argument.
        Single<CorpConfig> configSynListSingle = WeaverIMClient.getInstance().getCorpConfig(LoginClient.getLoginCid(), 0);
        Single<RemindSeqConfig> chatRemindSeqs = getRemindSeqConfig();

        // Cast so the stream can be bound to this activity's lifecycle; if the current activity is
        // not a FragmentActivity, the cast throws before any request is subscribed.
        FragmentActivity currentActivity = (FragmentActivity) AppActivityManager.getInstance().getCurrentActivity();

        // mergeDelayError subscribes to all seven sources and emits each success as it arrives. An
        // error from one source does not cancel the others; it is held until all have finished,
        // and the stream then ends with an error instead of completing. Work runs on the io
        // scheduler, results come back on the main thread, and disposal follows the current
        // activity's lifecycle.
        Single.mergeDelayError(Arrays.asList(searchConfigSingle, initBaseInfoSingle, birthdaySingle,
                        messageOperationMenuResultSingle, chatOperationMenuResultSingle, configSynListSingle, chatRemindSeqs))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLifecycleUtils.autoBindLifecycle(currentActivity))
                .subscribe(new BaseSubscriber<Object>() {
                    // Called once per successful source. Only two result types are kept here,
                    // because the other sources have already applied their effects inside their
                    // own doWork.
                    @Override
                    public void onSuccess(Object baseResponse) {


                        if (baseResponse instanceof InitBaseInfo) {

                            // getInitInfo has already run setConfigAfterLogin before emitting, so
                            // Config.no_application_badge is current when the badge check reads it
                            // on the next line.
                            initBaseInfo = (InitBaseInfo) baseResponse;
                            dealWithHWBadgeNumber();
                        } else if (baseResponse instanceof CorpConfig) {
                            corpConfig = (CorpConfig) baseResponse;
                            // The server's group size limit becomes the default for GroupInfo, the
                            // member-limit screen and Config.maxCount.
                            GroupInfo.maxNumDeFault = corpConfig.group_num;
                            GroupMemberLimitFragment.max_Limit = Config.maxCount = corpConfig.group_num;
                        }

                    }

                    @Override
                    public void onComplete() {
                        // Reached only after every source has emitted successfully.
                        super.onComplete();

                        AppLog.e(TAG, "onComplete");

                        // The caller gets true only on full success; any failure goes to onFail
                        // instead.
                        resultCallback.onSuccess(true);
                    }

                    @Override
                    public void onFail(Throwable e) {

                        AppLog.e(TAG, "onFail");
                        // The throwable may combine errors from several sources, since the merge
                        // delays errors until all sources end.
                        resultCallback.onFail(e);
                    }
                });
    }

    /**
     * 是否处理华为应用角标数字
     */
    private void dealWithHWBadgeNumber() {
        // Clears the app icon badge to 0 only when no_application_badge is "1" and PushUtils
        // reports "sys_emui"; any exception is printed and ignored.
        try {
            String no_application_badge = Config.no_application_badge;
            if (!TextUtils.isEmpty(no_application_badge) && "1".equals(no_application_badge)) {
                //表示是华为手机
                //设置角标的话华为手机不显示角标信息
                if ("sys_emui".equals(PushUtils.getSystem())) {
                    IconBadgesHelper.setBadgeNum(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取自定义消息提醒顺序
     */
    private Single<RemindSeqConfig> getRemindSeqConfig() {
        // Fetches the reminder order and accepts it only when code is 200, status is true and data
        // is non-null; the accepted copy is cached. Otherwise, including when the request throws,
        // the last cached copy is used. The list is applied only when the chosen result has data.
        return AppRxTask.doWorkSingle(new AppCommonCallback<RemindSeqConfig>() {
                    @Override
                    public RemindSeqConfig doWork() throws Exception {
                        String s = NewAPIConst.getChatRemind;
                        RemindSeqConfig result = null;
                        try {
                            // Request and parse errors are caught here so the cache fallback below
                            // still runs.
                            result = EmOkHttp.get().url(s).build().executeReturnBean(RemindSeqConfig.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (result != null && result.data != null && result.code == 200 && result.status) {
                            CacheAPI.save(result);
                        } else {
                            result = CacheAPI.getSyn(RemindSeqConfig.class);
                        }
                        if (result != null && result.data != null) {
                            initChatRemindSeqs(result);
                        }
                        return result;
                    }
                }).compose(RxThreadUtils.singleToMain());
    }

    /**
     * With a result, its data list replaces Constants.RmindSeqListData. Without one, a built-in
     * list of five reminder entries is used instead.
     */
    private void initChatRemindSeqs(RemindSeqConfig result) {

        if (result != null) {
            Constants.RmindSeqListData = result.data;
        } else {
            // Five entries with remindFlag 4, 5, 1, 2, 3 in showOrder 1 to 5. Each name is looked
            // up by its text id with a fallback label, and nameI18n keeps the same id.
            List<RemindConfig> list = new ArrayList<>();

            RemindConfig remindConfig = new RemindConfig();
            remindConfig.remindFlag = "4";
            remindConfig.showOrder = "1";
            remindConfig.remindName = LanguageUtil.getTextFromId("149509", "关注的人");
            remindConfig.nameI18n = "149509";
            list.add(remindConfig);

            RemindConfig remindConfig1 = new RemindConfig();
            remindConfig1.remindFlag = "5";
            remindConfig1.showOrder = "2";
            remindConfig1.remindName = LanguageUtil.getTextFromId("149510", "关注的内容");
            remindConfig1.nameI18n = "149510";
            list.add(remindConfig1);

            RemindConfig remindConfig2 = new RemindConfig();
            remindConfig2.remindFlag = "1";
            remindConfig2.showOrder = "3";
            remindConfig2.remindName = LanguageUtil.getTextFromId("65739", "有人@我");
            remindConfig2.nameI18n = "65739";
            list.add(remindConfig2);

            RemindConfig remindConfig3 = new RemindConfig();
            remindConfig3.remindFlag = "2";
            remindConfig3.showOrder = "4";
            remindConfig3.remindName = LanguageUtil.getTextFromId("72967", "有新回复");
            remindConfig3.nameI18n = "72967";
            list.add(remindConfig3);


            RemindConfig remindConfig4 = new RemindConfig();
            remindConfig4.remindFlag = "3";
            remindConfig4.showOrder = "5";
            remindConfig4.remindName = LanguageUtil.getTextFromId("140336", "有表情回复");
            remindConfig4.nameI18n = "140336";
            list.add(remindConfig4);

            Constants.RmindSeqListData = list;
        }
    }

    /**
     * 获取搜索配置  不依赖Activity可以直接初始化
     */
    private Single<SearchConfig> getSearchConfig() {
        // Same pattern as getRemindSeqConfig: accept code 200 with status true and non-null data,
        // cache it, otherwise use the cached copy, then apply it through initSearchConfig when
        // data exists.
        return AppRxTask.doWorkSingle(new AppCommonCallback<SearchConfig>() {
                    @Override
                    public SearchConfig doWork() throws Exception {
                        String searchConfigApi = NewAPIConst.searchConfigApi;
                        SearchConfig bean = null;
                        try {
                            // A thrown request is swallowed here so the cached configuration can
                            // stand in.
                            bean = EmOkHttp.get().url(searchConfigApi).build().executeReturnBean(SearchConfig.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (bean != null && bean.data != null && bean.code == 200 && bean.status) {
                            CacheAPI.save(bean);
                        } else {
                            bean = CacheAPI.getSyn(SearchConfig.class);
                        }
                        if (bean != null && bean.data != null) {
                            initSearchConfig(bean);
                        }
                        return bean;
                    }
                }).compose(RxThreadUtils.singleToMain());
    }

    /**
     * 获取工作状态配置
     */
    private Single<WorkConditionConfigResult> getWorkStateConfig() {
        // Unlike the other config fetches, there is no try or fallback. A request failure errors
        // the Single, and whatever bean is returned is cached without checking its code.
        return AppRxTask.doWorkSingle(new AppCommonCallback<WorkConditionConfigResult>() {
                    @Override
                    public WorkConditionConfigResult doWork() throws Exception {
                        String s = NewAPIConst.getWorkStateConfig;

                        WorkConditionConfigResult bean = EmOkHttp.get().url(s).build().executeReturnBean(WorkConditionConfigResult.class);
                        CacheAPI.save(bean);
                        return bean;
                    }
                }).compose(RxThreadUtils.singleToMain());
    }

    /***
     * 供其他场景调用请求Model使用
     */
    public void getInfoForIgnoreChange() {

        // Emptied first because getSearchConfig appends to it; otherwise the entries would be
        // duplicated.
        Constants.common_search_list.clear();
        // Five refreshes run independently, each with its result dropped; their effects come from
        // their doWork. getInitInfo here updates the cache and Config, but it does not assign
        // initBaseInfo, which only commonRequest does. Birthday and corp config are not refreshed
        // here.
        getHelper().getSearchConfig().subscribe(IGNORE_RESULT, PRINT_ERROR);
        getHelper().getInitInfo().subscribe(IGNORE_RESULT, PRINT_ERROR);
        getHelper().getMessageOperationMenuList().subscribe(IGNORE_RESULT, PRINT_ERROR);
        getHelper().getChatOperationMenuList().subscribe(IGNORE_RESULT, PRINT_ERROR);
        getHelper().getRemindSeqConfig().subscribe(IGNORE_RESULT, PRINT_ERROR);

    }

    /**
     * 获取初始化信息
     */
    public Single<InitBaseInfo> getInitInfo() {

        // Loads the init payload with its config, system config and team config sections, then
        // applies them to Config, the cache, the search list and the screenshot listener before
        // emitting.
        return AppRxTask.doWorkSingle(new AppCommonCallback<InitBaseInfo>() {
                    @Override
                    public InitBaseInfo doWork() throws Exception {

                        InitBaseInfo info = null;

                        try {
                            // The anonymous BaseResponse subclass records InitBaseInfo as its
                            // generic superclass argument, so the type is available at runtime.
                            info = EmOkHttp.get()
                                    .url(NewAPIConst.getInitInfoApi)
                                    .addParams("isConfig", "1")
                                    .addParams("devType", Utils.getDevType())
                                    .addParams("isSysConfig", "1")
                                    .addParams("isTeamConfig", "1")
                                    .build().executeReturnBean(new BaseResponse<InitBaseInfo>() {
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // No code or status check here: any non-null parse is cached, and only a
                        // null result, for example after a caught exception, falls back to the
                        // cache.
                        if (info == null) {
                            info = CacheAPI.getSyn(InitBaseInfo.class);
                        } else {
                            CacheAPI.save(info);
                        }

                        if (info != null) {

                            // When the accuse section is missing, KEY_COMPLAIN_SCOPE keeps its
                            // earlier value. When present, the scope is stored only if the switch
                            // is "1" or "1.0"; every other case stores an empty string.
                            if (info.getAccuseConfig() != null) {

                                String accuse_switch = info.getAccuseConfig().getAccuseSwitch();
                                if ("1".equals(accuse_switch) || "1.0".equals(accuse_switch)) {
                                    String config = info.getAccuseConfig().getAccuseConfig();
                                    if (!TextUtils.isEmpty(config)) {
                                        AppCacheUtils.putString("KEY_COMPLAIN_SCOPE", config);
                                    } else {
                                        AppCacheUtils.putString("KEY_COMPLAIN_SCOPE", "");
                                    }
                                } else {
                                    AppCacheUtils.putString("KEY_COMPLAIN_SCOPE", "");
                                }
                            }

                            // Both the system and team sections are read without null checks
                            // inside, so a payload missing either makes doWork throw, and the
                            // Single errors.
                            setConfigAfterLogin(info.getSysConfigInfo(), info.getTeamConfigInfo());
                            // Must follow setConfigAfterLogin, which may set Config.is_fileassist;
                            // that flag decides whether the file helper entry is inserted.
                            initTeamInfoConfig();
                            // Started after and_screenshot and KEY_SET_APP_FORBID_SCREEN have been
                            // updated above.
                            ScreenShotListenUtil.getDefault().startListen(true);
                        }
                        return info;
                    }
                }).compose(RxThreadUtils.singleToMain());
    }

    /***
     * 设置HuaWei应用安全配置设置
     * @param sysConfigInfo
     */
    private void setHuaWeiSaveData(SysConfigInfo sysConfigInfo) {
        // Each of the three flags becomes true only when its field is exactly "1"; an empty value
        // or any other value gives false. Example: an app security check of "1" makes
        // isSaveAppCheck true, while "0" or "" makes it false.
        if (TextUtils.isEmpty(sysConfigInfo.getAnd_app_security_check())) {

            Constants.isSaveAppCheck = false;
        } else {

            String appSecurityCheck = sysConfigInfo.getAnd_app_security_check();
            if ("1".equals(appSecurityCheck)) {
                Constants.isSaveAppCheck = true;
            } else {
                Constants.isSaveAppCheck = false;
            }
        }

        if (TextUtils.isEmpty(sysConfigInfo.getAnd_evil_url_check())) {

            Constants.isSaveUrlCheck = false;
        } else {

            String evilUrlCheck = sysConfigInfo.getAnd_evil_url_check();
            if ("1".equals(evilUrlCheck)) {
                Constants.isSaveUrlCheck = true;
            } else {
                Constants.isSaveUrlCheck = false;
            }
        }

        if (TextUtils.isEmpty(sysConfigInfo.getAnd_evil_wifi_check())) {

            Constants.isSaveWifiCheck = false;
        } else {

            String evilWifiCheck = sysConfigInfo.getAnd_evil_wifi_check();
            if ("1".equals(evilWifiCheck)) {
                Constants.isSaveWifiCheck = true;
            } else {
                Constants.isSaveWifiCheck = false;
            }
        }
    }

    /***
     * 登录后，为各种配置赋值
     */
    private void setConfigAfterLogin(SysConfigInfo sysConfigInfo, TeamConfigInfo teamConfigInfo) {
        // Copies the system and team settings into Config. Settings guarded by isEmpty keep their
        // previous value when the server sends nothing, while the unguarded ones are overwritten,
        // even with null.
        AppLog.d(TAG, "setConfigAfterLogin");
        if (!TextUtils.isEmpty(teamConfigInfo.getNo_application_badge())) {
            Config.no_application_badge = teamConfigInfo.getNo_application_badge();
        }
        if (!TextUtils.isEmpty(teamConfigInfo.getAllowSecondCheck())) {
            Config.allowSecondCheck = teamConfigInfo.getAllowSecondCheck();
        }
        AppLog.i("setConfigAfterLogin", "allowSecondCheck:" + Config.allowSecondCheck);
        AppLog.i("setConfigAfterLogin", "no_application_badge:" + Config.no_application_badge);

        if (!TextUtils.isEmpty(teamConfigInfo.getRecord_may_virtual_android())) {
            Config.record_may_virtual_android = teamConfigInfo.getRecord_may_virtual_android();
        }
        AppLog.i("setConfigAfterLogin", "record_may_virtual_android:" + Config.record_may_virtual_android);
        if (!TextUtils.isEmpty(sysConfigInfo.getAnd_clipboard_protect())) {
            Config.and_copy_security = sysConfigInfo.getAnd_clipboard_protect();
        }
        AppLog.i("setConfigAfterLogin", "and_copy_security:" + Config.and_copy_security);
        Config.and_network = sysConfigInfo.getAnd_network();
        Config.and_safe = sysConfigInfo.getAnd_safe();
        //设置sysConfigInfo.getAnd_screenshot() = "1"禁止截屏，  teamConfigInfo.getAnd_screenshot() = "1" 禁止
        if ("1".equals(sysConfigInfo.getAnd_screenshot())) {
            Config.and_screenshot = "1";
            AppCacheUtils.putString("KEY_SET_APP_FORBID_SCREEN", "1");

        } else {
            //根据团队配置决定
            if ("1".equals(teamConfigInfo.getAnd_screenshot())) {
                //团队配置为1 禁止
                Config.and_screenshot = "1";
                AppCacheUtils.putString("KEY_SET_APP_FORBID_SCREEN", "1");
            } else {
                Config.and_screenshot = "0";
                AppCacheUtils.putString("KEY_SET_APP_FORBID_SCREEN", "0");
            }
        }
        AppLog.i("setConfigAfterLogin", "and_screenshot:" + Config.and_screenshot);
        AppLog.i("setConfigAfterLogin", "and_app_gray:" + sysConfigInfo.getGrayscale());

        // An empty grayscale value is stored as "0".
        if (!TextUtils.isEmpty(sysConfigInfo.getGrayscale())) {
            AppCacheUtils.putString("KEY_SET_APP_GRAY_SCALE", sysConfigInfo.getGrayscale());
        } else {
            AppCacheUtils.putString("KEY_SET_APP_GRAY_SCALE", "0");
        }

        //设置安全检测配置
        setHuaWeiSaveData(sysConfigInfo);

        Config.and_ssl = sysConfigInfo.getAnd_ssl();
        // Persisted in shared preferences as well, so the SSL setting is available outside this
        // in-memory Config; the raw field is stored rather than the getter.
        SharedPreferencesUtil.saveData(UtilContext.getApp(), "config_and_ssl", sysConfigInfo.and_ssl);

        Config.and_proxy = sysConfigInfo.getAnd_proxy();
        Config.and_root = sysConfigInfo.getAnd_root();
        Config.and_custom_check_url = sysConfigInfo.getAnd_custom_check_url();

        Config.and_file_share = teamConfigInfo.getAnd_file_share();
        Config.and_ofd = teamConfigInfo.getAnd_ofd();
        Config.and_virtual = teamConfigInfo.getAnd_virtual();
        Config.isMeetingVideo = teamConfigInfo.getIsMeetingVideo();
        Config.and_webview_more = teamConfigInfo.getAnd_webview_more();
        Config.and_force_relogin = teamConfigInfo.getAnd_force_relogin();


        //搜索获取的会话界面的小卡片是否打开
        if (Config.is_fileassist != 1) {
            // Once is_fileassist is 1 it stays 1, because this only copies the team value while
            // the current value is something else.
            Config.is_fileassist = teamConfigInfo.getIs_fileassist();
        }

        //拍照上传
        Config.isOpenSnapShotUpload = teamConfigInfo.getIsOpenSnapShotUpload();

        //图片转文字
        Config.img_to_txt = teamConfigInfo.getImg_to_txt() == 1;
        // True only when the team's open_unescape is exactly 1.
        Constants.IS_OPEN_UNESCAPE_ENABLE = teamConfigInfo.open_unescape == 1;
    }


    /**
     * 获取工作台设置的消息
     */
    public void getMsgInfo() {
        // Resets the field, then loads the cached copy, so getMsgInfoData returns the cached
        // settings while the request runs.
        clearMsgInfoData();

        mMsgInfo = CacheAPI.getSyn(GetMsgInfo.class);
        // An Observable on AppRxTask, switched to the main thread; the emitted value is ignored,
        // and failures are only printed.
        AppRxTask.doWork(new AppCommonCallback<GetMsgInfo>() {
            @Override
            public GetMsgInfo doWork() throws Exception {
                String result = null;
                GetMsgInfo bean = null;
                // Neither the request nor the JSON parsing is wrapped in a try, so a failure
                // errors the observable, and its error handler only prints it.
                result = EmOkHttp.get().url(NewAPIConst.getMsgInfoAPI)
                        .addParams("devType", Utils.getDevType())
                        .build().execute();
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("data")) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // Parsed with Gson first. The watermark config is then written back as its
                        // raw JSON text through setConfig, so the model holds the object as a
                        // string.
                        bean = GsonUtils.fromJson(data.toString(), GetMsgInfo.class);
                        if (data.has("watermarkInfo")) {
                            JSONObject watermarkInfo = data.optJSONObject("watermarkInfo");
                            if (watermarkInfo != null && watermarkInfo.has("config")) {
                                JSONObject config = watermarkInfo.optJSONObject("config");
                                if (config != null) {
                                    if (bean != null && bean.getWatermarkInfo() != null) {
                                        bean.getWatermarkInfo().setConfig(config.toString());
                                    }
                                }
                            }
                        }
                    }
                }

                // Only a successfully parsed bean replaces the field and the cache. Otherwise the
                // cached copy loaded above stays and is returned.
                if (bean != null) {
                    mMsgInfo = bean;
                    // Both helpers run before the cache write; each reads bean.chatInfo, and each
                    // does nothing when it is null.
                    initFileAssist(bean);
                    initXiaoeAssist(bean);
                    CacheAPI.save(mMsgInfo);
                }
                return mMsgInfo;
            }
        }).compose(RxThreadUtils.observableToMain()).subscribe(IGNORE_RESULT, PRINT_ERROR);


    }

    /***
     * 设置文件小助手
     * @param bean
     */
    private void initFileAssist(GetMsgInfo bean) {

        // Takes the file-assistant flag from chat info only while it is not already 1, then
        // re-runs the insertion of the file helper search entry.
        if (bean.chatInfo != null && Config.is_fileassist != 1) {
            Config.is_fileassist = bean.chatInfo.getIsFileassist();
            initTeamInfoConfig();
        }

    }

    /***
     * 初始化小E助手链接
     * @param bean
     */
    private void initXiaoeAssist(GetMsgInfo bean) {
        // Runs only when chat info reports the assistant flag as 1. It asks the IM client for the
        // link with linkType 4 and stores the link with the current time in milliseconds.
        if (bean.chatInfo != null && bean.chatInfo.getXiaoEAssistant() == 1) {
            //获取linkType = 4 的连接
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("linkType", 4);
                WeaverIMClient.getInstance().getLink(jsonObject).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String resultString) throws Exception {
                        XiaoeAnswerUtils.XIAOE_LINK = resultString;
                        XiaoeAnswerUtils.UPDATE_TIME = System.currentTimeMillis();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 获取BaseServerUrl
     */
    public void getBaseServerUrl() {

        // Fetches base server info and sets PASSPORT_HOST from data.passportUrl when that key
        // exists. Request or parse failures error the Observable and are only printed.
        AppRxTask.doWork(new AppCommonCallback<String>() {
            @Override
            public String doWork() throws Exception {

                String result = null;

                result = EmOkHttp.get().url(NewAPIConst.getBaseServerUrlInfo)
                        .addParams("devType", Utils.getDevType())
                        .build().execute();

                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("data")) {

                        JSONObject data = jsonObject.optJSONObject("data");
                        // data may be null when "data" is not an object, which would throw here;
                        // that error reaches the subscriber's error handler.
                        if (data.has("passportUrl")) {
                            Constants.PASSPORT_HOST = data.optString("passportUrl");
                        }
                    }
                }
                return result;
            }
        }).compose(RxThreadUtils.observableToMain()).subscribe(IGNORE_RESULT, PRINT_ERROR);
    }


    /**
     * 获取通知信息
     */
    public void getNotificationConfig() {

        try {
            FragmentActivity currentActivity = (FragmentActivity) AppActivityManager.getInstance().getCurrentActivity();
            // Notification settings are requested for the logged-in user identified by cid and
            // uid.
            User user = new User(LoginClient.getLoginCid(), LoginClient.getLoginUid());
            WeaverIMClient.getInstance().getNotificationConfig(user)
                    .compose(RxThreadUtils.singleToMain())
                    .subscribe(new Consumer<GetNotificationConfigResult>() {
                        @Override
                        public void accept(GetNotificationConfigResult getNotificationConfigResult) throws Exception {
                            dealWithNotificationConfigResult(getNotificationConfigResult);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (throwable != null) {
                                // Errors are only logged; mSetNotice keeps its previous value.
                                AppLog.i("getNotificationConfig", "CommonRequestHelper:" + throwable.getMessage());
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /***
     * 处理通知返回的结果
     * @param getNotificationConfigResult
     */
    private void dealWithNotificationConfigResult(GetNotificationConfigResult getNotificationConfigResult) {

        // Acts only when the result has a cfg with a non-empty notice. It stores the notice for
        // the isNotification* queries and saves the show-detail flag derived from onoff, which
        // must be a decimal integer string for parseInt.
        if (getNotificationConfigResult != null && getNotificationConfigResult.getCfg() != null) {
            CfgVo cfg = getNotificationConfigResult.getCfg();
            if (!TextUtils.isEmpty(cfg.getNotice())) {
                mSetNotice = cfg.getNotice();
                int onoff = Integer.parseInt(cfg.getOnoff());
                //存
                AppCacheUtils.putBoolean("KEY_NOTIFICATION_SHOW_DETAIL", isNotificationShowDetail(onoff));
                AppLog.i("getNotificationConfig", "isNotificationShowDetail:" + isNotificationShowDetail(onoff));
                AppLog.i("getNotificationConfig", "CommonRequestHelper:" + mSetNotice);
            }
        }
    }

    /**
     * True when GroupMapper.getCharAt returns "0" at position 1 of the string that
     * GroupMapper.transformOnOff builds from onoff.
     */
    public boolean isNotificationShowDetail(int onoff) {
        String msg1 = GroupMapper.transformOnOff(onoff);
        return Objects.equals("0", GroupMapper.getCharAt(msg1, 1));
    }

    /**
     * Raw notice string decoded by isItemOpen; null until a notification config with a notice has
     * been received.
     */
    public String getSetNote() {
        return mSetNotice;
    }

    /**
     * A value set here is parsed with Integer.parseInt by isItemOpen, so it must be empty, null or
     * a decimal integer string.
     */
    public void setNote(String str) {
        mSetNotice = str;
    }

    /**
     * With no notice, every item counts as open. Otherwise the notice is parsed as an int, turned
     * into a string by transformOnOff, and the item is open when the character at position id is
     * "0". The callers below use positions 1, 2, 3, 4, 7 and 8.
     */
    public boolean isItemOpen(int id) {

        if (TextUtils.isEmpty(mSetNotice)) {
            return true;
        }
        String msg1 = GroupMapper.transformOnOff(Integer.parseInt(mSetNotice));
        return Objects.equals("0", GroupMapper.getCharAt(msg1, id));
    }

    /**
     * 私聊
     */
    public boolean isNotificationPrivateOpen() {
        // Private chat uses position 1. Like the other queries below, it returns true when no
        // notice is stored.
        if (!TextUtils.isEmpty(mSetNotice)) {
            return isItemOpen(1);
        }
        return true;
    }

    /***
     * 有人@我
     */
    public boolean isNotificationCallMeOpen() {
        // Being mentioned uses position 2.
        if (!TextUtils.isEmpty(mSetNotice)) {
            return isItemOpen(2);
        }
        return true;
    }

    /***
     * @所有人
     */
    public boolean isNotificationCallAllOpen() {
        // Mention of everyone uses position 3.
        if (!TextUtils.isEmpty(mSetNotice)) {
            return isItemOpen(3);
        }
        return true;
    }

    /***
     * 回复
     */
    public boolean isNotificationReplayOpen() {
        // Replies use position 4.
        if (!TextUtils.isEmpty(mSetNotice)) {
            return isItemOpen(4);
        }
        return true;
    }

    /***
     * 系统通知
     */
    public boolean isNotificationSystemOpen() {
        // System notifications use position 7.
        if (!TextUtils.isEmpty(mSetNotice)) {
            return isItemOpen(7);
        }
        return true;

    }

    /***
     *数字员工消息
     */
    public boolean isNotificationEntityOpen() {
        // Position 8.
        if (!TextUtils.isEmpty(mSetNotice)) {
            return isItemOpen(8);
        }
        return true;
    }


    /*按包名设置默认的地图key*/
    private void setDefaultMapKey(Context context) {

        // Only these three package names get their keys assigned; any other package keeps the
        // current Constants values. The log lines below also show the web and google keys, which
        // this method does not set.
        if (context.getPackageName().equals("com.zalmevel.teems")) {

            Constants.MAP_A_MAP_KEY = "YOUR_AMAP_KEY";
            Constants.MAP_B_MAP_KEY = "YOUR_BAIDU_MAP_KEY";//百度地图key
            Constants.MAP_TX_MAP_KEY = "YOUR_TENCENT_MAP_KEY";

        } else if (context.getPackageName().equals("com.zalmevel.teams")) {
            Constants.MAP_A_MAP_KEY = "YOUR_AMAP_KEY";
            Constants.MAP_B_MAP_KEY = "YOUR_BAIDU_MAP_KEY";//百度地图key
            Constants.MAP_TX_MAP_KEY = "YOUR_TENCENT_MAP_KEY";
        } else if (context.getPackageName().equals("com.zalmevel.emobile10")) {

            Constants.MAP_A_MAP_KEY = "YOUR_AMAP_KEY";
            Constants.MAP_B_MAP_KEY = "YOUR_BAIDU_MAP_KEY";//百度地图key
            Constants.MAP_TX_MAP_KEY = "YOUR_TENCENT_MAP_KEY";
        }



        AppLog.i("MapKey", "before:高德:" + Constants.MAP_A_MAP_KEY);
        AppLog.i("MapKey", "before:高德Web:" + Constants.MAP_A_MAP_WEB_KEY);
        AppLog.i("MapKey", "before:百度:" + Constants.MAP_B_MAP_KEY);
        AppLog.i("MapKey", "before:腾讯:" + Constants.MAP_TX_MAP_KEY);
        AppLog.i("MapKey", "before:谷歌:" + Constants.GOOGLE_KEY);
    }


    /**
     * First marks all four map types as absent, then sets the flag for each type in the switchable
     * list. A key is taken only when it is non-empty and not "1"; otherwise the previous key
     * stays. For "gaode", the Android key and the service key are checked separately. Example: an
     * entry with mapType "gaode", Android key "1" and service key "k" sets IS_CONTAIN_GAODE_MAP,
     * leaves MAP_A_MAP_KEY as it was and sets MAP_A_MAP_WEB_KEY to "k".
     */
    private void resetGoogleKey() {

        AppCacheUtils.putBoolean(CacheType.DEFAULT, "IS_CONTAIN_GAODE_MAP", false);
        AppCacheUtils.putBoolean(CacheType.DEFAULT, "IS_CONTAIN_BAIDU_MAP", false);
        AppCacheUtils.putBoolean(CacheType.DEFAULT, "IS_CONTAIN_TENCENT_MAP", false);
        AppCacheUtils.putBoolean(CacheType.DEFAULT, "IS_CONTAIN_GOOGLE_MAP", false);

        if (mMapSettingVo != null && mMapSettingVo.getSwitchableMaps() != null && mMapSettingVo.getSwitchableMaps().size() > 0) {
            for (int i = 0; i < mMapSettingVo.getSwitchableMaps().size(); i++) {
                MapVo mapVo = mMapSettingVo.getSwitchableMaps().get(i);
                String mapType = mapVo.getMapType();
                if ("google".equals(mapType)) {
                    AppCacheUtils.putBoolean(CacheType.DEFAULT, "IS_CONTAIN_GOOGLE_MAP", true);

                } else if ("gaode".equals(mapType)) {
                    AppCacheUtils.putBoolean(CacheType.DEFAULT, "IS_CONTAIN_GAODE_MAP", true);
                } else if ("baidu".equals(mapType)) {
                    AppCacheUtils.putBoolean(CacheType.DEFAULT, "IS_CONTAIN_BAIDU_MAP", true);
                } else if ("tencent".equals(mapType)) {
                    AppCacheUtils.putBoolean(CacheType.DEFAULT, "IS_CONTAIN_TENCENT_MAP", true);
                }

                if ("google".equals(mapVo.getMapType()) && !TextUtils.isEmpty(mapVo.getMapAndroidKey()) && !"1".equals(mapVo.getMapAndroidKey())) {
                    Constants.GOOGLE_KEY = mapVo.getMapAndroidKey();

                } else if ("gaode".equals(mapVo.getMapType())) {

                    if (!TextUtils.isEmpty(mapVo.getMapAndroidKey()) && !"1".equals(mapVo.getMapAndroidKey())) {
                        Constants.MAP_A_MAP_KEY = mapVo.getMapAndroidKey();
                    }

                    if (!TextUtils.isEmpty(mapVo.getMapServiceKey()) && !"1".equals(mapVo.getMapServiceKey())) {
                        Constants.MAP_A_MAP_WEB_KEY = mapVo.getMapServiceKey();
                    }

                } else if ("tencent".equals(mapVo.getMapType()) && !TextUtils.isEmpty(mapVo.getMapAndroidKey()) && !"1".equals(mapVo.getMapAndroidKey())) {
                    Constants.MAP_TX_MAP_KEY = mapVo.getMapAndroidKey();

                } else if ("baidu".equals(mapVo.getMapType()) && !TextUtils.isEmpty(mapVo.getMapAndroidKey()) && !"1".equals(mapVo.getMapAndroidKey())) {
                    Constants.MAP_B_MAP_KEY = mapVo.getMapAndroidKey();
                }
            }
            AppLog.i("MapKey", "高德:" + Constants.MAP_A_MAP_KEY);
            AppLog.i("MapKey", "高德web:" + Constants.MAP_A_MAP_WEB_KEY);
            AppLog.i("MapKey", "百度:" + Constants.MAP_B_MAP_KEY);
            AppLog.i("MapKey", "腾讯:" + Constants.MAP_TX_MAP_KEY);
            AppLog.i("MapKey", "谷歌:" + Constants.GOOGLE_KEY);
        }

        // Called whether or not the list had entries; it only logs the tencent key.
        setMapKey();
    }

    /**
     * Only logs the current tencent key.
     */
    private void setMapKey() {
        AppLog.i("MapKey", "setTencentKey:" + Constants.MAP_TX_MAP_KEY);
    }

    /**
     * 是否需要重置为默认地图
     */
    private boolean isNeedSetDefaultMap() {

        // Decides in order. An empty stored type marks the map as never changed and returns true;
        // the never-changed flag returns true; missing settings return false. Otherwise the stored
        // enum name is mapped to the server's type string, and the method returns true when the
        // switchable list lacks it.
        String mapTypeName = AppCacheUtils.get("KEY_MAP_TYPE", "");
        boolean neverChangeMap = AppCacheUtils.get("KEY_HAS_NEVER_CHANGE_MAP", false);

        if (TextUtils.isEmpty(mapTypeName)) {

            AppCacheUtils.putBoolean("KEY_HAS_NEVER_CHANGE_MAP", true);
            return true;
        }

        if (neverChangeMap) {

            return true;
        }

        if (mMapSettingVo == null) {
            return false;
        }

        if (mMapSettingVo.getSwitchableMaps() != null && mMapSettingVo.getSwitchableMaps().size() > 0) {

            // valueOf throws IllegalArgumentException for a stored name that is not a MapType
            // constant.
            MapType mapType = MapType.valueOf(mapTypeName);

            String currentMapType = "";
            if (mapType == MapType.amap) {
                currentMapType = "gaode";
            } else if (mapType == MapType.bdmap) {
                currentMapType = "baidu";
            } else if (mapType == MapType.txmap) {
                currentMapType = "tencent";
            } else if (mapType == MapType.googlemap) {
                currentMapType = "google";
            }


            List<MapVo> mapVoList = mMapSettingVo.getSwitchableMaps();
            List<String> supportMapList = new ArrayList<>();
            for (int i = 0; i < mapVoList.size(); i++) {

                MapVo mapVo = mapVoList.get(i);
                if (mapVo != null) {

                    if (!TextUtils.isEmpty(mapVo.getMapType())) {
                        supportMapList.add(mapVo.getMapType());
                    }
                }
            }

            // Example: stored "bdmap" becomes "baidu"; with switchable types "gaode" and "google",
            // it is not contained, so the result is true. An enum value outside the four mapped
            // ones leaves "", and because empty types are never added, that also gives true.
            if (!supportMapList.contains(currentMapType)) {

                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * 获取默认地图设置信息
     */
    public void getDefaultMapSettingData() {

        //重置为默认地图是谷歌地图
        AppCacheUtils.putString("KEY_MAP_TYPE", MapType.googlemap.name());
        // Default keys for the package are applied before the request, so they remain in effect if
        // the request fails or returns no data.
        setDefaultMapKey(AppApplication.getInstance());
        // Stays null until a response with a data object arrives; getMapSettingVoData returns null
        // meanwhile.
        mMapSettingVo = null;
        String packName = AppApplication.getInstance().getPackageName();
        JSONObject jsonObject = new JSONObject();
        try {
            // A JSONException here is only printed, and the body is sent without packageName.
            jsonObject.put("packageName", packName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Asynchronous POST; the map settings and keys change only when the callback runs, not
        // when this method returns.
        EmOkHttp.postJson().url(Utils.formatUrl(NewAPIConst.getMapSettingApi))
                .content(jsonObject.toString()).build().enqueue(new JSONCallback() {
                    @Override
                    public void onResponse(JSONObject o, int id) {



                        // Only a response with a data object replaces the settings and recomputes
                        // the keys and availability flags.
                        if (o != null && o.has("data")) {
                            AppLog.i("MapKey", o.toString());
                            JSONObject data = o.optJSONObject("data");
                            if (data != null) {

                                mMapSettingVo = GsonUtils.fromJson(data.toString(), GetMapSettingVo.class);
                                resetGoogleKey();
                            }
                        }
                    }

                    @Override
                    public void onError(NetException e) {
                        // setMapKey only logs, so the defaults from setDefaultMapKey stay in
                        // effect.
                        if (e != null) {
                            setMapKey();
                        }
                    }
                });
    }

    /**
     * 获取消息的快捷设置
     */
    private Single<MessageOperationMenuResult> getMessageOperationMenuList() {

        // No try or cache fallback here. A request failure, or a null bean at getCode, errors the
        // Single; inside commonRequest that becomes its onFail.
        return AppRxTask.doWorkSingle(new AppCommonCallback<MessageOperationMenuResult>() {
            @Override
            public MessageOperationMenuResult doWork() throws Exception {

                String getOpMenuListAPI = NewAPIConst.getOpMenuListAPI;

                MessageOperationMenuResult bean = EmOkHttp.get().url(getOpMenuListAPI).build().executeReturnBean(MessageOperationMenuResult.class);

                // Only a 200 response is cached and updates KEY_HAS_EMOJI_REPLY_FUNC; other codes
                // leave both unchanged but still emit the bean.
                if (bean.getCode() == 200) {
                    CacheAPI.save(bean);

                    // func 为 -21 表示表情回复
                    boolean hasEmojiFunc = false;
                    if (bean.getMessageOperationMenuList() != null && bean.getMessageOperationMenuList().size() > 0) {
                        for (MessageOperationMenu messageOperationMenu : bean.getMessageOperationMenuList()) {
                            if (messageOperationMenu.getFunc() == -21) {
                                hasEmojiFunc = true;
                                break;
                            }
                        }
                    }

                    // True when any menu item has func -21; an empty or missing list stores false.
                    // Example: funcs [3, -21, 7] stop the loop at the second item and store true.
                    AppCacheUtils.putBoolean("KEY_HAS_EMOJI_REPLY_FUNC", hasEmojiFunc);
                }


                return bean;

            }
        }).compose(RxThreadUtils.singleToMain());
    }

    /**
     * 获取会话的分享菜单
     */
    private Single<ChatOperationMenuResult> getChatOperationMenuList() {
        // Caches whatever bean is returned, with no code check; a request failure errors the
        // Single.
        return AppRxTask.doWorkSingle(new AppCommonCallback<ChatOperationMenuResult>() {
            @Override
            public ChatOperationMenuResult doWork() throws Exception {
                String getShareMenuListAPI = NewAPIConst.getShareMenuListAPI;

                ChatOperationMenuResult bean = EmOkHttp.get().url(getShareMenuListAPI).build().executeReturnBean(ChatOperationMenuResult.class);

                CacheAPI.save(bean);

                return bean;

            }
        }).compose(RxThreadUtils.singleToMain());
    }

    /**
     * Unlike its siblings, this Single has no singleToMain step. In commonRequest, threading comes
     * from the merged stream's subscribeOn and observeOn.
     */
    private Single<JSONObject> getBirthdayInfo() {

        return AppRxTask.doWorkSingle(new AppCommonCallback<JSONObject>() {
            @Override
            public JSONObject doWork() throws Exception {

                JSONObject json = null;


                // Every failure is caught, so this source never errors, but json may be null. A
                // missing "link" makes getString throw, and then mBirthdayUrl stays as
                // clearAllData left it.
                try {
                    json = EmOkHttp.get().url(NewAPIConst.getBirthdayInfoApiNew).build().executeReturnJson();
                    if (json != null && json.has("data")) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            boolean show = data.optBoolean("show");
                            String link = data.getString("link");
                            if (show && !TextUtils.isEmpty(link)) {
                                mBirthdayUrl = link;

                            }
                        }

                        AppLog.i("getBirthdayInfo", json.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return json;
            }
        });

    }

    /**
     * 获取发票等相关信息
     */
    public void getWXAppInfo() {

        // Needs a current activity for the client tag and package parameters; with none, nothing
        // is requested.
        FragmentActivity currentActivity = (FragmentActivity) AppActivityManager.getInstance().getCurrentActivity();

        if (currentActivity == null) {
            return;
        }
        AppRxTask.doWorkSingle(new AppCommonCallback<WXInvoiceVo>() {
            @Override
            public WXInvoiceVo doWork() throws Exception {
                String result = null;
                WXInvoiceVo bean = null;

                try {
                    // All request and parse errors are caught below, so a failure falls through to
                    // the cached copy.
                    result = EmOkHttp.get().url(NewAPIConst.getWXInvoiceApi)
                            .addParams("devType", Utils.getDevType())
                            .addParams("clientVersion", Utils.getVersion())
                            .addParams("clientTag", Utils.getClientTag(currentActivity))
                            .addParams("clientPackage", currentActivity.getPackageName())
                            .build().execute();

                    if (!TextUtils.isEmpty(result)) {
                        AppLog.i("getWXAppInfo", "WXInvoiceVo:" + result);
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("data")) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                bean = GsonUtils.fromJson(data.toString(), WXInvoiceVo.class);
                                if (bean != null) {
                                    // The raw data object is attached to the bean next to the
                                    // Gson-mapped fields.
                                    bean.setJsonObject(data);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A fresh bean is cached; with no bean, the cached one is used and may itself be
                // null.
                if (bean == null) {
                    bean = CacheAPI.getSyn(WXInvoiceVo.class);

                } else {
                    CacheAPI.save(bean);
                }
                if (bean != null) {
                    AppLog.i("getWXAppInfo", "WXInvoiceVo:" + GsonUtils.toJson(bean));
                } else {
                    AppLog.i("getWXAppInfo", "WXInvoiceVo:null");
                }
                return bean;
            }
        }).compose(RxThreadUtils.singleToMain()).subscribe();
    }

    /**
     * Calls the callback with true exactly once in each normal path: right away when there is no
     * activity, no birthday URL or no MainActivity, and otherwise when the dialog is dismissed. An
     * exception is only printed, and then the callback is not called.
     */
    public void showTodayBirthdayDialog(CommonCallback<Boolean, Throwable> callback) {

        try {

            FragmentActivity currentActivity = (FragmentActivity) AppActivityManager.getInstance().getCurrentActivity();
            if (currentActivity != null && !TextUtils.isEmpty(mBirthdayUrl)) {
                if (isMainActivityExist()) {
                    TodayBirthdayDialog.showUrl(currentActivity.getSupportFragmentManager(), mBirthdayUrl, 1, 0, 0, 0)
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {

                                    callback.onSuccess(true);
                                }
                            });
                } else {
                    callback.onSuccess(true);
                }

            } else {
                callback.onSuccess(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /***
     * 首页是否存在
     * @return
     */
    private boolean isMainActivityExist() {
        // Scans the activity stack and stops at the first MainActivity instance; an empty or null
        // stack gives false.
        Stack<Activity> activityStack = AppActivityManager.getInstance().getActivityStack();
        boolean isMainActivityExist = false;
        if (activityStack != null && activityStack.size() > 0) {

                for (int i = 0; i < activityStack.size(); i++) {
                    Activity activity = activityStack.get(i);
                    if (activity instanceof MainActivity) {
                        isMainActivityExist = true;
                        break;
                    }
                }

        }

        return isMainActivityExist;
    }


    /**
     * Never returns null: a null field is replaced by an empty InitBaseInfo, which is then kept.
     */
    public InitBaseInfo getInitBaseInfo() {

        if (initBaseInfo == null) {
            initBaseInfo = new InitBaseInfo();
        }

        return initBaseInfo;
    }

    public GetMsgInfo getMsgInfoData() {

        return mMsgInfo;
    }

    public void setGetMsgInfo(GetMsgInfo getMsgInfo) {
        this.mMsgInfo = getMsgInfo;
    }

    public GetMapSettingVo getMapSettingVoData() {
        return mMapSettingVo;
    }


    /***
     * 是否有发起钉钉的权限
     * @return
     */
    public boolean hasDingPermission() {

        // Requires both the Ding flag and the chat flag to be 1; a missing message info or section
        // gives false.
        return mMsgInfo != null && mMsgInfo.getDingInfo() != null &&
                mMsgInfo.getDingInfo().getIsDing() == 1
                && mMsgInfo.getChatInfo() != null
                && mMsgInfo.getChatInfo().getIsChat() == 1;
    }


    /***
     * 是否有创建钉钉的权限
     * @return
     */
    public boolean hasCreateDingPermission() {

        // Requires the Ding flag and its create flag to be 1; unlike hasDingPermission, chat info
        // is not consulted.
        return mMsgInfo != null && mMsgInfo.getDingInfo() != null && mMsgInfo.getDingInfo().getIsDing() == 1
                && mMsgInfo.getDingInfo().getIsCreate() == 1;
    }

    public void clearData() {
        // Null here differs from clearAllData's empty object. requestLocationPermission treats
        // null as no configuration and succeeds at once, while getInitBaseInfo replaces it with an
        // empty object.
        initBaseInfo = null;
    }

    public void clearAllData() {
        AppLog.d(TAG, "clearAllData()");

        // Resets the state that commonRequest repopulates. The search list is emptied so appends
        // start fresh, and the birthday URL is cleared so a stale link is not shown.
        initBaseInfo = new InitBaseInfo();
        corpConfig = new CorpConfig();
        Constants.common_search_list.clear();
        mBirthdayUrl = null;
    }

    public void clearMsgInfoData() {
        // Replaced with an empty object rather than null, so the permission checks read empty
        // sections.
        mMsgInfo = new GetMsgInfo();
    }

    public void requestLocationPermission(CommonCallback<Boolean, Throwable> resultCallback) {

        // Forces the location permission only when the init info has a location section with
        // isforce 1 and non-empty tips; every other case succeeds immediately.
        if (initBaseInfo != null && initBaseInfo.getLocationInfo() != null) {
            FragmentActivity currentActivity = (FragmentActivity) AppActivityManager.getInstance().getCurrentActivity();
            LocationInfoInit locationInfo = initBaseInfo.getLocationInfo();

            if (locationInfo.getIsforce() == 1 && !TextUtils.isEmpty(locationInfo.getTips())) {

                new EMobilePermission()
                        .setContext(currentActivity)
                        .setRemindMsg(locationInfo.getTips())
                        .setPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                        .setCallBack(new PermissionCallBack() {

                            // The callback resolves with true as soon as both location permissions
                            // are granted.
                            public void onAllGrant() {
                                resultCallback.onSuccess(true);
                                AppLog.i("onAllGrant", "true");
                            }

                            public void onAtLeastOneDeny(String... permission) {

                                // On denial, the callback is not resolved here. It resolves only
                                // if the user picks the quit button in the dialog; the settings
                                // button leaves it pending.
                                showQuitRemindDialog(currentActivity, locationInfo.getTips(), resultCallback);
                                AppToast.toastShort(LanguageUtil.getTextFromId("207373", "申请失败"));
                            }

                        }).request();
            } else {

                resultCallback.onSuccess(true);
            }
        } else {

            resultCallback.onSuccess(true);
        }

    }


    /**
     * Non-cancelable dialog with two exits. The cancel button, labelled to open settings,
     * dismisses and opens the app settings without calling the callback. The confirm button,
     * labelled quit, dismisses, logs out through PBaseActivity and then reports success.
     */
    private void showQuitRemindDialog(Activity context, String message, CommonCallback<Boolean, Throwable> resultCallback) {
        String title = LanguageUtil.getTextFromId(context, "52319", "通知");
        String quit = LanguageUtil.getTextFromId(context, "81724", "退出当前账号");
        String settings = LanguageUtil.getTextFromId(context, "81725", "现在去设置");
        EMobileDialog okDialog = new EMobileDialog(context);
        okDialog.setTitleText(title);
        okDialog.setCancelText(settings);
        okDialog.setConfirmText(quit);
        okDialog.setCancelTextColor(ThemeUtils.getColorPrimary(context));

        okDialog.setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
            @Override
            public void onClick(EMobileDialog dialog, boolean isCancel) {
                // The cancel listener reports isCancel; only true opens the settings.
                if (isCancel) {
                    dialog.dismissWithAnimation();
                    Utils.gotoAppSetting(context);
                }
            }
        });
        okDialog.setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
            @Override
            public void onClick(EMobileDialog dialog) {
                try {
                    dialog.dismissWithAnimation();
                    // The cast throws when the activity is not a PBaseActivity. The catch below
                    // prints it, which also skips quitLogin and the callback.
                    PBaseActivity pBaseActivity = (PBaseActivity) context;
                    if (pBaseActivity != null) {
                        pBaseActivity.quitLogin();
                    }

                    if (resultCallback != null) {
                        resultCallback.onSuccess(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        okDialog.setContentText(message);
        okDialog.setCancelable(false);
        okDialog.show();
    }

    /**
     * Only the exact value "0" disables a feature; null, empty or any other value enables it.
     * Example: "" gives true, "1" gives true, "0" gives false.
     */
    static private boolean getConfigParamValue(String paramValue) {
        if (TextUtils.isEmpty(paramValue)) {
            return true;
        } else if (!"0".equals(paramValue)) {
            return true;
        }
        return false;
    }

    /**
     * Copies the search switches into Constants and appends the server's search entries to
     * common_search_list. It then turns off group, message and group-detail search when chat info
     * is closed, or when it is open but group info is disabled.
     */
    static private void initSearchConfig(SearchConfig searchConfig) {
        Constants.search_type = searchConfig.data.sType;
        Constants.enableSearch = getConfigParamValue(searchConfig.data.enableSearch);
        // Posted after search_type and enableSearch are set but before the remaining fields, so a
        // subscriber that runs during the post sees only those two updated.
        EventBus.getDefault().post(new SearchConfigEvent());
        Constants.search_contact = getConfigParamValue(searchConfig.data.sUser);
        Constants.search_group = getConfigParamValue(searchConfig.data.sGroup);
        Constants.search_external = searchConfig.data.sExternal;
        Constants.search_agent = searchConfig.data.sAgent;
        Constants.detail_search_group = searchConfig.data.sGroupDetail;
        Constants.detail_search_message = searchConfig.data.sMsgDetail;
        Constants.custom_search_info = searchConfig.data.sInfo;
        // Locks the same CommonRequestHelper class monitor as the static synchronized
        // initTeamInfoConfig, so the file helper insertion and these appends do not interleave.
        // Both branches append at the end.
        synchronized (CommonRequestHelper.class) {
            if (Constants.common_search_list.size() > 0) {
                Constants.common_search_list.addAll(Constants.common_search_list.size(), searchConfig.data.searchList);
            } else {
                Constants.common_search_list.addAll(searchConfig.data.searchList);
            }
        }

        // 聊天信息模块关闭时，关闭群聊及消息相关搜索
        if (!ChatInfoUtils.isChatInfoOpen()) {
            Constants.search_group = false;
            Constants.detail_search_message = false;
            Constants.detail_search_group = false;
        }

        // 聊天信息模块开启但群聊模块关闭时，同样关闭
        if (ChatInfoUtils.isChatInfoOpen() && !ChatInfoUtils.isGroupInfoEnable()) {
            Constants.search_group = false;
            Constants.detail_search_message = false;
            Constants.detail_search_group = false;
        }
    }

    /**
     * Does nothing when is_fileassist is 0. Otherwise it puts a file helper entry with id
     * "fs10005" at index 0, ahead of the appended search entries.
     */
    synchronized static private void initTeamInfoConfig() {
        if (Config.is_fileassist == 0) {
            return;
        }
        // Looks only at index 0 and compares the id by reference with the same "fs10005" literal
        // assigned below, so a repeated call does not insert a second helper at the front.
        if (Constants.common_search_list.size() > 0 && Constants.common_search_list.get(0) instanceof SearchConfig.sList &&
            ((SearchConfig.sList)Constants.common_search_list.get(0)).id == "fs10005") {
            return;
        }
        SearchConfig.sList fileHelper = new SearchConfig.sList();
        fileHelper.id = "fs10005";
        fileHelper.linkUrl = "";
        fileHelper.name = LanguageUtil.getTextFromId("149380", "文件小助手");
        fileHelper.icon = "";

        Constants.common_search_list.add(0,fileHelper);
    }

    /**
     * False for an empty name or when preview is off, meaning isPreview is not 1 or fileTypes is
     * empty. Otherwise the lowercased extension is matched against the lowercased comma-separated
     * types, which are not trimmed. Example: fileTypes "PDF,docx" and name "a.Pdf" give "pdf",
     * which is found, so true; "PDF, docx" would not match "docx" because of the space.
     */
    public static boolean isFileCanPreview(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        // getInitBaseInfo never returns null, so this branch is always taken.
        if (CommonRequestHelper.getHelper().getInitBaseInfo() != null) {
            InitBaseInfo initBaseInfo = CommonRequestHelper.getHelper().getInitBaseInfo();
            if (initBaseInfo == null || initBaseInfo.getPreviewInfo() == null || TextUtils.isEmpty(initBaseInfo.getPreviewInfo().getFileTypes()) || initBaseInfo.getPreviewInfo().getIsPreview() != 1) {
                return false;
            }
            String fileExtension = FileUtils.getFileExtension(fileName);
            if (!TextUtils.isEmpty(fileExtension)) {
                String[] supportFileTypes = initBaseInfo.getPreviewInfo().getFileTypes().toLowerCase().split(",");
                List<String> typeList = Arrays.asList(supportFileTypes);
                return typeList != null && typeList.contains(fileExtension.toLowerCase());
            }
            return false;
        }
        return false;
    }




}
