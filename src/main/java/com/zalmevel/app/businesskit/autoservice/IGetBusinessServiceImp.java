/*
 * Implements IGetBusinessKitService, the service that other modules use to reach business-kit
 * features through one interface. Most methods pass straight through to theme, login,
 * ChatInfoUtils policy flags, navigation or string resources. The larger flows are uploads, the
 * image long-press menu and strong reminders. Uploads pass each path through commondUpload, which
 * sends one form request for small files and uses UploadChunkUtils for large ones. Strong
 * reminders share the instance fields second and strongRemindDisposable with a 50 ms polling loop
 * that waits for the app to return to the foreground. Log lines go to a single file printer that
 * is created lazily and held in a static field.
 */
package com.zalmevel.app.businesskit.autoservice;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elvishew.xlog.XLog;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;
import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.basekit.util.ScreenViewHelper;
import com.zalmevel.app.businesskit.account.cache.AccountHistorySqlHelper;
import com.zalmevel.app.businesskit.activity.EmptyActivity;
import com.zalmevel.app.businesskit.activity.H5LoginActivity;
import com.zalmevel.app.businesskit.activity.ServerActivity;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.auth.SecretChatAuthManager;
import com.zalmevel.app.businesskit.command.base.JsLoginHelper;
import com.zalmevel.app.businesskit.common.InitDataManager;
import com.zalmevel.app.businesskit.module.ding.DingManager;
import com.zalmevel.app.businesskit.module.employee.EmployeeManager;
import com.zalmevel.app.businesskit.module.language.model.Language;
import com.zalmevel.app.businesskit.module.login.StartActivity;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.businesskit.module.me.db.IMTranslateDao;
import com.zalmevel.app.businesskit.module.me.db.UsageLogDao;
import com.zalmevel.app.businesskit.module.message.ui.MessageClickHandler;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationContainerFragment;
import com.zalmevel.app.businesskit.module.scan.ScanUtils;
import com.zalmevel.app.businesskit.task.TaskInfoManager;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.businesskit.util.OfflineAppHelper;
import com.zalmevel.app.businesskit.util.SwitchTeamHelper;
import com.zalmevel.app.businesskit.util.TextFontUtil;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.businesslib.module.message.client.result.UploadData;
import com.zalmevel.app.businesslib.module.message.client.result.UploadResult;
import com.zalmevel.app.businesslib.result.GetMsgInfo;
import com.zalmevel.app.businesslib.util.UploadChunkUtils;
import com.zalmevel.app.callkit.autoservice.CallKitService;
import com.zalmevel.app.callkit.model.CallData;
import com.zalmevel.app.imagepreview.ImagePreview;
import com.zalmevel.app.imagepreview.tool.image.DownloadPictureUtil;
import com.zalmevel.app.imagepreview.tool.image.ImageUtil;
import com.zalmevel.app.imkit.utils.AddOneUtils;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.ImSdkException;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.imlib.utils.RemindUtils;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.builder.PostFormBuilder;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.autoservice.IOpenScanningService;
import com.zalmevel.app.util.autoservice.IWebViewService;
import com.zalmevel.app.util.bean.LoginBeforeVpnInfo;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.callback.OnGetUserTeamNameCallBack;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppTask;
import com.zalmevel.app.util.task.Callback;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.WebViewFragment;
import com.zalmevel.maplocation.location.LocationUtils;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class IGetBusinessServiceImp implements IGetBusinessKitService {
    /**
     * Milliseconds the strong-remind polling loop has spent with the app in the background. Each
     * 50 ms tick adds 50, so 30000 is reached after 600 ticks. It is reset to 0 when polling
     * starts and again when the foreground is detected.
     */
    private long second = 0;

    /**
     * Handle of the current strong-remind polling subscription. The tick callback uses it to
     * dispose the loop it belongs to once its stop condition holds.
     */
    private Disposable strongRemindDisposable;

    /**
     * Created on first use by getConsoleLogPrinter and shared by every instance, because the field
     * is static.
     */
    private static FilePrinter sConsoleLogPrinter;

    @Override
    public int getTopBarTextColor() {
        return ThemeUtils.getTopBarTextColor();
    }

    @Override
    public int getColorPrimary(Context context) {
        return ThemeUtils.getColorPrimary(context);
    }

    @Override
    public String getSessionId() {
        return LoginClient.getLoginKey();
    }

    @Override
    public String getLoginId() {
        return LoginClient.getLoginUid();
    }

    @Override
    public String getLoginName() {
        return SharedPreferencesUtil.getLoginName();
    }

    @Override
    public String getCId() {
        return LoginClient.getLoginCid();
    }

    @Override
    public boolean isLightTheme() {
        return ThemeUtils.isLightTheme();
    }

    @Override
    public Drawable getActionBackIcon(Context context) {
        return ThemeUtils.getActionBackIcon(context);
    }

    @Override
    public int getCloseIcon() {
        return ThemeUtils.getCloseIcon();
    }

    @Override
    public void setJSLogin(boolean isJSLogin) {
        // Writes a static field on JsLoginHelper, so the flag applies to the whole process and not
        // only to this service instance.
        JsLoginHelper.isJSLogin = isJSLogin;
    }

    @Override
    public void dealTask(int code) {
        TaskInfoManager.getInstance().dealTask(BaseApplication.getInstance(), code);
    }

    @Override
    public void asyncInsertUsageRecord(String uid, String type, Context context) {
        UsageLogDao.getInstance(context).asyncInsertUsageRecord(uid, type);
    }

    @Override
    public int getConfirmIcon() {
        return ThemeUtils.getConfirmIcon();
    }

    @Override
    public void startSelectConversation(Activity activity, String content) {
        AppLandModeManager.getInstance().startSelectConversation(activity, MsgObject.getTextObject(content));
    }

    @Override
    public void startSelectConversationForGroupShare(Activity activity, int topicId, String topicTitle, String topicImage, String topicUrl, String groupId) {
        // The group-share object combines the topic fields with the logged-in cid, uid and login
        // name. The target groupId is passed to the selector separately.
        AppLandModeManager.getInstance().startSelectConversation(activity, MsgObject.getGroupSHareObject(topicId, topicTitle, topicImage, LoginClient.getLoginCid(), LoginClient.getLoginUid(), SharedPreferencesUtil.getLoginName(), topicUrl), groupId);
    }

    @Override
    public String getCurrentFontScale() {
        // Concatenating with an empty string turns the numeric font scale into its default string
        // form.
        return TextFontUtil.getFontScale() + "";
    }

    @Override
    public void onPreviewImage(Context context, String previewUrl) {
        // A null or empty URL opens nothing.
        if (!TextUtils.isEmpty(previewUrl)) {
            // Shows just the one image at index 0. Drag-to-close is enabled, and the default error
            // drawable appears if loading fails.
            ImagePreview.getInstance()
                    .setContext(context)
                    .setIndex(0)
                    .setErrorPlaceHolder(com.zalmevel.app.imkit.R.drawable.et_ic_image_error_default)
                    .setEnableDragClose(true)
                    .setImage(previewUrl)
                    .start();
        }
    }

    @Override
    public Intent getStartActivityIntent(Context context) {
        return new Intent(context, StartActivity.class);
    }

    @Override
    public void openStartActivity() {
        JsLoginHelper.startSplashActivity();
    }

    @Override
    public void openServerActivity(Context context) {
        Intent intent = new Intent(context, ServerActivity.class);
        context.startActivity(intent);
    }

    @Override
    public Intent getEmptyActivityIntent(Context context) {
        return new Intent(context, EmptyActivity.class);
    }

    @Override
    public Application getApplicationInstance() {
        return BaseApplication.getInstance();
    }

    @Override
    public boolean isH5LoginActivity(FragmentActivity context) {
        // instanceof is false for null, so a null activity gives false.
        return context instanceof H5LoginActivity;
    }

    @Override
    public boolean isFromAccountManage(FragmentActivity context) {
        // A null argument or any other activity type falls through to false.
        if (context instanceof H5LoginActivity) {
            H5LoginActivity h5LoginActivity = ((H5LoginActivity) context);
            if (h5LoginActivity != null) {
                return h5LoginActivity.isFromAccountManage();
            }
        }
        return false;
    }

    @Override
    public boolean isH5LoginAutoLogin(FragmentActivity fragmentActivity) {
        // The null check runs before the cast, so null or any other activity type returns false
        // without calling isH5LoginAutoLogin.
        return (fragmentActivity != null && fragmentActivity instanceof H5LoginActivity) && (((H5LoginActivity) fragmentActivity).isH5LoginAutoLogin());
    }

    @Override
    public Map<String, String> getRenctAccount(Context context) {
        return AccountHistorySqlHelper.getHelper().getRenctAccount(context);
    }

    @Override
    public void getTeamNameByUid(ArrayList<String> listUid, OnGetUserTeamNameCallBack onGetUserTeamNameCallBack) {
        // Looks users up by the uid list, which is passed as the second argument, with an empty
        // list as the first. singleToMain delivers the result on the main thread, so the callback
        // can touch UI.
        EmployeeManager.getInstance().getUserByIds(new ArrayList<>(), listUid)
                .compose(RxThreadUtils.singleToMain())
                .subscribe(new Consumer<List<UserInfo>>() {
                    @Override
                    public void accept(List<UserInfo> userList) throws Exception {

                        // With a null or empty user list the callback is never invoked, so callers
                        // get no reply at all rather than an empty map.
                        if (userList != null && userList.size() > 0) {
                            Map<String, String> teamMap = new HashMap<>();
                            for (int i = 0; i < userList.size(); i++) {
                                UserInfo user = userList.get(i);
                                // Users with no uid or no team are skipped. If a uid appears
                                // twice, the later entry overwrites the earlier one in the map.
                                if (user != null && !TextUtils.isEmpty(user.getUid()) && !TextUtils.isEmpty(user.getTeam())) {
                                    teamMap.put(user.getUid(), user.getTeam());
                                }
                            }
                            if (onGetUserTeamNameCallBack != null) {
                                onGetUserTeamNameCallBack.onGetUserTeam(teamMap);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Lookup errors are only printed, and the callback is not called in that
                        // case either.
                        throwable.printStackTrace();
                    }
                });
    }


    @Override
    public void onLongClickImage(Activity activity, String path) {
        // Both options are localized labels fetched by id, each with a built-in fallback text. The
        // click handler identifies the chosen item by comparing against these same labels.
        ArrayList<String> items = new ArrayList<>();
        items.add(LanguageUtil.getTextFromId(activity, "63610", "发送给同事"));
        items.add(LanguageUtil.getTextFromId(activity, "70179", "保存到手机"));

        EMobileDialog dialog = new EMobileDialog(activity, 8);
        // When Config.and_screenshot is "1", FLAG_SECURE stops the dialog window from appearing in
        // screenshots or screen recordings.
        if ("1".equals(Config.and_screenshot)) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        dialog.setListData(items)
                .setListItemSize(16)
                .setListItemGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER)
                .showConfirmButton(false)
                .setOnClickItemListener(new EMobileDialog.OnClickItemListener() {
                    @Override
                    public void onClick(int position, String text) {
                        // Matching is done on the displayed text rather than on position, so the
                        // scan option appended later can be recognised whatever its index.
                        if (text.equals(LanguageUtil.getTextFromId(activity, "63610", "发送给同事"))) {
                            // The local file is wrapped as an image message and handed to the
                            // conversation picker for forwarding.
                            MsgObject msgObject = MsgObject.getImgObject(new File(path));
                            AppLandModeManager.getInstance().startSelectConversation(activity, msgObject);
                        } else if (text.equals(LanguageUtil.getTextFromId(activity, "70179", "保存到手机"))) {
                            String imagePre = ImagePreview.getInstance().getFolderName();
                            // The saved name is the current time in milliseconds plus the detected
                            // image type. For example, a type of "png" gives a name like
                            // 12345.png.
                            String fileName = System.currentTimeMillis() + "";
                            String mimeType = ImageUtil.getImageTypeWithMime(path);
                            fileName = fileName + "." + mimeType;
                            DownloadPictureUtil.saveFile(activity, fileName, mimeType, imagePre, new File(path));
                        } else if (text.equals(LanguageUtil.getTextFromId(activity, "74332", "识别图中二维码"))) {
                            // The scanning service is resolved again at click time. If it is
                            // absent, the option does nothing.
                            IOpenScanningService service = EmobileServiceLoader.load(IOpenScanningService.class);
                            if (service != null) {
                                try {
                                    // The cast assumes the activity is a FragmentActivity. A
                                    // ClassCastException, like any other failure here, is caught
                                    // and printed.
                                    service.loadImageQRScan((FragmentActivity) activity, path);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                });
        dialog.show();
        // The QR option is added only after the dialog is shown, and only if the scanning service
        // reports that the image can be scanned and the dialog is still open. notifyDialogItem
        // then refreshes the new last row.
        IOpenScanningService service = EmobileServiceLoader.load(IOpenScanningService.class);
        if (service != null) {
            try {
                if (service.canQRScan(path) && dialog.isShowing()) {
                    dialog.getListDatas().add(LanguageUtil.getTextFromId(activity, "74332", "识别图中二维码"));
                    dialog.notifyDialogItem(dialog.getListDatas().size() - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void openWebView(Activity activity, String url) {
        OfflineAppHelper.openWebView(activity, url);
    }

    @Override
    public void openWebView(Activity activity, String url, String appId) {
        OfflineAppHelper.openWebView(activity, url, appId);
    }

    @Override
    public void groupQRShareForwardImg(Activity activity, String path) {
        MsgObject msgObject = MsgObject.getImgObject(new File(path));
        // The third argument is a localized share title for the conversation picker.
        AppLandModeManager.getInstance().startSelectConversation(activity, msgObject, LanguageUtil.getTextFromId("57051", "分享"));
    }

    @Override
    public void sendEventBusEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    @Override
    public Single<List<String>> uploadFileMethod(List<String> path) {
        // A null or empty path list returns null instead of a Single, so callers must null-check
        // before subscribing.
        if (path == null || path.isEmpty()) {
            return null;
        }
        // This overload always uses LOGIN_DOWNLOAD as the download permission for the uploaded
        // files.
        return getuploadDatas(path, FileDownLoadConfig.DownLoadPermissionType.LOGIN_DOWNLOAD);
    }

    @Override
    public Single<List<String>> uploadFileMethod(List<String> path, FileDownLoadConfig.DownLoadPermissionType permissionType) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        return getuploadDatas(path, permissionType);
    }

    @Override
    public Single<List<String>> uploadFileForFullInput(List<String> paths, long groupId, String to, String cid, FileDownLoadConfig.DownLoadPermissionType permissionType) {
        ArrayList<User> list = new ArrayList<User>();
        List<Long> groupIDs = new ArrayList<>();
        // The recipient is either a single user or a group. When to or cid is missing, the file is
        // shared with groupId; otherwise it is shared with the user identified by to and cid.
        if (TextUtils.isEmpty(to) || TextUtils.isEmpty(cid)) {
            groupIDs.add(groupId);
        } else {
            list.add(new User(to, cid));
        }

        final List<String> shareUsers = new ArrayList<String>();
        final List<String> shareExternals = new ArrayList<String>();

        // A user whose cid equals the logged-in cid goes into shareUsers, and anyone else into
        // shareExternals. Since the list holds at most one user, at most one of these lists is
        // filled.
        for (User user : list) {
            if (TextUtils.equals(user.getCid(), LoginClient.getLoginCid())) {
                shareUsers.add(user.getUid());
            } else {
                shareExternals.add(user.getUid());
            }
        }

        // Paths are uploaded one at a time in list order, and toList gathers the ids in that same
        // order. No scheduler is applied here, so the blocking uploads run on whichever thread
        // subscribes.
        return Observable
                .fromIterable(paths)
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String object) throws Exception {
                        // The module code is fixed to "im", and the share lists built above are
                        // sent with every file.
                        UploadResult uploadResult = commondUpload(new File(object), "im", shareUsers, groupIDs, shareExternals, permissionType);
                        String fileId = null;
                        if (uploadResult != null) {
                            if (uploadResult.isSuccess()) {
                                UploadData uploadData = uploadResult.getData();
                                if (uploadData != null && uploadData.getFileObj() != null) {
                                    fileId = uploadData.getFileObj().getId();
                                }
                            } else {
                                // The error text comes from getMessage, falling back to getMsg
                                // when that is empty. Throwing ends the whole Single with an
                                // error, and no later paths are uploaded.
                                String message = uploadResult.getMessage();
                                if (TextUtils.isEmpty(message)) {
                                    message = uploadResult.getMsg();
                                }
                                throw new ImSdkException(uploadResult.getCode(), message);
                            }
                        }
                        return fileId;
                    }
                }).toList();
    }


    /**
     * Same per-file pipeline as uploadFileForFullInput, but with no share lists, so only the
     * module and permission are sent with each file.
     */
    private Single<List<String>> getuploadDatas(List<String> path, FileDownLoadConfig.DownLoadPermissionType permissionType) {
        return Observable
                .fromIterable(path)
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String object) throws Exception {
                        UploadResult uploadResult = commondUpload(new File(object), "im", permissionType);
                        String fileId = null;
                        if (uploadResult != null) {
                            if (uploadResult.isSuccess()) {
                                UploadData uploadData = uploadResult.getData();
                                if (uploadData != null && uploadData.getFileObj() != null) {
                                    fileId = uploadData.getFileObj().getId();
                                }
                            } else {
                                // A failed result becomes an ImSdkException carrying the server
                                // code and whichever message field is non-empty.
                                String message = uploadResult.getMessage();
                                if (TextUtils.isEmpty(message)) {
                                    message = uploadResult.getMsg();
                                }
                                throw new ImSdkException(uploadResult.getCode(), message);
                            }
                        }
                        return fileId;
                    }
                }).toList();
    }

    @Override
    public void requestDingCount() {
        //刷新顶一 未读数
        int refreshType = AppCacheUtils.get("DING_DIALOG_REFRESH_TYPE", 0);
        // Stored value 1 requests the count with true and 2 with false; any other value, including
        // the default 0, makes no request.
        if (refreshType == 1) {
            DingManager.getInstance().getDingCount(true);
        } else if (refreshType == 2) {
            DingManager.getInstance().getDingCount(false);
        }
        // The flag is reset to 0 on every call, so a stored refresh request is acted on at most
        // once.
        AppCacheUtils.putInt("DING_DIALOG_REFRESH_TYPE", 0);
    }

    @Override
    public int getCreateIcon() {
        return ThemeUtils.getCreateIcon();
    }

    @Override
    public void sendRefreshDingNumber() {
        DingManager.getInstance().refreshDingNumber();
    }

    @Override
    public boolean hasCreateDingPermission() {
        return CommonRequestHelper.getHelper().hasCreateDingPermission();
    }

    @Override
    public boolean hasDingPermission() {
        return CommonRequestHelper.getHelper().hasDingPermission();
    }

    @Override
    public String getCurrentLanguageType(Context context) {
        return Language.getCurrentLanguageType(context);
    }

    @Override
    public String getAppLanguageType(Context context) {
        return Language.getAppLangType(context);
    }

    /**
     * Passes null for all three share lists, so commondUpload adds none of the share parameters.
     */
    private UploadResult commondUpload(File file, String moduleCode, FileDownLoadConfig.DownLoadPermissionType permissionType) throws Exception {
        return commondUpload(file, moduleCode, null, null, null, permissionType);
    }

    private UploadResult commondUpload(File file, String moduleCode, List<String> shareUser, List<Long> shareGroup, List<String> shareExternal, FileDownLoadConfig.DownLoadPermissionType permissionType) throws Exception {
        // Builds a multipart form. The file goes under "data", the module falls back to "im" when
        // empty, and the permission string comes from the permission type.
        PostFormBuilder builder = EmOkHttp.post()
                .addFile("data", file.getName(), file)
                .addParams("module", TextUtils.isEmpty(moduleCode) ? "im" : moduleCode)
                .addParams("permission", permissionType.getPersmissionType());
        // Each share list is sent only when it is non-empty, as comma-joined values. For example,
        // ["u1","u2"] becomes "u1,u2".
        if (shareUser != null && !shareUser.isEmpty()) {
            builder.addParams("shareUsers", TextUtils.join(",", shareUser));
        }
        if (shareGroup != null && !shareGroup.isEmpty()) {
            builder.addParams("shareGroups", TextUtils.join(",", shareGroup));
        }
        if (shareExternal != null && !shareExternal.isEmpty()) {
            builder.addParams("shareExternals", TextUtils.join(",", shareExternal));
        }
        // Files strictly smaller than mChunkBufferSize go to getValidUploadAPI in one request. A
        // file of exactly that size or larger takes the chunked path.
        if (file.length() < UploadChunkUtils.mChunkBufferSize) {
            return builder.url(NewAPIConst.getValidUploadAPI)
                    .build()
                    .executeReturnBean(UploadResult.class);
        } else {
            // Single-element arrays let the anonymous callback store its outcome where this method
            // can read it after the call.
            final UploadResult[] uploadResults = {null};
            final boolean[] uploadFailed = {false};
            UploadChunkUtils utils = new UploadChunkUtils(file);
            // The outcome is read immediately after this call returns, so this path depends on the
            // callbacks having fired by then. The module code uses the same "im" fallback as the
            // form request.
            utils.uploadFileNewSync(permissionType, TextUtils.isEmpty(moduleCode) ? "im" : moduleCode, file, shareUser, shareGroup, shareExternal, new UploadChunkUtils.OnUploadCallBack() {
                @Override
                public void onProgress(double progress) {

                }

                @Override
                public void onFinish(JSONObject jsonObject) {
                    // The server's JSON reply is mapped into the same UploadResult type that the
                    // single-request path returns.
                    uploadResults[0] = GsonUtil.getObject(jsonObject.toString(), UploadResult.class);
                }

                @Override
                public void onError() {
                    uploadFailed[0] = true;
                }
            });
            // An onError callback is turned into an exception, so the upload stream fails instead
            // of producing a result.
            if (uploadFailed[0]) {
                throw new Exception("chunk upload failed: " + file.getName());
            }
            // Returns null when onFinish never ran. Callers then treat the file as having no id
            // instead of as a failure.
            return uploadResults[0];
        }
    }

    @Override
    public boolean isChatInfoOnlineStateOpen() {
        return ChatInfoUtils.isChatInfoOnlineStateOpen();
    }

    @Override
    public boolean isChatInfoReadStateOpen() {
        return ChatInfoUtils.isChatInfoReadStateOpen();
    }

    @Override
    public boolean isChatInfoOpen() {
        return ChatInfoUtils.isChatInfoOpen();
    }

    @Override
    public boolean isChatInfoConGroup() {
        return ChatInfoUtils.isChatInfoConGroup();
    }

    @Override
    public boolean isGroupInfoCreate() {
        return ChatInfoUtils.isGroupInfoCreate();
    }

    @Override
    public boolean isGroupInfoShare() {
        return ChatInfoUtils.isGroupInfoShare();
    }

    @Override
    public boolean isGroupInfoSearch() {
        return ChatInfoUtils.isGroupInfoSearch();
    }

    @Override
    public boolean isFileInfoDownloadImage() {
        return ChatInfoUtils.isFileInfoDownloadImage();
    }

    @Override
    public boolean isFileInfoDownloadFile() {
        return ChatInfoUtils.isFileInfoDownloadFile();
    }

    @Override
    public String getFileInfoDownloadTypeLimit() {
        return ChatInfoUtils.getFileInfoDownloadTypeLimit();
    }

    @Override
    public boolean isFileInfoPreviewFile() {
        return ChatInfoUtils.isFileInfoPreviewFile();
    }

    @Override
    public String getFileInfoPreviewTypeLimit() {
        return ChatInfoUtils.getFileInfoPreviewTypeLimit();
    }

    @Override
    public boolean isFileInfoSendImage() {
        return ChatInfoUtils.isFileInfoSendImage();
    }

    @Override
    public int getGroupInfoMemberLimit() {
        return ChatInfoUtils.getGroupInfoMemberLimit();
    }

    @Override
    public boolean isPad() {
        return ScreenViewHelper.isPad(AppApplication.getInstance());
    }

    @Override
    public boolean isNoHuaweiBadgeNumber() {
        // True only when the config value is exactly "1". Null, empty or any other value gives
        // false.
        return !TextUtils.isEmpty(AppApplication.config.no_application_badge) && "1".equals(AppApplication.config.no_application_badge);
    }

    @Override
    public boolean isOpenSecretChat() {
        return ChatInfoUtils.isOpenSecrestChat();
    }

    @Override
    public boolean isHasTopic() {
        return ChatInfoUtils.isGroupInfoTopic();
    }

    @Override
    public boolean enableGroupRulesPression() {
        return ChatInfoUtils.isGroupSetRule();
    }

    @Override
    public String getAuthCacheToken() {
        // A cached secret-chat token takes priority. The client's default token is used only when
        // no cached token exists or it is empty.
        String authToken = SecretChatAuthManager.getInstance().getCacheSecretToken();
        if (TextUtils.isEmpty(authToken)) {
            return WeaverIMClient.getDefaultAuthToken();
        } else {
            return authToken;
        }
    }

    @Override
    public boolean isGroupInfoAnon() {
        return ChatInfoUtils.isGroupInfoAnon();
    }

    @Override
    public boolean isGroupInfoEnable() {
        return ChatInfoUtils.isGroupInfoEnable();
    }

    @Override
    public String getChatShowName() {
        return ChatInfoUtils.getChatShowName();
    }

    @Override
    public boolean isChatInfoAllowEmoji() {
        return ChatInfoUtils.isChatInfoAllowEmoji();
    }

    @Override
    public void toPreviewFile(Activity context, View view, String fileId) {
        // A message object carrying only the fileId is enough for the message click handler's
        // file-preview flow, so that flow is reused outside a chat.
        UIMessage uiMessage = new UIMessage();
        uiMessage.fileId = fileId;

        new MessageClickHandler(context).onFilePreviewClick(view, uiMessage);
    }

    @Override
    public void dealCameraImage(Context context, String path) {
        File file = new File(path);

        // The privacy setting defaults to true when nothing is stored. The photo is copied only if
        // the file exists and its name, type and folder name are all non-empty, and it keeps its
        // original file name.
        if (AppCacheUtils.get("KEY_SETTING_PRIVACY_TAKE_PHOTO", true)) {
            if (file.exists()) {
                String fileName = file.getName();
                String preName = ImagePreview.getInstance().getFolderName();
                String suffix = ImageUtil.getImageTypeWithMime(path);

                if (!TextUtils.isEmpty(suffix) && !TextUtils.isEmpty(preName) && !TextUtils.isEmpty(fileName)) {
                    DownloadPictureUtil.saveFile(context, fileName, suffix, preName, file, false);
                }
            }
        }
    }

    @Override
    public void startSelectImBg(Activity activity, String url, String colorCode) {
        AppLandModeManager.getInstance().startSelectImBg(activity, url, colorCode);
    }

    @Override
    public String[] getTranslationContent(Context context, String content, String tag, boolean isReal, boolean needShow) {
        return IMTranslateDao.getInstance(context).querySingleByIshow(content, tag, isReal, needShow);
    }

    @Override
    public String getAppName() {
        return AppApplication.getInstance().getResources().getString(com.zalmevel.app.businesskit.R.string.app_name);
    }

    @Override
    public boolean isGroupTopMsg() {
        return ChatInfoUtils.isGroupTopMsg();
    }

    @Override
    public boolean isDealLaterOpen() {
        return ChatInfoUtils.isDealLaterOpen();
    }

    @Override
    public void saveFile(Context context, String fileName, String suffix, String preFolderName, File resFile, boolean isLongClick, String msgId) {
        DownloadPictureUtil.saveFile(context, fileName, suffix, preFolderName, resFile, isLongClick, msgId);
    }

    @Override
    public String getMimeType(String path) {
        return ImageUtil.getImageTypeWithMime(path);
    }

    @Override
    public String getDownloadFoldName() {
        return ImagePreview.getInstance().getFolderName();
    }

    @Override
    public boolean isInMainActivity(Activity activity) {
        if (activity != null) {
            // A null activity gives false.
            return activity instanceof MainActivity;
        }
        return false;
    }

    @Override
    public LoginBeforeVpnInfo getVpnInfo() {
        return InitDataManager.getInstance().getVpnInfo();
    }

    @Override
    public void insertAccountHistory(Activity activity, String host, String account) {
        // NewAPIConst.HOST is stored alongside the caller's host and account.
        AccountHistorySqlHelper.getHelper().insertAccountHistory(activity, NewAPIConst.HOST, host, account);
    }

    @Override
    public void gotoLoginPageAutoLogin(Activity activity) {
        H5LoginActivity.openLoginApp(activity, true);
    }

    @Override
    public void changeTeam(Activity activity, String cid, String tid) {
        SwitchTeamHelper.getInstance().doPersonalAuth(cid, activity, tid);
    }

    @Override
    public void formatLocationDataWithMock(JSONObject jsonObject, Context context) {
        try {
            if (jsonObject != null) {
                // The mayVirtualLocation key is set to 1 only when
                // Config.record_may_virtual_android is "1" and a mock location is detected.
                // Otherwise the key is not added. JSON errors are printed and swallowed.
                if ("1".equals(Config.record_may_virtual_android)) {
                    if (LocationUtils.isMockLocation(context)) {
                        jsonObject.put("mayVirtualLocation", 1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startQuickReplyList(Activity activity, String cid) {
        AppLandModeManager.getInstance().startQuickReplyList(activity, cid);
    }

    @Override
    public String getGroupMessageListJson(String groupId) {
        return GsonUtil.toJson(AddOneUtils.getGroupMessageList(groupId));
    }

    @Override
    public boolean isGroupHostOrAdmin(Context context) {
        // Only the first visible fragment among the activity's top-level support fragments is
        // checked. The role check applies only if that fragment is a
        // ConversationContainerFragment; every other case returns false.
        if (context instanceof FragmentActivity) {
            List<Fragment> fragments = ((FragmentActivity) context).getSupportFragmentManager().getFragments();
            Fragment visibleFragment = null;
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible()) {
                    visibleFragment = fragment;
                    break;
                }
            }

            if (visibleFragment instanceof ConversationContainerFragment) {
                return GroupMemberRoleHelper.isGroupHostOrAdmin(((ConversationContainerFragment) visibleFragment).getGroupInfoRoleType());
            }

            return false;
        }

        return false;
    }

    @Override
    public int getNewMemberMsgLimit() {
        // Reads the cached GetMsgInfo synchronously. The result is 0 when the cache entry or its
        // group info is missing.
        GetMsgInfo getMsgInfo = CacheAPI.getSyn(GetMsgInfo.class);
        if (getMsgInfo != null && getMsgInfo.getGroupInfo() != null) {
            return getMsgInfo.getGroupInfo().getNewMemberMsgLimit();
        }
        return 0;
    }

    @Override
    public long getRevokeNewMemberMsgTime() {
        GetMsgInfo getMsgInfo = CacheAPI.getSyn(GetMsgInfo.class);
        if (getMsgInfo != null && getMsgInfo.getGroupInfo() != null) {
            // Converts the cached seconds value to milliseconds, for example 60 becomes 60000. The
            // 1000L multiplier forces long arithmetic.
            return getMsgInfo.getGroupInfo().getRevokeNewMemberMsgTime() * 1000L;
        }
        return 0;
    }

    @Override
    public void startNetworkDiagnostics(Activity activity, int state, String url) {
        AppLandModeManager.getInstance().startNetworkDiagnostics(activity, state, url);
    }

    @Override
    public void startSearchDetailFragment(Activity activity, String key, String fileId, int chatType, int fileType) {
        AppLandModeManager.getInstance().startSearchDetailFragment(activity, key, fileId, chatType, fileType);
    }

    @Override
    public boolean isMergeRepetitiveReplyOpen() {
        return ChatInfoUtils.isMergeRepetitiveReplyOpen();
    }

    /**
     * Handles a strong-remind notification. The meeting-video case decorates the URL, then either
     * updates an active reminder, starts sound or vibration and polls until the app is in the
     * foreground, or falls through. All other cases, and the meeting case while the app is in the
     * foreground, end in ScanUtils action handling.
     */
    @Override
    public void dealStrongRemind(FragmentActivity activity, String msgId, String messageType, String url, int isSound, int isVibrate, String eventType,String eventName) {
        // When the global strong-remind switch is off, nothing happens, not even the ScanUtils
        // action at the end.
        if(!Constants.IS_STRONG_REMIND_ENABLE)return;//提醒不开启，则不处理
        // Only this exact combination of event type, event name "meetingVideo", message type and a
        // non-empty URL enters the reminder branch. Anything else goes straight to ScanUtils.
        if (TextUtils.equals("210",eventType)&&"meetingVideo".equalsIgnoreCase(eventName)&& "3".equals(messageType) && !TextUtils.isEmpty(url)) {
            // Adds meetingId with "?" or "&" depending on whether a query exists. For example,
            // "/p" becomes "/p?meetingId=m1", and "/p?a=1" becomes "/p?a=1&meetingId=m1".
            if (!url.contains("meetingId")) {
                if (url.contains("?")) {
                    url = url + "&" + "meetingId" + "=" + msgId;
                } else {
                    url = url + "?" + "meetingId" + "=" + msgId;
                }
            }
            // app_nav_hide=1 is appended with "&" unless it is already present.
            if (!url.contains("app_nav_hide")) {
                url = url + "&" + "app_nav_hide" + "=" + "1";
            }
            // The latest URL is stored before the reminding check, so an active reminder and the
            // new request both see the newest meeting link.
            RemindUtils.getInstance().setCurrentUrl(url);
            // While a reminder is already running, no new sound starts. The new URL is loaded only
            // if the top activity is a WebViewActivity showing the strong-remind page, and the
            // method returns either way.
            if (RemindUtils.getInstance().isReminding) {
                Activity mActivity = AppActivityManager.getInstance().getCurrentActivity();
                if (mActivity instanceof WebViewActivity) {
                    WebViewFragment webFragment = ((WebViewActivity) mActivity).getFragment();
                    if (webFragment != null && !TextUtils.isEmpty(webFragment.getUrl()) && webFragment.getUrl().contains(NewAPIConst.STRONG_REMIND_URL)) {
                        webFragment.loadUrl(url);
                    }
                }
                return;
            }


            // Sound and vibration are each enabled only when the flag equals 1, and the reminder
            // lasts 30 seconds.
            RemindUtils.getInstance().remind(isSound == 1, isVibrate == 1, 30 * 1000);
            boolean isForeground = AppActivityManager.getInstance().isForeground();
            // In the foreground, execution falls through to the ScanUtils call below. In the
            // background, a poll waits for the user to return before opening the page.
            if (!isForeground) {

                second = 0;
                String finalUrl = url;
                // Ticks every 50 ms starting on the io scheduler, with each tick handled on the
                // main thread so an activity can be started.
                strongRemindDisposable = Observable.interval(50, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        try {
                            boolean foreground = AppActivityManager.getInstance().isForeground();
                            boolean resultForeground = false;
                            if (foreground) {
                                IWebViewService service = EmobileServiceLoader.load(IWebViewService.class);
                                if (service != null) {
                                    // Opens the decorated URL from the activity captured when the
                                    // reminder arrived, once the app is in the foreground.
                                    service.startWebViewActivity(activity, finalUrl);
                                }
                                second = 0;
                                resultForeground = true;
                            } else {
                                second = second + 50;
                            }
                            // Polling stops as soon as the foreground is reached, or after 600
                            // background ticks (600 × 50 ms = 30000 ms), which matches the
                            // reminder's 30-second duration.
                            if (second == 30 * 1000 || resultForeground) {
                                if (strongRemindDisposable != null && !strongRemindDisposable.isDisposed()) {
                                    strongRemindDisposable.dispose();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Returning here keeps the ScanUtils action from also firing while the app is in
                // the background.
                return;
            }
        }
        try {
            // Errors from action dispatch are printed and swallowed, so a bad message cannot crash
            // the caller.
            ScanUtils.dealActionTypeAndActionSetting(activity, messageType, url, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dealStrongRemindVideoMeeting(String jsonData) {
        Log.e("sw101", "dealStrongRemindVideoMeeting:" + jsonData);
        // The JSON is parsed into CallData only to read the starter. The full raw JSON is still
        // handed to the call service. Without that service, nothing happens.
        CallKitService service = EmobileServiceLoader.load(CallKitService.class);
        CallData callData = GsonUtil.getObject(jsonData, CallData.class);
        if (service != null) {
            service.dealStrongRemindVideoMeeting(callData.starter, jsonData);
        }
    }

    @Override
    public MediaPlayer getAudioCallRingtone() {
        // Creates a new player on every call, so the caller owns it and must release it.
        // MediaPlayer.create returns null if the resource cannot be prepared.
        return MediaPlayer.create(BaseApplication.getInstance(), com.zalmevel.app.businesskit.R.raw.audio_call);
    }

    @Override
    public String getAlertText(Context context) {
        // A null context returns null instead of a string.
        if (context != null)
            return context.getResources().getString(com.zalmevel.app.businesskit.R.string.alertTitle);
        return null;
    }

    @Override
    public String getConfirmText(Context context) {
        // A null context returns null instead of a string.
        if (context != null)
            return context.getResources().getString(com.zalmevel.app.businesskit.R.string.rich_editor_dialog_pos);
        return null;
    }

    @Override
    public String getCancelText(Context context) {
        // A null context returns null instead of a string.
        if (context != null) {
            return context.getResources().getString(com.zalmevel.app.businesskit.R.string.pl_cancel);
        }
        return null;
    }

    @Override
    public String getSettingText(Context context) {
        // A null context returns null instead of a string.
        if (context != null) {
            return context.getResources().getString(com.zalmevel.app.businesskit.R.string.settings);
        }
        return null;
    }

    @Override
    public void saveLogToFile(String info) {
        // Empty or null text is ignored. The write runs as a background task whose success and
        // error callbacks are empty, so failures are silently dropped.
        if(!TextUtils.isEmpty(info)) {
            AppTask.doTask(AppApplication.getInstance(),
                    new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            // Writes at debug level through the shared file printer only, with
                            // files named by date.
                            XLog.printers(getConsoleLogPrinter()).d(info);
                            return null;
                        }
                    },
                    new Callback<Object>() {
                        @Override
                        public void onCallback(Object object) {
                        }
                    },
                    new Callback<Exception>() {
                        @Override
                        public void onCallback(Exception e) {
                        }
                    });
        }
    }

    /**
     * Synchronized and static, so concurrent log tasks all share one printer and never build two.
     */
    private static synchronized FilePrinter getConsoleLogPrinter() {
        if (sConsoleLogPrinter == null) {
            sConsoleLogPrinter = new FilePrinter.Builder(AppFileUtils.getConsoleLogDir())
                    .fileNameGenerator(new DateFileNameGenerator())
                    .build();
        }
        return sConsoleLogPrinter;
    }

    @Override
    public boolean isXiaoEAssistantOpen() {
        return ChatInfoUtils.isXiaoEAssistantOpen();
    }

    @Override
    public boolean isCurrentJsSelectMsgFragment(Fragment fragment) {
        // True only for a ConversationContainerFragment whose isJsSelectMsg flag is set. Null or
        // any other fragment type gives false.
        return fragment != null && fragment instanceof ConversationContainerFragment && ((ConversationContainerFragment) fragment).isJsSelectMsg;
    }

    @Override
    public boolean isShowComplainEntrance(int complainType) {
        return Utils.isComplainOpen(complainType);
    }

    @Override
    public String getNotificationRemind(Context context) {
        return context.getString(com.zalmevel.app.businesskit.R.string.label_notification_remind);
    }

    @Override
    public String getRemoveAllPeopleText(Context context) {
        return context.getString(com.zalmevel.app.businesskit.R.string.label_remove_all_people);
    }

    @Override
    public String getAlbumPermissionText(Context context) {
        return context.getString(com.zalmevel.app.businesskit.R.string.label_album_permission_remind);
    }

    @Override
    public String getWeekText(Context context, int dayOfWeek) {
        // Values 1 to 7 each map to their own string resource. Any other value, including 0,
        // returns an empty string.
        switch (dayOfWeek) {
            case 1:
                return context.getString(com.zalmevel.app.businesskit.R.string.xing_qi_yi);
            case 2:
                return context.getString(com.zalmevel.app.businesskit.R.string.xing_qi_er);
            case 3:
                return context.getString(com.zalmevel.app.businesskit.R.string.xing_qi_san);
            case 4:
                return context.getString(com.zalmevel.app.businesskit.R.string.xing_qi_si);
            case 5:
                return context.getString(com.zalmevel.app.businesskit.R.string.xing_qi_wu);
            case 6:
                return context.getString(com.zalmevel.app.businesskit.R.string.xing_qi_liu);
            case 7:
                return context.getString(com.zalmevel.app.businesskit.R.string.xing_qi_tian);
            default:
                break;
        }
        return "";
    }

    @Override
    public String getDingInAppTitle(Context context) {
        // Unlike the alert and button texts above, a null context here returns an empty string
        // rather than null.
        if (context != null) {
            return context.getString(com.zalmevel.app.businesskit.R.string.label_ding_in_app);
        }
        return "";
    }

    @Override
    public String getDingSMSTitle(Context context) {
        // A null context returns an empty string.
        if (context != null) {
            return context.getString(com.zalmevel.app.businesskit.R.string.label_ding_message);
        }
        return "";
    }

    @Override
    public double calculateDistance(double currentLatitude, double currentLongitude, double targetLatitude, double targetLongitude) {
        return 0.0;
    }
}
