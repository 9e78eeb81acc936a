/*
 * Lets a user upload or share the app's zipped log files. Both public entry points show a list
 * dialog, build a log zip through EmLogFileUtils when an item is tapped, and then route the zip
 * path. Upload opens an upload dialog fragment. Share either forwards the file as a chat message
 * through the conversation picker or hands a FileProvider URI to other apps. Dialogs are marked
 * secure when the screenshot config is "1", and a failed zip step deletes the path it reports.
 */
package com.zalmevel.app.businesskit.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.blankj.utilcode.util.FileUtils;
import com.zalmevel.app.businesskit.module.me.view.UploadLogDialogFragment;
import com.zalmevel.app.businesskit.module.message.model.ForwardMsgParam;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.file.FileProviderUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.EmLogFileUtils;
import com.zalmevel.app.util.utils.ShareUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class CustomLogUtils {
    /**
     * The dialog holds a single item, so any tap starts zipping. The upload dialog fragment opens
     * only for a non-empty path and uses the activity's platform fragment manager.
     */
    public static void uploadLog(final Activity activity) {
        EMobileDialog dialog = new EMobileDialog(activity, 8);
        // FLAG_SECURE keeps the dialog out of screenshots and screen recordings, and is set only
        // when the config value is exactly "1".
        if ("1".equals(Config.and_screenshot)) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        dialog.setListData(new ArrayList<String>(Collections.singletonList(LanguageUtil.getTextFromId("96240", "确认上报日志至服务器")))).setListItemSize(16.0f).setListItemGravity(Gravity.CENTER).showConfirmButton(false).setOnClickItemListener(new EMobileDialog.OnClickItemListener() {
            @Override
            public void onClick(int which, String str) {
                EmLogFileUtils.getZipFilePath(activity, true, new EmLogFileUtils.CommonRequestCallback<String, String>() {
                    @Override
                    public void onSuccess(String zipFilePath) {
                        if (!TextUtils.isEmpty(zipFilePath)) {
                            UploadLogDialogFragment.newInstance().setFilePath(zipFilePath).show(activity.getFragmentManager(), "upload_log");
                        }
                    }

                    @Override
                    public void onFail(String filePath) {
                        // Whatever path the zip step reports on failure is deleted.
                        FileUtils.delete(filePath);
                    }
                });
            }
        }).show();
    }

    /**
     * The item index decides the target: 0 sends the zip inside the app and 1 shares it to other
     * apps. The index is captured as final so the asynchronous zip callback can still read it.
     */
    public static void shareLog(final Activity activity) {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(LanguageUtil.getTextFromId("85417", "分享日志至消息"));
        arrayList.add(LanguageUtil.getTextFromId("85418", "分享日志至其他应用"));
        EMobileDialog dialog = new EMobileDialog(activity, 8);
        if ("1".equals(Config.and_screenshot)) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        dialog.setListData(arrayList).setListItemSize(16.0f).setListItemGravity(Gravity.CENTER).showConfirmButton(false).setOnClickItemListener(new EMobileDialog.OnClickItemListener() {
            @Override
            public void onClick(final int which, String str) {
                EmLogFileUtils.getZipFilePath(activity, true, new EmLogFileUtils.CommonRequestCallback<String, String>() {
                    @Override
                    public void onSuccess(String zipFilePath) {
                        if (!TextUtils.isEmpty(zipFilePath)) {
                            if (which == 0) {
                                CustomLogUtils.sendToCurrentApp(zipFilePath);
                            } else if (which == 1) {
                                CustomLogUtils.shareToOtherApp(zipFilePath);
                            }
                        }
                    }

                    @Override
                    public void onFail(String filePath) {
                        FileUtils.delete(filePath);
                    }
                });
            }
        }).show();
    }

    /**
     * Uses the activity currently on top from AppActivityManager rather than the one that opened
     * the dialog. The zip is wrapped as one file message and passed to the conversation picker for
     * forwarding.
     */
    private static void sendToCurrentApp(String zipFilePath) {
        Activity currentActivity = AppActivityManager.getInstance().getCurrentActivity();
        ArrayList<MsgObject> arrayList = new ArrayList<>(Collections.singleton(MsgObject.getFileObject(new File(zipFilePath), FileUtils.getFileName(zipFilePath))));
        AppLandModeManager.getInstance().startSelectConversation(currentActivity, new ForwardMsgParam(arrayList));
    }

    /**
     * Converts the zip into a FileProvider content URI, which other apps need in order to read a
     * file from this app's storage, and starts the share flow from the current top activity.
     */
    private static void shareToOtherApp(String zipFilePath) {
        Activity currentActivity = AppActivityManager.getInstance().getCurrentActivity();
        ShareUtils.shareFile(currentActivity, FileProviderUtils.getUriForFile(currentActivity, new File(zipFilePath)));
    }
}
