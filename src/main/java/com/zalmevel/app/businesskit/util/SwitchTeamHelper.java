package com.zalmevel.app.businesskit.util;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.DeviceUtils;
import com.uber.autodispose.CompletableSubscribeProxy;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.account.cache.AccountHistorySqlHelper;
import com.zalmevel.app.businesskit.command.base.JsLoginHelper;
import com.zalmevel.app.businesskit.common.InitDataManager;
import com.zalmevel.app.businesskit.event.TopBadgeCountEvent;
import com.zalmevel.app.businesskit.module.message.model.SiblingTenant;
import com.zalmevel.app.businesskit.module.scan.model.LongIdGenerator;
import com.zalmevel.app.businesskit.takephoto.util.StringUtil;
import com.zalmevel.app.businesskit.task.helper.ForceRemindUtil;
import com.zalmevel.app.businesskit.task.request.TaskOperationRequest;
import com.zalmevel.app.businesslib.database.BusinessDatabase;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.businesslib.module.tenant.client.TenantClient;
import com.zalmevel.app.businesslib.result.LoginResult;
import com.zalmevel.app.callkit.CallService;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.callback.StringCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IVideoMeetingService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.callback.BaseDataCallback;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.dialog.ProgressDialogManager;
import com.zalmevel.app.util.exception.AppExceptionManager;
import com.zalmevel.app.util.exception.domain.CustomException;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.rx.BaseSingleObservable;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.KeyUtils;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.utils.WebviewUtil;

import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SwitchTeamHelper {
    private static final String TAG = "SwitchTeamHelper";
    private Activity activity;
    private String chatTargetUid;
    private int otherAllUnreadCount;
    // 当前是否在切换团队
    private boolean isSwitchingTeam = false;
    // 是否更换了切换接口
    private boolean isChangeSwitchApi = false;
    private List<ConversationItem> conversationItems;

    private SwitchTeamHelper() {
    }

    public static SwitchTeamHelper getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * The list passed in is changed in place and kept, not copied.
     */
    public void setConversationItems(List<ConversationItem> conversationItems, List<SiblingTenant> tenantList) {
        this.conversationItems = dealConversationItems(conversationItems, tenantList);
        refreshAllUnreadCount();
    }

    public boolean isSwitchingTeam() {
        return isSwitchingTeam;
    }

    public void setSwitchingTeam(boolean switchingTeam) {
        isSwitchingTeam = switchingTeam;
    }

    public void refreshAllUnreadCount() {
        int unreadCount = 0;
        if (this.conversationItems == null) {
            return;
        }
        for (ConversationItem item : this.conversationItems) {
            // Only items for other teams are counted; the current team's entry is excluded.
            if (item != null && !item.isCurrentTeam) {
                unreadCount += item.unreadCount;
            }
        }
        // A nonzero total equal to the last one posts no event. A total of zero is always posted,
        // even when it has not changed.
        if (unreadCount != 0 && unreadCount == otherAllUnreadCount) {
            return;
        }
        otherAllUnreadCount = unreadCount;
        EventBus.getDefault().post(new TopBadgeCountEvent(otherAllUnreadCount));
    }

    /**
     * 处理会话item
     */
    private List<ConversationItem> dealConversationItems(List<ConversationItem> conversationItems, List<SiblingTenant> tenantList) {
        // A null list is returned as null. refreshAllUnreadCount then leaves the badge count
        // unchanged.
        if (conversationItems == null) {
            return conversationItems;
        }
        // An empty list from the caller is filled in place with one synthetic item per non-current
        // tenant.
        if (conversationItems.isEmpty()) {
            // 没有会话时，根据tenantList补充其他团队的会话
            for (SiblingTenant tenant : tenantList) {
                if (tenant != null && !tenant.isCurrent()) {
                    ConversationItem item = new ConversationItem();
                    LongIdGenerator idGenerator = new LongIdGenerator();
                    item.id = String.valueOf(idGenerator.generate());
                    item.image = ResourcesUtils.resourceIdToUri(R.drawable.other_tenant);
                    item.title = tenant.getTenantName();
                    item.isCurrentTeam = tenant.isCurrent();
                    item.chatTarget = ChatTarget.getOtherTeamTarget(tenant.getCid(), tenant.getEmployeeId());
                    // Session type 8 is the one given to these synthetic other-team items.
                    item.sessionType = 8;
                    conversationItems.add(item);
                }
            }
        } else {
            ListIterator<ConversationItem> iterator = conversationItems.listIterator();
            while (iterator.hasNext()) {
                ConversationItem conversationItem = iterator.next();
                boolean flag = false;
                for (SiblingTenant tenant : tenantList) {
                    // A conversation is kept only when both cid and uid match a sibling tenant;
                    // unmatched items are removed through the iterator.
                    if (Objects.equals(conversationItem.chatTarget.getCid(), tenant.getCid())
                            && Objects.equals(conversationItem.chatTarget.getUid(), tenant.getEmployeeId())) {
                        conversationItem.title = tenant.getTenantName();
                        conversationItem.isCurrentTeam = tenant.isCurrent();
                        conversationItem.image = ResourcesUtils.resourceIdToUri(R.drawable.other_tenant);
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    iterator.remove();
                }
            }
        }
        // Only the first tenant marked current is used. Its name and the tenant itself are cached
        // as the current tenant.
        ConversationItem currentConversationItem = null;
        for (SiblingTenant tenant : tenantList) {
            if (!tenant.isCurrent()) {
                continue;
            }
            currentConversationItem = new ConversationItem();
            // The id comes from the current time, so it changes on every call.
            currentConversationItem.id = "" + System.currentTimeMillis();
            currentConversationItem.image = ResourcesUtils.resourceIdToUri(R.drawable.current_tenant);
            currentConversationItem.title = tenant.getTenantName();
            currentConversationItem.isCurrentTeam = true;
            com.zalmevel.app.businesslib.module.tenant.client.TenantClient.saveTenantName(currentConversationItem.title);
            SwitchTeamHelper.saveCurrentTenant(tenant);
            break;
        }
        if (currentConversationItem != null) {
            // The list is sorted first, so the current-team item always ends up at index 0 and is
            // not affected by the sort.
            Collections.sort(conversationItems);
            conversationItems.add(0, currentConversationItem);
            AppLog.d(TAG, "current name: " + TenantClient.getTenantName());
            AppLog.d(TAG, "current tenant: " + SwitchTeamHelper.getCurrentTenant().getTenantName() + " " + SwitchTeamHelper.getCurrentTenant().getTenantKey());
        }
        return conversationItems;
    }

    public void setOtherAllUnreadCount(int otherAllUnreadCount) {
        this.otherAllUnreadCount = otherAllUnreadCount;
    }

    public int getOtherAllUnreadCount() {
        return otherAllUnreadCount;
    }

    /**
     * The activity and target uid are stored on the singleton; bindAdvice and switchNext read them
     * later.
     */
    public void switchTeam(Activity activity, ConversationItem conversationItem) {
        AppLog.e(TAG, "switchTeam");
        this.activity = activity;
        chatTargetUid = conversationItem.chatTarget.getUid();
        EMobileDialog confirmDialog = new EMobileDialog(activity);
        // When the config value is "1", the confirm dialog window is marked secure so it cannot be
        // captured.
        if ("1".equals(Config.and_screenshot)) {
            //禁止截屏功能
            confirmDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        confirmDialog.setTitleText(LanguageUtil.getTextFromId("67998", "切换团队"))
                .setContentText(String.format(LanguageUtil.getTextFromId("73316", "系统将切换到 %s 团队"), conversationItem.title))
                .setConfirmText(LanguageUtil.getTextFromId("40060", "确定"))
                .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(EMobileDialog sweetAlertDialog) {
                        AppLog.e(TAG, "onClick");
                        doPersonalAuth(chatTargetUid, activity, "");
                        sweetAlertDialog.dismiss();
                    }
                })
                .setCancelText(LanguageUtil.getTextFromId("40290", "取消"))
                .setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
                    @Override
                    public void onClick(EMobileDialog sweetAlertDialog, boolean isDefaultCancel) {
                        sweetAlertDialog.dismiss();
                    }
                }).show();
    }

    /**
     * 点击切换按钮
     *
     * @param activity
     */
    public void doPersonalAuth(String chatTargetUid, Activity activity, String changeToken) {
        this.activity = activity;
        this.chatTargetUid = chatTargetUid;
        try {
            JSONObject root = new JSONObject();
            // Starts as an empty string; bindAdvice calls this again with the token returned by
            // the server, once binding has succeeded.
            root.put("changeToken", changeToken);
            root.put("imei", KeyUtils.getSavedDeviceId());
            root.put("secondImei", AppCacheUtils.get(CacheType.DEFAULT, "KEY_UNIQUE_CONTENT_KEY", ""));
            root.put("qysRedirectUrl", "qysauth://personalauthsuccess");
            root.put("devType", Utils.getDevType());
            root.put("targetEmployeeId", chatTargetUid);
            root.put("eteamsid", LoginClient.getLoginKey());
            EmOkHttp.postJson()
                    .url(NewAPIConst.formatPassportHost(NewAPIConst.passportNormalCheckApi))
                    .content(root.toString())
                    .build()
                    .enqueue(new StringCallback() {
                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject res = new JSONObject(response);
                                boolean status = res.optBoolean("status");
                                int code = res.optInt("code");
                                String data = res.optString("data");
                                if (status && code == 200 && !TextUtils.isEmpty(data)) {
                                    // 处理返回数据，然后和后台约定不同的type的处理
                                    JSONObject rest = res.getJSONObject("data");
                                    int type = rest.optInt("checkType");
                                    int ck = rest.optInt("lastCheck");
                                    String msg = rest.optString("errorMsg");
                                    String changeToken = rest.optString("changeToken");
                                    String targetDomain = rest.optString("targetDomain");
                                    String changeInfo = rest.optString("changeInfo");
                                    // lastCheck == -1 is checked first and takes precedence over
                                    // any checkType value.
                                    if (ck == -1) {
                                        //错误
                                        AppToast.toastShort(msg);
                                    } else if (type == 0 || ck == 1) {
                                        //成功执行切换
                                        isChangeSwitchApi = false;
                                        doChangeTenant(activity, chatTargetUid, changeToken, targetDomain, changeInfo);
                                    } else if (type == 1 || type == 2) {
                                        //错误
                                    } else if (type == 3) {
                                        // Types 3 and 4 act only while lastCheck is 0; for any
                                        // other value nothing is shown.
                                        if (ck == 0) {
                                            // 绑定设备提示
                                            bindAdvice(msg, changeToken);
                                        }
                                    } else if (type == 4) {
                                        if (ck == 0) {
                                            //  唤起认证
                                            String url = rest.optString("qysCheckAuthUrl");
                                            Bundle bundle = new Bundle();
                                            bundle.putString("url", url);
                                            bundle.putString("changeToken", changeToken);
                                            bundle.putString("targetEmployeeId", chatTargetUid);
                                            // The web page receives the change token and target
                                            // employee so that verification can continue with
                                            // them.
                                            WebViewActivity.launch(activity, bundle);
                                        }
                                    }
                                } else {
                                    // On failure, "data" must be an object carrying errorMsg. If
                                    // it is missing, getJSONObject throws and only a log line is
                                    // written.
                                    JSONObject rest = res.getJSONObject("data");
                                    String msg = rest.optString("errorMsg");
                                    AppToast.toastShort(msg);
                                }
                            } catch (JSONException e) {
                                AppLog.i(TAG, "解析失败");
                            }
                        }

                        @Override
                        public void onError(NetException exception) {
                            AppLog.i(TAG, "exception = " + exception);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换到另一个team，并获取对应秘钥
     */
    public void doChangeTenant(final Activity activity, String uid, String changeToken, String targetDomain, String changeInfo) {
        ProgressDialogManager progressDialogManager = new ProgressDialogManager(activity);
        progressDialogManager.showProgressDialog(null);
        setSwitchingTeam(true);
        String url = NewAPIConst.switchTeamApi;
        // An absolute passport URL is used as is. A relative switchTeamApi gets the passport host
        // prefixed, but only when that host is set.
        if (!TextUtils.isEmpty(NewAPIConst.passportSwitchTeamApi) && !Utils.isRelativeAddress(NewAPIConst.passportSwitchTeamApi)) {
            //passport切换接口为完整地址时直接使用
            url = NewAPIConst.passportSwitchTeamApi;
        } else if (!TextUtils.isEmpty(Constants.PASSPORT_HOST) && Utils.isRelativeAddress(url)) {
            //相对路径需要拼接passport域名
            url = Constants.PASSPORT_HOST + url;
        }
        //指定了目标域名时使用目标域名
        if (!TextUtils.isEmpty(targetDomain)) {
            // A target domain takes priority over both branches above. It is joined with the
            // relative switchTeamApi path, not with the URL chosen there.
            url = targetDomain + NewAPIConst.switchTeamApi;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("changeToken", changeToken);
            jsonObject.put("employeeId", uid);
            jsonObject.put("devType", Utils.getDevType());
            jsonObject.put("imei", KeyUtils.getSavedDeviceId());
            jsonObject.put("secondImei", AppCacheUtils.get(CacheType.DEFAULT, "KEY_UNIQUE_CONTENT_KEY", ""));
            if (!TextUtils.isEmpty(changeInfo)) {
                jsonObject.put("changeInfo", changeInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EmOkHttp.postJson()
                .url(url)
                .content(jsonObject.toString())
                .build()
                .enqueue(new JSONCallback() {
                    @Override
                    public void onResponse(JSONObject jsonObject, int id) {
                        AppLog.e(TAG, "onResponse" + (jsonObject != null ? jsonObject.toString() : " result is null"));
                        if (jsonObject != null) {
                            if (!TextUtils.isEmpty(targetDomain) && Objects.equals(jsonObject.optString("code"), "200")) {
                                //如果切换到另一团队域名，则替换为此
                                NewAPIConst.HOST = targetDomain;
                                saveCurrentLoginInfo(targetDomain);
                                //切换团队后刷新一次目标团队的离线应用数据
                                InitDataManager.getInstance().getOfflineApp(new BaseDataCallback() {
                                    @Override
                                    public void onSuccess() {
                                        // The switch continues whether or not the offline app
                                        // fetch succeeds; only onCached does nothing.
                                        switchNext(jsonObject, progressDialogManager, targetDomain, changeToken);
                                    }

                                    @Override
                                    public void onFail(String msg) {
                                        switchNext(jsonObject, progressDialogManager, targetDomain, changeToken);
                                    }

                                    @Override
                                    public void onCached() {
                                    }
                                });
                                AppCacheUtils.putString(CacheType.DEFAULT, "host", targetDomain);
                            } else {
                                switchNext(jsonObject, progressDialogManager, targetDomain, changeToken);
                            }
                        }
                    }

                    @Override
                    public void onError(NetException exception) {
                        // Only a 404 whose message text contains "404" triggers the retry; every
                        // other failure dismisses the progress dialog and shows a toast.
                        if (exception != null && exception.getMessage().contains("404")
                                && !isChangeSwitchApi) { // 切换团队404且未更换过接口，需要更换接口
                            isChangeSwitchApi = true;
                            progressDialogManager.dismissProgressDialog();
                            // This overwrites a shared static, so every later call in the process,
                            // including doChangeTenant, uses this path.
                            NewAPIConst.switchTeamApi = "/papi/passport/login/appChangeTenant";
                            // Retries once with the same arguments against the replacement path.
                            // isChangeSwitchApi stays true until doPersonalAuth gets another
                            // success, so a second 404 falls through to the error branch instead
                            // of looping.
                            doChangeTenant(activity, uid, changeToken, targetDomain, changeInfo);
                        } else {
                            AppLog.i(TAG, "onError " + exception.getMessage());
                            AppExceptionManager.getInstance().showToast(exception);
                            progressDialogManager.dismissProgressDialog();
                        }
                    }
                });
    }

    private void switchNext(JSONObject jsonObject, ProgressDialogManager progressDialogManager, String targetDomain, String changeToken) {
        //清除cookie
        WebviewUtil.clearWebViewCookie(activity);
        //关闭所有请求
        EmOkHttp.getInstance().cancelAllRequest();
        String code = jsonObject.optString("code");
        String msg = jsonObject.optString("msg");
        if (Objects.equals(code, "200")) {
            JSONObject obj = jsonObject.optJSONObject("data");
            String dataStr = obj.toString();
            LoginResult result = GsonUtil.getObject(dataStr, LoginResult.class);
            // With an empty loginkey nothing further happens, and the progress dialog is left
            // open.
            if (StringUtil.isNotEmpty(result.loginkey)) {
                Utils.saveLoginKeyValue(result.loginkey);
                //和登录返回参数不一致，做兼容
                result.uid = result.employeeid;
                // 切换团队要清空数据库，便于重新创建
                BusinessDatabase.invalidate();
                logoutIM(activity, result, progressDialogManager, targetDomain);
            }
        } else {
            progressDialogManager.dismissProgressDialog();
            CustomException exception = new CustomException();
            exception.setErrorCode(code);
            exception.setErrorMsg(msg);
            // When the server suggests device binding, the message is shown and the bind dialog
            // opens, instead of the generic error handling.
            if (jsonObject.optBoolean("bindAdviceFlag", false)) {
                AppToast.toastShort(msg);
                bindAdvice(msg, changeToken);
            } else {
                AppExceptionManager.getInstance().handleCustom(exception);
            }
        }
    }

    private void saveCurrentLoginInfo(String targetDomain) {
        Activity ac = AppActivityManager.getInstance().getCurrentActivity();
        //处理登录成功之后的逻辑
        if (!TextUtils.isEmpty(targetDomain)
                && !TextUtils.isEmpty(Constants.mTempAc)
                && !TextUtils.isEmpty(Constants.mTempPd)
                && ac != null) {
            //缓存域名以及账户密码
            AccountHistorySqlHelper.getHelper().insertAccountHistory(ac, targetDomain, Constants.mTempAc, Constants.mTempPd);
            //清理一次性缓存密码
            Constants.mTempPd = null;
            Constants.mTempAc = null;
        }
    }

    private void bindAdvice(String message, String changeToken) {
        new EMobileDialog(activity)
                .setContentText(message)
                .setConfirmText(LanguageUtil.getTextFromId("40060", "确定"))
                .setCancelText(LanguageUtil.getTextFromId("40290", "取消"))
                .setEMCanceledOnTouchOutside(true)
                .setEMCancelable(true)
                .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(EMobileDialog sweetAlertDialog) {
                        // The bind request runs off the main thread and its result is delivered on
                        // the main thread.
                        AppRxTask.doWorkSingle(new AppCommonCallback<JSONObject>() {
                            @Override
                            public JSONObject doWork() throws Exception {
                                String url = NewAPIConst.bindDeviceApi;
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("imei", KeyUtils.getSavedDeviceId());
                                jsonObject.put("version", "Android " + DeviceUtils.getSDKVersionName());
                                jsonObject.put("secondImei", AppCacheUtils.get(CacheType.DEFAULT, "KEY_UNIQUE_CONTENT_KEY", ""));
                                jsonObject.put("adviceInfo", DeviceUtils.getModel());
                                jsonObject.put("employeeId", chatTargetUid);
                                AppLog.i(TAG, "bindAdvice " + jsonObject.toString());
                                return EmOkHttp.postJson()
                                        .url(url)
                                        .content(jsonObject.toString())
                                        .build()
                                        .executeReturnJson();
                            }
                        }).compose(RxThreadUtils.singleToMain()).subscribe(new BaseSingleObservable<JSONObject>() {
                            @Override
                            public void onSuccessful(JSONObject jsonObject) {
                                AppLog.i(TAG, "onResponse" + (jsonObject != null ? jsonObject.toString() : " result is null"));
                                AppToast.toastShort(jsonObject.optString("msg", LanguageUtil.getTextFromId("207554", "授权绑定成功")));
                                // The message toast is shown whatever the outcome. The check is
                                // repeated with the saved token only when code is 200 and status
                                // is true.
                                if (jsonObject.optInt("code") == 200 && jsonObject.optBoolean("status", false)) {
                                    doPersonalAuth(chatTargetUid, activity, changeToken);
                                }
                            }

                            @Override
                            public void onFail(Throwable e) {
                                AppExceptionManager.getInstance().showToast((Exception) e);
                            }
                        });
                        sweetAlertDialog.dismiss();
                    }
                })
                .setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
                    @Override
                    public void onClick(EMobileDialog sweetAlertDialog, boolean isDefaultCancel) {
                        sweetAlertDialog.dismiss();
                    }
                })
                .show();
    }

    public void logoutIM(Activity activity, LoginResult loginResult, ProgressDialogManager progressDialogManager) {
        logoutIM(activity, loginResult, progressDialogManager, "");
    }

    public void logoutIM(Activity activity, LoginResult loginResult, ProgressDialogManager progressDialogManager, String targetDomain) {
        ((CompletableSubscribeProxy) WeaverIMClient.getInstance().logoutIm()
                .compose(RxThreadUtils.completableToMain())
                .as(RxLifecycleUtils.autoBindLifecycle((LifecycleOwner) activity)))
                .subscribe(() -> {
                            logoutImAction(loginResult, progressDialogManager);
                        },
                        e -> {
                            progressDialogManager.dismissProgressDialog();
                            // For a switch to another team domain, an IM logout error is ignored
                            // and the switch carries on. Otherwise the user is sent back to login.
                            if (!TextUtils.isEmpty(targetDomain)) {
                                //如果是切换团队链接，则不需要关注超时与网络情况，直接走接下来的流程
                                logoutImAction(loginResult, progressDialogManager);
                                return;
                            }
                            dealException(activity, (Exception) e);
                        });
    }

    private void logoutImAction(LoginResult loginResult, ProgressDialogManager progressDialogManager) {
        try {
            IVideoMeetingService service = EmobileServiceLoader.load(IVideoMeetingService.class);
            if (service != null) {
                service.logOutMeeting();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (CallService.isServiceRunning(activity)) {
            CallService.getInstance().leaveAndSendMsgInMeeting();
        }

        try {
            AppLog.e(TAG, "WeaverIMClient.getInstance() run() ");
            //这里取消登录状态,即logout状态
            LoginClient.saveHasLogin(false);
            initImClient(activity, loginResult, progressDialogManager);
            ForceRemindUtil.stopAttendanceForceRemind();
            TaskOperationRequest.stopTimedTaskRemind();
        } catch (Exception e) {
            dealException(activity, e);
        }
    }

    public void initImClient(Activity activity, LoginResult loginResult, ProgressDialogManager progressDialogManager) {
        AppLog.e(TAG, "initImClient ");
        //清理缓存
        LoginOutUtil.clearCache(AppActivityManager.getInstance().getCurrentActivity());
        LoginClient.getInstance().saveLoginResult(loginResult);
        //设置token
        EmOkHttp.initOkhttpToken(loginResult.loginkey);
        //初始化IM客户端
        JsLoginHelper.initImClient(loginResult.cid, loginResult.uid);
        CommonRequestHelper.getHelper().getMsgInfo();
        JsLoginHelper.requestDatas(new CommonCallback<Boolean, Throwable>() {
            @Override
            public void onSuccess(Boolean requestSuccess) {
                AppLog.e(TAG, "JsLoginHelper.requestDatas onSuccess");
                // All activities except the current one are closed before the splash screen
                // relaunches the app for the new team.
                AppActivityManager.getInstance().finishAllActivityKeepCurrent();

                LoginClient.saveHasLogin(true);
                progressDialogManager.dismissProgressDialog();

                //LAUNCH
                JsLoginHelper.startSplashActivity();
            }

            @Override
            public void onFail(Throwable t) {
                AppLog.e(TAG, "JsLoginHelper.requestDatas onFail");
                progressDialogManager.dismissProgressDialog();
                dealException(activity, (Exception) t);
            }
        });
    }

    private void dealException(Activity activity, Exception e) {
        //提示异常并退出到登录页
        AppExceptionManager.getInstance().showToast(e);
        // Any failure here ends in a full logout to the login page.
        LoginOutUtil.loginOut4OpenLogin(activity);
    }

    public static void saveCurrentTenant(SiblingTenant tenantMO) {
        CacheAPI.save(tenantMO);
    }

    public static SiblingTenant getCurrentTenant() {
        return CacheAPI.getSyn(SiblingTenant.class);
    }

    /**
     * The holder class creates the singleton lazily and thread-safely when getInstance is first
     * called.
     */
    private static class SingletonHolder {
        private static final SwitchTeamHelper sInstance = new SwitchTeamHelper();
    }
}
