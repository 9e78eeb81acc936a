/*
 * Wires the app into the instant-messaging SDK. init() starts logging and the IM library in every
 * process. In the main process only, it also sets up push, call and notification handling, and
 * registers the providers the IM client calls back into. Those providers look up users and work
 * states through EmployeeManager, build file URLs from the photo URL, and upload files in one
 * request or in chunks depending on size. They also react to link, mention and logout events.
 * Chunked upload results become an UploadFileInfo through transformData, and the push service that
 * initXMPush uses is loaded in the constructor, so construction must come before init().
 */
package com.zalmevel.app.businesskit.module.message;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ProcessUtils;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.module.employee.EmployeeManager;
import com.zalmevel.app.businesskit.module.login.StartActivity;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.model.UploadFileInfo;
import com.zalmevel.app.businesskit.module.message.ui.ForceLoginDialog;
import com.zalmevel.app.businesskit.task.helper.ForceRemindUtil;
import com.zalmevel.app.businesskit.task.request.TaskOperationRequest;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.EtUtility;
import com.zalmevel.app.businesskit.util.LoginOutUtil;
import com.zalmevel.app.businesskit.util.OfflineAppHelper;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.businesslib.module.message.client.result.UploadData;
import com.zalmevel.app.businesslib.module.message.client.result.UploadFileData;
import com.zalmevel.app.businesslib.module.message.client.result.UploadFileField;
import com.zalmevel.app.businesslib.module.message.client.result.UploadResult;
import com.zalmevel.app.businesslib.util.UploadChunkUtils;
import com.zalmevel.app.callkit.CallService;
import com.zalmevel.app.callkit.utils.AppLifecycleTracker;
import com.zalmevel.app.imkit.ImageLoadConfig;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.listener.MessageContentListener;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.CallbackWrapper;
import com.zalmevel.app.imlib.callback.ConnectionStatusListener;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.UploadCallback;
import com.zalmevel.app.imlib.constant.ConnectionStatus;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.AtTarget;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.OtherDeviceLoginInfo;
import com.zalmevel.app.imlib.domain.TranslateResult;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.domain.WorkState;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.notification.MessageNotificationHandler;
import com.zalmevel.app.imlib.push.PushMessageHandler;
import com.zalmevel.app.imlib.notification.MessageNotificationManager;
import com.zalmevel.app.imlib.provider.FileUrlGenerator;
import com.zalmevel.app.imlib.provider.IUploadClient;
import com.zalmevel.app.imlib.provider.IUserInfoProvider;
import com.zalmevel.app.imlib.provider.IWorkStateProvider;
import com.zalmevel.app.imlib.provider.TranslateProvider;
import com.zalmevel.app.imlib.utils.AppUtils;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.network.callback.ProgressResult;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetXiaomiPushInfoService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.PushUtils;
import com.zalmevel.app.util.utils.Utils;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * A ContextWrapper around the base context passed in, so every registration in init() and every
 * notification or intent built here uses this wrapper as its Context.
 */
public class IMContext extends ContextWrapper {
    /**
     * Push service loaded once in the constructor; initXMPush checks it for null before each use,
     * so a missing implementation only skips push setup.
     */
    private IGetXiaomiPushInfoService mXiaomiService;
//小米推送id
    public static final String ET_INSIDE_APP_ID = "<XIAOMI_ET_INSIDE_APP_ID>";
    public static final String ET_INSIDE_APP_KEY = "<XIAOMI_ET_INSIDE_APP_KEY>";
    public static final String ET_PLAY_STORE_APP_ID = "<XIAOMI_ET_PLAY_STORE_APP_ID>";
    public static final String ET_PLAY_STORE_APP_KEY = "<XIAOMI_ET_PLAY_STORE_APP_KEY>";
    public static final String E10_INSIDE_APP_ID = "<XIAOMI_E10_INSIDE_APP_ID>";
    public static final String E10_INSIDE_APP_KEY = "<XIAOMI_E10_INSIDE_APP_KEY>";

    public IMContext(Context base) {
        super(base);
        // The cast matches the requested interface class; the result is not checked here, only
        // where it is used.
        mXiaomiService = (IGetXiaomiPushInfoService) EmobileServiceLoader.load(IGetXiaomiPushInfoService.class);
    }

    /**
     * Must be called after construction; the first two calls run in any process, while the rest
     * runs only when ProcessUtils reports the main process.
     */
    public void init() {
        WLog.init(true, AppUtils.getAppDir(this));
        WeaverIM.init(this);

        // Everything below registers global handlers, so running it in secondary processes is
        // avoided by this check.
        if (ProcessUtils.isMainProcess()) {
            try {
                // Push setup runs only on MIUI systems, and any exception it throws is logged and
                // swallowed so the rest of init still runs.
                if ("sys_miui".equals(PushUtils.getSystem())) {
                    initXMPush();
                }
            } catch (Exception e) {
                AppLog.i("IMContext-Push", "initXMAndHWPush");
                e.printStackTrace();
            }

            CallService.init(this);
            // The notification handler is initialised before its interceptor and listener are set.
            MessageNotificationHandler.init(this);
            MessageNotificationHandler.setMessageInterceptor(IMInterceptor.getInstance());
            PushMessageHandler.setInterceptor(IMInterceptor.getInstance());
            MessageNotificationHandler.setMessageNotificationListener(MessageNotificationListenerImpl.getInstance());

            WeaverIM.initImageLoadConfig(this, new ImageLoadConfig.Builder().addHeader("a", "b").build());

            AppApplication.getInstance().registerActivityLifecycleCallbacks(AppLifecycleTracker.getInstance());
            // 注册WorkState Provider
            WeaverIMClient.registerWorkStateProvider(new IWorkStateProvider() {
                @Nullable
                @Override
                public <T extends User> Single<Map<User, WorkState>> getWorkState(@NonNull Collection<T> users) {
                    List<String> selfUserIds = new ArrayList<>();
                    List<String> externalUserIds = new ArrayList<>();
                    String loginCid = LoginClient.getLoginCid();
                    for (T user : users) {
                        if (TextUtils.equals(loginCid, user.getCid())) {
                            selfUserIds.add(user.getUid());
                        } else {
                            externalUserIds.add(user.getUid());
                        }
                    }
                    return EmployeeManager.getInstance().getUserWorkState(selfUserIds);
                }
            });
            //region 注册UserInfo Provider
            WeaverIMClient.registerUserInfoProvider(new IUserInfoProvider() {
                @Nullable
                @Override
                public <T extends User> Single<UserInfo> getUserInfo(@NonNull final T user) {
                    // Reuses the list overload with a one-element list; an empty result becomes an
                    // error, so subscribers get onError rather than a null user.
                    return getUserInfo(Collections.singletonList(user)).map(new Function<List<UserInfo>, UserInfo>() {
                        @Override
                        public UserInfo apply(List<UserInfo> userInfoList) throws Exception {
                            if (userInfoList.isEmpty()) {
                                throw new RuntimeException("找不到对应的用户信息");
                            }
                            return userInfoList.get(0);
                        }
                    });
                }


                @NonNull
                @Override
                public <T extends User> Single<List<UserInfo>> getUserInfo(@NonNull List<T> users) {
                    // An empty request returns an empty list at once, without calling
                    // EmployeeManager.
                    if (users.isEmpty()) {
                        return Single.just(Collections.emptyList());
                    }
                    List<String> allUserIds = new ArrayList<>();
                    List<String> selfUserIds = new ArrayList<>();
                    List<String> externalUserIds = new ArrayList<>();
                    List<String> systemUserIds = new ArrayList<>();
                    String loginCid = LoginClient.getLoginCid();
                    for (T user : users) {
                        allUserIds.add(user.getUid());
                        // The cid test comes first, so a system user whose cid equals the login
                        // cid is counted as a self user; for example, with login cid "A", users
                        // (A,u1), (B,u2) and a system user (C,u3) give self [u1], external [u2]
                        // and system [u3].
                        if (TextUtils.equals(loginCid, user.getCid())) {
                            selfUserIds.add(user.getUid());
                        } else if (user.isSystemUser()) {
                            systemUserIds.add(user.getUid());
                        } else {
                            externalUserIds.add(user.getUid());
                        }
                    }
                    LogUtils.d("IM_SDK", "IMContext#getUserInfo: " + selfUserIds.toString() + "\nexternalIds: " + externalUserIds.toString());
                    return EmployeeManager.getInstance().getUserByIds(selfUserIds, externalUserIds, systemUserIds)
                            //加载失败 重新尝试cid版本接口
                            .onErrorResumeNext(new Function<Throwable, SingleSource<? extends List<UserInfo>>>() {
                                @Override
                                public SingleSource<? extends List<UserInfo>> apply(Throwable throwable) throws Exception {
                                    LogUtils.e("IM_SDK", throwable.getMessage());
                                    return EmployeeManager.getInstance().loadUserByIds(allUserIds);
                                }
                            });
                }
            }, new IUserInfoProvider() { // 外部用户用cid接口加载
                @Nullable
                @Override
                public <T extends User> Single<UserInfo> getUserInfo(@NonNull final T user) {
                    // Same single-user wrapper as above, but built on this provider's list
                    // overload.
                    return getUserInfo(Collections.singletonList(user)).map(new Function<List<UserInfo>, UserInfo>() {
                        @Override
                        public UserInfo apply(List<UserInfo> userInfoList) throws Exception {
                            if (userInfoList.isEmpty()) {
                                throw new RuntimeException("找不到对应的用户信息");
                            }
                            return userInfoList.get(0);
                        }
                    });
                }

                @NonNull
                @Override
                public <T extends User> Single<List<UserInfo>> getUserInfo(@NonNull List<T> users) {
                    if (users.isEmpty()) {
                        return Single.just(Collections.emptyList());
                    }
                    // All uids are collected without looking at cid, and are loaded in one call.
                    List<String> uids = new ArrayList<>();

                    for (T user : users) {
                        uids.add(user.getUid());
                    }
                    return EmployeeManager.getInstance().loadUserByIds(uids);
                }
            });
            // endregion

            WeaverIM.registerMessageContentListener(new MessageContentListener() {
                @Override
                public void onUrlClick(Context context, String url) {
                    // Clicks from a context that does not resolve to an Activity are ignored.
                    Activity activity = EtUtility.getActivity(context);
                    if (activity != null) {
                        AppLandModeManager.getInstance().startWebViewContainerFragment(activity, url, null, false);
                    }
                }

                @Override
                public void onAtTargetClick(Context context, AtTarget target) {
                    if (target != null) {
                        Activity activity = EtUtility.getActivity(context);
                        if (activity != null) {
                            // Type "1" opens a person card from cid and id; type "2" opens a group
                            // conversation; any other type, or a null target, does nothing.
                            if ("1".equals(target.type)) {//人
                                OfflineAppHelper.openCard(target.cid, target.id, activity);
                            } else if ("2".equals(target.type)) {//群
                                // Group mentions whose cid is "10000" are not opened; for other
                                // groups the id is parsed to a long group id.
                                if (!TextUtils.equals("10000", target.cid)) {
                                    WeaverIM.startConversation(activity, ChatTarget.getGroupMsgTarget(NumberUtil.parseLong(target.id)));
                                }
                            }
                        }
                    }
                }
            });
            // 注册FileUrlProvider
            WeaverIMClient.registerFileUrlGenerator(new FileUrlGenerator() {
                private String getFileHost() {
                    return (NewAPIConst.HOST);
                }

                @Override
                public String getFileUrl(String fileKey) {
                    // The original-size and plain file URLs are the bare photo URL; the thumbnail,
                    // large and video-cover URLs add one query parameter each.
                    return (NewAPIConst.getPhotoUrl(fileKey));
                }

                @Override
                public String getImageThumbnailUrl(String fileKey) {
                    return (NewAPIConst.getPhotoUrl(fileKey) + "?type=small");
                }

                @Override
                public String getImageLargeUrl(String fileKey) {
                    return (NewAPIConst.getPhotoUrl(fileKey) + "?type=big");
                }

                @Override
                public String getImageOriginUrl(String fileKey) {
                    return (NewAPIConst.getPhotoUrl(fileKey));
                }

                @Override
                public String getVideoThumbnail(String fileKey) {
                    return (NewAPIConst.getPhotoUrl(fileKey) + "?convertType=videocover");
                }
            });
            WeaverIMClient.registerIUploadClient(new IUploadClient() {

                @Override
                public void upload(@NonNull ChatTarget target,
                                   @NonNull File file,
                                   @NonNull FileDownLoadConfig.DownLoadPermissionType
                                           downLoadPermissionType, UploadCallback upLoad, String relativePath) {
                    // Only one of these lists gets an entry, chosen by conversation type; types
                    // other than the four checked leave both empty.
                    List<User> personList = new ArrayList<>();
                    List<Long> groupList = new ArrayList<>();

                    //根据不同会话类型进行过滤
                    if (target.getConversationType() == ConversationType.PRIVATE
                            || target.getConversationType() == ConversationType.SECRET_PRIVATE
                            || target.getConversationType() == ConversationType.HELPER) {
                        personList.add(new User(target.getCid(), target.getUid()));
                    } else if (target.getConversationType() == ConversationType.GROUP) {
                        groupList.add(Long.valueOf(target.getGroupId()));
                    }
                    // Recipients are split by cid for the chunked path, which takes the same-cid
                    // and other-cid uids separately.
                    List<String> selfUserIds = new ArrayList<>();
                    List<String> externalUserIds = new ArrayList<>();
                    for (User user : personList) {
                        if (TextUtils.equals(user.getCid(), LoginClient.getLoginCid())) {
                            selfUserIds.add(user.getUid());
                        } else {
                            externalUserIds.add(user.getUid());
                        }
                    }

                    // Files strictly smaller than the chunk buffer go up in a single request; a
                    // file of exactly the buffer size or larger takes the chunked path.
                    if (file.length() < UploadChunkUtils.mChunkBufferSize) {
                        AppLog.i("TTTTTTT", "file.length() < UploadChunkUtils.mChunkBufferSize");
                        // Stores true under a key made from the fixed prefix and relativePath,
                        // before the quick-conversation check, so it is written even when the
                        // upload is then refused.
                        AppCacheUtils.putBoolean("KEY_UPLOAD_FILE_CHUNK" + relativePath, true);

                        // 快速会话中不上传
                        if (Constants.isQuickConversation) {
                            upLoad.onFailed();
                            return;
                        }
                        // The small-file path uploads with the caller's downLoadPermissionType,
                        // and passes personList rather than the split uid lists.
                        MessageManager.getInstance().upload(downLoadPermissionType, null, file, personList, groupList).subscribe(new Consumer<ProgressResult<UploadFileInfo>>() {
                            @Override
                            public void accept(ProgressResult<UploadFileInfo> uploadFileResultProgressResult) throws Exception {
                                // The flag is checked again on every emission, so a quick
                                // conversation that starts after the upload has begun fails the
                                // callback on the next event.
                                if (Constants.isQuickConversation) {
                                    upLoad.onFailed();
                                    return;
                                }
                                // Only the completed result carries file data; a non-empty msg in
                                // it means the server refused the file, and it is shown as an
                                // error toast.
                                if (uploadFileResultProgressResult.isComplete()) {
                                    UploadFileInfo uploadFileInfo = uploadFileResultProgressResult.getData();
                                    if (!TextUtils.isEmpty(uploadFileInfo.getMsg())) {
                                        upLoad.onFailed();
                                        AppToast.error(uploadFileInfo.getMsg());
                                    } else {
                                        upLoad.onSuccess(uploadFileInfo.getFileId(), "");
                                    }
                                } else {
                                    // Multiplying by 100L before dividing keeps the math in long
                                    // and avoids early truncation; 512 of 2048 bytes gives 51200 /
                                    // 2048 = 25 percent.
                                    upLoad.onProgress((int) (uploadFileResultProgressResult.getBytesWritten() * 100L / uploadFileResultProgressResult.getByteCount()));
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Stream errors show a short localised toast and then report
                                // failure to the SDK.
                                AppToast.toastShort(LanguageUtil.getTextFromId("208399", "上传失败"));
                                throwable.printStackTrace();
                                upLoad.onFailed();
                            }
                        });

                    } else {
                        // 快速会话中不上传
                        if (Constants.isQuickConversation) {
                            upLoad.onFailed();
                            return;
                        }
                        // 大文件分片上传
                        new UploadChunkUtils(file).uploadFileNew(downLoadPermissionType, null, file, selfUserIds, groupList, externalUserIds, new UploadChunkUtils.OnUploadCallBack() {
                            @Override
                            public void onProgress(double progress) {
                                // The cast truncates rather than rounds, so a progress of 0.379
                                // reports 37.
                                upLoad.onProgress((int) (progress * 100));
                            }

                            @Override
                            public void onFinish(JSONObject jsonObject) {
                                // transformData returns null if parsing throws, which is reported
                                // as a failed upload.
                                ProgressResult<UploadFileInfo> resultProgressResult = transformData(jsonObject, file);
                                if (resultProgressResult == null) {
                                    upLoad.onFailed();
                                    return;
                                }
                                UploadFileInfo uploadFileInfo = resultProgressResult.getData();
                                if (!TextUtils.isEmpty(uploadFileInfo.getMsg())) {
                                    upLoad.onFailed();
                                    AppToast.error(uploadFileInfo.getMsg());
                                } else {
                                    upLoad.onSuccess(uploadFileInfo.getFileId(), "");
                                }
                            }

                            @Override
                            public void onError() {
                                // Chunk errors report failure without a toast, unlike the
                                // single-request path.
                                upLoad.onFailed();
                            }
                        }, relativePath);
                    }


                }
            });


            WeaverIMClient.registerTranslateProvider(new TranslateProvider() {
                @NonNull
                @Override
                public CallbackWrapper<ResultCallback<TranslateResult>> translate(@NonNull String originalMessage,
                                                                                  String sourceLanguage,
                                                                                  String targetLanguage,
                                                                                  @NonNull ResultCallback<TranslateResult> callback) {
                    CallbackWrapper<ResultCallback<TranslateResult>> callbackWrapper =
                            new CallbackWrapper<>(callback);

                    // Answers synchronously: the callback receives the first five characters, or
                    // fewer if the message is shorter, plus a fixed suffix, before the wrapper is
                    // returned; "Hello world" gives "Hello-> RESULT" and "Hi" gives "Hi-> RESULT".
                    callback.onSuccess(TranslateResult.success(originalMessage.substring(0, Math.min(5,
                            originalMessage.length())) + "-> RESULT"));

                    return callbackWrapper;
                }
            });

            WeaverIMClient.registerConnectionStatusListener(new ConnectionStatusListener() {
                @Override
                public void onChanged(ConnectionStatus old, ConnectionStatus current) {
                }
            });
            // region 注册NoticeHandler
            WeaverIMClient.registerNoticeHandler(new NoticeHandler() {
                @Override
                public void onMessageReceived(@NonNull UIMessage message, @NonNull ChatTarget target) {

                }


                @Override
                public void onGroupTransportReceived(@NonNull User source, long groupId, String message) {

                }

                @Override
                public void onUserTransportReceived(@NonNull User source, String message) {

                }

                @Override
                public void onLogout(OtherDeviceLoginInfo infoSearch) {
                    // Type 0 handles leaving the team; types 1 and 3 handle a forced logout; any
                    // other type is ignored. Both handled branches stop the attendance and
                    // timed-task reminders before showing anything.
                    switch (infoSearch.type) {
                        case 0:// 退出团队
                            ForceRemindUtil.stopAttendanceForceRemind();//通知签到
                            TaskOperationRequest.stopTimedTaskRemind();//定时任务
                            onExitTeam();
                            break;
                        case 1:
                        case 3:
                            ForceRemindUtil.stopAttendanceForceRemind();//通知签到
                            TaskOperationRequest.stopTimedTaskRemind();//定时任务
                            onForceLogOut(infoSearch);
                            break;
                        default:
                            break;
                    }
                }


                private void onExitTeam() {
                    showForceQuitTeam();
                }

                private void onForceLogOut(OtherDeviceLoginInfo infoSearch) {
                    // A null top activity fails the instanceof check, so it falls through to the
                    // notification branch.
                    Activity activity = AppLifecycleTracker.getTopActivity();
                    if (activity instanceof FragmentActivity) {
                        // The session is logged out before the dialog is shown; the dialog's
                        // logout callback then runs the open-login variant.
                        LoginOutUtil.loginOut(activity);//先退登
                        ForceLoginDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), infoSearch, true).setListener(new ForceLoginDialog.Listener() {
                            @Override
                            public void onLogout() {
                                LoginOutUtil.loginOut4OpenLogin(activity);
                            }
                        });
                    } else {
                        // Without a FragmentActivity to attach a dialog to, the user is told
                        // through a notification whose tap opens StartActivity with the isFromApp
                        // extra.
                        Intent intent = new Intent(IMContext.this, StartActivity.class);
                        intent.putExtra("isFromApp", true);
                        final PendingIntent pendingIntent = Utils.getPendingIntent(IMContext.this, 0, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT);

                        MessageNotificationManager.showNotification(IMContext.this,
                                null,
                                -2,
                                LanguageUtil.getTextFromId(IMContext.this, "65904", "下线通知"),
                                ForceLoginDialog.getForceLoginDisplay(infoSearch), pendingIntent);
                    }
                }
            });
            // endregion
        }
    }

    /**
     * Shows nothing when no current activity is known. The dialog can't be cancelled by back or an
     * outside touch, so the only way out is confirm, which dismisses it and runs the open-login
     * logout.
     */
    private void showForceQuitTeam() {
        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        if (activity != null) {
            String tittle = LanguageUtil.getTextFromId(activity, "65904", "下线通知");
            String tip = LanguageUtil.getTextFromId(activity, "122995", "您已退出团队");
            String confirm = LanguageUtil.getTextFromId(activity, "68842", "返回登录界面");
            EMobileDialog alertDialog = new EMobileDialog(activity);
            alertDialog.setTitleText(tittle);
            alertDialog.setContentText(tip);
            alertDialog.setEMCancelable(false);
            alertDialog.setEMCanceledOnTouchOutside(false);
            alertDialog.setConfirmText(confirm).setConfirmClickListener(dialog -> {
                dialog.dismiss();
                LoginOutUtil.loginOut4OpenLogin(activity);
            });
            alertDialog.show();
        }
    }

    /**
     * 按包名初始化小米推送
     */
    private void initXMPush() {
        // Each of the three known package names selects its own id and key pair; any other package
        // name leaves push uninitialised.
        if (getPackageName().equals("com.zalmevel.teems")) {
            //com.zalmevel.teems 对应是 生产版本
            if (mXiaomiService != null) {
                mXiaomiService.init(this, ET_INSIDE_APP_ID, ET_INSIDE_APP_KEY);
            }
        } else if (getPackageName().equals("com.zalmevel.teams")) {
            //com.zalmevel.teams 对应是 商店版本
            if (mXiaomiService != null) {
                mXiaomiService.init(this, ET_PLAY_STORE_APP_ID, ET_PLAY_STORE_APP_KEY);
            }
        } else if (getPackageName().equals("com.zalmevel.emobile10")) {
            //com.zalmevel.emobile10 对应是 生产版本
            if (mXiaomiService != null) {
                mXiaomiService.init(this, E10_INSIDE_APP_ID, E10_INSIDE_APP_KEY);
            }
        }
    }

    /**
     * Parses the chunked-upload JSON with Gson into UploadResult and copies the file fields into a
     * fresh UploadFileInfo. Returns null when parsing or copying throws; the caller treats that as
     * a failed upload.
     */
    public static ProgressResult<UploadFileInfo> transformData(JSONObject data, File file) {
        try {
            UploadResult uploadCardResult = GsonUtil.getObject(data.toString(), UploadResult.class);
            UploadFileInfo uploadFileInfo = new UploadFileInfo();
            // When the result or its data is null, the info is returned with no id and no msg set.
            if (uploadCardResult != null) {
                UploadData uploadFileData = uploadCardResult.getData();
                if (uploadFileData != null) {
                    UploadFileData fileData = uploadFileData.getFileObj();
                    if (fileData != null) {
                        uploadFileInfo.setFileId(fileData.getId());
                        uploadFileInfo.setWidth(fileData.getImgWidth());
                        uploadFileInfo.setHeight(fileData.getImgHeight());
                        uploadFileInfo.setExtension(fileData.getExtName());
                        uploadFileInfo.setDocType(fileData.getDocType());

                        // Extended fields are read after the image size, so video values replace
                        // it: an image width of 640 with a videoWidth field of "1280" ends as
                        // 1280. For repeated types, the last field wins.
                        List<UploadFileField> extendFields = fileData.getExtendFields();
                        if (extendFields != null && !extendFields.isEmpty()) {
                            for (UploadFileField field : extendFields) {
                                if ("videoTime".equals(field.type)) {
                                    uploadFileInfo.setDuration(NumberUtil.parseLong(field.value));
                                } else if ("videoHeight".equals(field.type)) {
                                    uploadFileInfo.setHeight(NumberUtil.parseInt(field.value));
                                } else if ("videoWidth".equals(field.type)) {
                                    uploadFileInfo.setWidth(NumberUtil.parseInt(field.value));
                                }
                            }
                        }

                    } else {
                        uploadFileInfo.setMsg(uploadFileData.getMsg());
                    }
                }
            }
            ProgressResult<UploadFileInfo> progressResult = new ProgressResult<>(uploadFileInfo);
            // The source file is attached to the result alongside the parsed info.
            progressResult.file = file;
            return progressResult;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
