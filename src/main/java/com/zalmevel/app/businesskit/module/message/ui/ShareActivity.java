/*
 * Receives content shared into the app by ACTION_SEND or ACTION_SEND_MULTIPLE intents and turns it
 * into chat messages for forwarding. getIntentData reads text or stream URIs from the intent.
 * collectMsgObject then either wraps text at once or resolves URIs to local files on a background
 * task, and the file path ends in a dialog whose callbacks lead to doShare. doShare stores a
 * ForwardMsgParam as JSON in AppCacheUtils, marks a share as pending, and hands off to the start
 * screen, the running app or login before finishing itself. The static accessors let other code
 * read and clear that pending share.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.H5LoginActivity;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.module.login.StartActivity;
import com.zalmevel.app.businesskit.module.message.model.ForwardMsgParam;
import com.zalmevel.app.businesskit.picture.tools.PictureFileUtils;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesskit.util.dialog.SystemSharePlugDialog;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imkit.utils.MediaFile;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.task.AppTask;
import com.zalmevel.app.util.task.Callback;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.DataHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.concurrent.Callable;

/**
 * 从各种渠道将数据 分享到App内的Activity
 */
public class ShareActivity extends PBaseActivity implements SystemSharePlugDialog.OnClickCancelListener, SystemSharePlugDialog.OnOperateItemListener {
    /**
     * URIs gathered from the current intent; cleared on every intent, and for ACTION_SEND_MULTIPLE
     * replaced by the intent's own list.
     */
    private List<Uri> mUriList = new ArrayList<>();
    /**
     * Files that passed resolution and the size check; filled by the background task's callback
     * and read by the dialog, doShareFile and onJumpToWeb.
     */
    private final List<File> mFileList = new ArrayList<>();
    /**
     * 文件大小不满足要求
     */
    private boolean hasNotFileMeet = false;
    /**
     * 消息-分享Type
     */
    private String mType = "";

    /**
     * Shared text; when non-empty it takes priority over any URIs in collectMsgObject and is sent
     * as a single text message without showing the dialog.
     */
    private String shareText;
    /**
     * 是否来自系统内分享
     */
    private boolean isInnerSystemShare;
    /**
     * 源包名
     */
    private String sourcePackageName;
    public static final String TAG = "ShareActivity";

    /**
     * Cache keys for the pending-share flag and for the JSON of the ForwardMsgParam, written by
     * saveForwardMsgParam and read or cleared by the static methods below.
     */
    public static final String KEY_NEED_PROCESS_SHARE_MSG = "KEY_NEED_PROCESS_SHARE_MSG";
    public static final String KEY_TO_SHARE_MSG_PARAM = "KEY_TO_SHARE_MSG_PARAM";
    /**
     * 是否分享的是文件
     */
    private boolean isShareFile = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //当外部程序启动新的ShareActivity时，接收新的intent数据
        getIntentData(intent);
    }

    private boolean isShareImage() {
        return !TextUtils.isEmpty(mType) && mType.contains("image");
    }

    private void getIntentData(Intent intent) {
        // The activity at index size-2 is the one just under this screen: with a stack of Main,
        // MessageForward, Share it is index 1. The flag checked here is set by doShare, so a
        // forward screen opened by an earlier share gets closed.
        Stack<Activity> activityStack = AppActivityManager.getInstance().getActivityStack();
        if (activityStack != null && activityStack.size() >= 2) {
            Activity activity = activityStack.get(activityStack.size() - 2);
            //如果进入分享页的时候是在 message Forwar页，需要关掉
            if (activity != null && activity instanceof MessageForwardActivity
                    && AppCacheUtils.get("KEY_IS_FROM_SHARE_ACTIVITY", false)) {
                activity.finish();
            }
        }
        String action = intent.getAction();
        // Resets the URI list, the counters and the size flag before reading the new intent, since
        // onNewIntent reuses this instance.
        mUriList.clear();
        cannotResolveCount = 0;
        fileNotExists = 0;
        hasNotFileMeet = false;
        mType = intent.getType();

        // Image shares are refused up front when sending images is not enabled, before any branch
        // reads the intent.
        if (isShareImage() && !ChatInfoUtils.isFileInfoSendImage()) {
            AppToast.toastShort(LanguageUtil.getTextFromId("102490", "暂不支持发送图片"));
            finishCurrentActivity();
            return;
        }

        if (Intent.ACTION_SEND.equals(action)) {
            // Plain text falls back from EXTRA_TEXT to the first ClipData item's text, then its
            // HTML text, then its URI, which is then handled like a shared file.
            if ("text/plain".equals(mType)) {
                shareText = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (TextUtils.isEmpty(shareText)) {
                    ClipData clipData = intent.getClipData();
                    if (clipData != null && clipData.getItemCount() > 0) {
                        ClipData.Item item = clipData.getItemAt(0);
                        shareText = item.getText() == null ? "" : item.getText().toString();
                        if (TextUtils.isEmpty(shareText)) {
                            shareText = item.getHtmlText();
                            if (TextUtils.isEmpty(shareText)) {
                                Uri uri = item.getUri();
                                if (uri != null) {
                                    mUriList.add(uri);
                                }
                            }
                        }
                    }
                }
            } else if ("text/html".equals(mType)) {
                shareText = intent.getStringExtra(Intent.EXTRA_TEXT);
                // HTML shares also carry whether they came from the in-app share and the source
                // package, both copied into the ForwardMsgParam by doShare.
                isInnerSystemShare = intent.getBooleanExtra("EXTRA_INNER_SYSTEM_SHARE", false);
                sourcePackageName = intent.getStringExtra("EXTRA_SOURCE_PACKAGE_NAME");
            } else {
                // Any other single-item type is a stream URI; the URI is added before the
                // file-permission check, which may then finish the screen.
                isShareFile = true;
                Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (uri != null) {
                    mUriList.add(uri);
                }
                if (!ChatInfoUtils.isFileInfoSendFile()) {
                    AppToast.toastShort(LanguageUtil.getTextFromId("102491", "暂不支持发送文件"));
                    finishCurrentActivity();
                    return;
                }
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            //分享多张图片
            ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (uris != null && !uris.isEmpty()) {
                // An absent or empty list leaves mUriList as cleared above, so no file work starts
                // for it.
                mUriList = uris;
            }
            // Multiple shares of a non-image type are treated as files and need the file
            // permission.
            if (!isShareImage()) {
                isShareFile = true;
                if (!ChatInfoUtils.isFileInfoSendFile()) {
                    AppToast.toastShort(LanguageUtil.getTextFromId("102491", "暂不支持发送文件"));
                    finishCurrentActivity();
                    return;
                }
            }
        }
        collectMsgObject();
    }

    /**
     * Fields, not locals, because the background Callable increments them; they are reset at the
     * start of every intent.
     */
    int cannotResolveCount = 0, fileNotExists = 0;

    /**
     * The limit is in megabytes, and a value of zero or less means no limit: with a limit of 10,
     * any file over 10485760 bytes fails and sets hasNotFileMeet.
     */
    private boolean isFileSizeMeet(File file) {
        if (ChatInfoUtils.getFileInfoSendSizeLimit() > 0
                && ChatInfoUtils.getFileInfoSendSizeLimit() * 1024 * 1024 < file.length()) {
            hasNotFileMeet = true;
            return false;
        }
        return true;
    }


    private void collectMsgObject() {
        if (!TextUtils.isEmpty(shareText)) {
            ArrayList<MsgObject> msgObjectList = new ArrayList<>();
            MsgObject msgObject = MsgObject.getTextObject(shareText);
            msgObjectList.add(msgObject);
            //处理文本
            doShare(msgObjectList);
        } else if (mUriList != null && !mUriList.isEmpty()) {
            //处理文件(图片,视频,普通文件)
            final List<Uri> uris = new ArrayList<>(mUriList);
            // The URIs are copied so the background loop works on a fixed list even if a new
            // intent clears mUriList meanwhile. Each URI is resolved to a path. Empty paths and
            // paths inside the app's data directory count as unresolved. A missing path falls back
            // to PictureFileUtils.uriToFile, and a file that still does not exist or is too large
            // counts toward fileNotExists.
            AppTask.doTask(this, new Callable<List<File>>() {
                @Override
                public List<File> call() throws Exception {
                    List<File> list = new ArrayList<>();
                    for (Uri uri : uris) {
                        String uriPath = PictureFileUtils.getPath(ShareActivity.this, uri);
                        if (TextUtils.isEmpty(uriPath)) {
                            ++cannotResolveCount;
                            continue;
                        }
                        File file = new File(uriPath);
                        if (isInAppDataDir(file)) {
                            ++cannotResolveCount;
                            continue;
                        }
                        if (!file.exists()) {
                            file = PictureFileUtils.uriToFile(ShareActivity.this, uri);
                        }

                        if (file != null && file.exists() && isFileSizeMeet(file)) {
                            list.add(file);
                        } else {
                            ++fileNotExists;
                        }
                    }
                    return list;
                }
            }, new Callback<List<File>>() {
                @Override
                public void onCallback(List<File> result) {
                    // The list is replaced, not appended to, because the dialog and the later
                    // callbacks read this same list object.
                    mFileList.clear();
                    mFileList.addAll(result);
                    // An empty result with hasNotFileMeet true shows the size-limit toast and
                    // finishes.
                    if (mFileList.size() == 0 && hasNotFileMeet) {
                        AppToast.toastShort(LanguageUtil.getTextFromId("102493", "超过发送文件大小限制"));
                        finishCurrentActivity();
                        return;
                    }
                    // Partial failures are reported but do not stop the share: with 2 unresolved
                    // and 1 missing, the toast is the unresolved message for 2, a semicolon, then
                    // the missing message for 1.
                    if (cannotResolveCount > 0 || fileNotExists > 0) {
                        StringBuilder msg = new StringBuilder();
                        if (cannotResolveCount > 0) {
                            msg.append(String.format(Locale.getDefault(), LanguageUtil.getTextFromId("212120", "%d个文件解析失败"), cannotResolveCount));
                            if (fileNotExists > 0) msg.append(";");
                        }
                        if (fileNotExists > 0) {
                            msg.append(String.format(Locale.getDefault(), LanguageUtil.getTextFromId("212317", "%d个文件不存在"), fileNotExists));
                        }
                        AppToast.toastShort(msg.toString());
                    }
                    dealShareAction();
                }
            }, new Callback<Exception>() {
                @Override
                public void onCallback(Exception exception) {
                }
            }, true, LanguageUtil.getTextFromId("109353", getResources().getString(R.string.label_share_get_file_wait)));
        }
    }

    /**
     * Only file shares reach this; text shares go straight to doShare.
     */
    private void dealShareAction() {
        showSelectDialog();
    }

    /**
     * Both paths are canonicalized, so symlinks and relative segments are resolved before
     * comparing. The separator suffix keeps a sibling directory whose name merely starts with the
     * data directory's name from matching. If canonicalization fails, the file is treated as
     * inside and rejected.
     */
    private boolean isInAppDataDir(File file) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    private void showSelectDialog() {
        // The dialog type is 2 for image shares and 1 for everything else.
        int type = isShareImage() ? 2 : 1;
        SystemSharePlugDialog plugDialog = new SystemSharePlugDialog(this, mFileList, type);
        plugDialog.setOnClickCancelListener(this);
        plugDialog.setOnOperateItemListener(this);
        plugDialog.show();
    }

    private void finishCurrentActivity() {
        AppActivityManager.getInstance().finishActivity();
    }

    private void doShareFile() {
        ArrayList<MsgObject> msgObjectList = new ArrayList<>();
        for (File file : mFileList) {
            String uriPath = file.getPath();
            // The message kind is chosen from the path by MediaFile: images and videos become
            // their own message kinds, and anything else becomes a file message named after the
            // file.
            if (MediaFile.isImageFileType(uriPath)) {//如果是文件 要转为图片类型
                MsgObject msgObject = MsgObject.getImgObject(file);
                msgObjectList.add(msgObject);
            } else if (MediaFile.isVideoFileType(uriPath)) {
                MsgObject msgObject = MsgObject.getVideoObject(file);
                msgObjectList.add(msgObject);
            } else {
                //文件类型
                MsgObject msgObject = MsgObject.getFileObject(file, file.getName());
                msgObjectList.add(msgObject);
            }
        }
        doShare(msgObjectList);
    }

    private static final String KEY_IS_FROM_SHARE_ACTIVITY = "KEY_IS_FROM_SHARE_ACTIVITY";

    /**
     * An empty list, for example when every file failed, ends the share with an error toast. Every
     * other path saves the param, sets KEY_IS_FROM_SHARE_ACTIVITY for the next getIntentData, and
     * finishes this screen at the end.
     */
    private void doShare(ArrayList<MsgObject> msgObjectList) {
        if (msgObjectList.isEmpty()) {
            AppToast.toastShort(this, R.string.get_data_fail);
            finishCurrentActivity();
            return;
        }
        ForwardMsgParam param = new ForwardMsgParam(msgObjectList);
        param.isInnerSystemShare = isInnerSystemShare;
        param.sourcePackageName = sourcePackageName;
        AppCacheUtils.putBoolean(KEY_IS_FROM_SHARE_ACTIVITY, true);
        if (LoginClient.hasLogin()) {
            AppActivityManager stackManager = AppActivityManager.getInstance();
            //如果主页面是空的
            if (stackManager.getActivityStack().size() == 1 && stackManager.getCurrentActivity() == this) {
                LogUtils.e(TAG, "start to MainActivity then share");
                saveForwardMsgParam(param);
                Intent intent = new Intent(this, StartActivity.class);
                startActivity(intent);
            } else {
                //进入已登录app的分享流程
                StringBuilder stringBuilder = new StringBuilder();
                for (Activity activity : stackManager.getActivityStack()) {
                    stringBuilder.append("-").append(activity.getClass().getSimpleName());
                }
                LogUtils.e(TAG, "activity stack: " + stringBuilder.toString());
                saveForwardMsgParam(param);

                // With the app already open, only the DataHelper flag is set and no screen is
                // started; the saved param stays cached for whatever checks that flag.
                DataHelper.getHelper().setNeedDealShare(true);
                LogUtils.e(TAG, "start MainActivity then share");
            }
        } else {
            //进入未登录app的分享流程
            saveForwardMsgParam(param);
            // Logged-out users go to login first, and the param stays cached until it is consumed.
            H5LoginActivity.openLoginApp(this);
            LogUtils.e(TAG, "login to MainActivity then share");
        }
        finishCurrentActivity();
    }

    /**
     * Adds the image and file flags from this share, then writes the pending flag and the param's
     * JSON under the two cache keys; a later share overwrites both.
     */
    private void saveForwardMsgParam(ForwardMsgParam param) {
        if (isShareImage() && param != null) {
            param.isShareImage = true;
        }
        if (isShareFile && param != null) {
            param.isShareFile = true;
        }
        AppCacheUtils.putBoolean(KEY_NEED_PROCESS_SHARE_MSG, true);
        AppCacheUtils.putString(KEY_TO_SHARE_MSG_PARAM, GsonUtil.toJson(param));
    }

    /**
     * 主APP 是否需要处理分享消息
     *
     * @return 是否需要处理
     */
    public static boolean needProcessShareMsg() {
        return AppCacheUtils.get(KEY_NEED_PROCESS_SHARE_MSG, false);
    }

    /**
     * Parses the cached JSON back into a ForwardMsgParam; any parse exception is printed and null
     * is returned.
     */
    public static ForwardMsgParam getShareMsgParam() {
        try {
            return GsonUtil.getObject(AppCacheUtils.get(KEY_TO_SHARE_MSG_PARAM, ""), ForwardMsgParam.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Clears both the pending flag and the stored JSON, undoing saveForwardMsgParam.
     */
    public static void resetShareParam() {
        AppCacheUtils.putBoolean(KEY_NEED_PROCESS_SHARE_MSG, false);
        AppCacheUtils.putString(KEY_TO_SHARE_MSG_PARAM, "");
    }


    @Override
    public void cancel() {
        // Cancelling the dialog ends the share without sending anything.
        finishCurrentActivity();
    }

    /**
     * Sending to a person converts mFileList into messages through doShareFile.
     */
    @Override
    public void sendToPeople() {
        //发送给人
        doShareFile();
    }

    @Override
    public void onJumpToWeb() {
        //跳转到网页
        if (this.mFileList != null && this.mFileList.size() > 0) {
            // The absolute paths of the collected files are joined with semicolons, so two files
            // give "/a/x.jpg;/b/y.pdf", and stored under a cache key. Nothing is stored when no
            // file yields a path.
            List<String> files = new ArrayList<>();
            for (int i = 0; i < this.mFileList.size(); i++) {
                File file = this.mFileList.get(i);
                if (file != null && !TextUtils.isEmpty(file.getAbsolutePath())) {
                    files.add(file.getAbsolutePath());
                }
            }
            if (files.size() > 0) {
                String join = TextUtils.join(";", files);
                AppCacheUtils.putString("KEY_SYSTEM_SHARE_FILE_KEY", join);
            }
        }
    }
}
