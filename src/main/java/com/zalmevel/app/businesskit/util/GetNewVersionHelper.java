/*
 * Builds the app-update prompt from a JSON body and carries out the update the user picks.
 * buildNewVersionDialogForWebLog pulls the url, log text and scheme out of the body and decides
 * whether the update is forced. buildNewVersionDialog then wires the buttons. Update tries the
 * scheme first, then branches on markers in the url: a browser, the file download screen, or the
 * system DownloadManager through update. update registers downloadReceiver, stores downloadManager
 * and downloadId, and destroy unregisters the receiver once the matching download completes or
 * cannot be queued. The static needForceUpdate flag can force the prompt from outside and is
 * cleared once a forced update starts.
 */
package com.zalmevel.app.businesskit.util;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.H5LoginActivity;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.util.dialog.NewVersionDialog;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.dialog.AppDialogFragment;
import com.zalmevel.app.util.dialog.DialogParam;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.file.download.FileDownLoadManager;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Calendar;

import org.json.JSONObject;

public class GetNewVersionHelper {

    /**
     * Used for strings, activity lookup, the download service and receiver registration, so it
     * must be able to resolve to a FragmentActivity for the button paths.
     */
    private Context context;
    /**
     * Assigned in update just before downloadNewVersionApk enqueues through it, so that order must
     * be kept.
     */
    private DownloadManager downloadManager;
    /**
     * Id returned by enqueue, or -1 when no destination could be set; the receiver compares
     * incoming broadcasts against it.
     */
    private long downloadId;
    /**
     * Name the APK is saved under in the app's external "/apk/" folder, and the name deleted from
     * the public download folder before each new download.
     */
    private final String saveFileName = "app.apk";
    /**
     * Process-wide switch that makes any prompt built here non-cancelable, even when the body does
     * not ask for a forced update; reset only by clearNeedForceUpdate.
     */
    public static boolean needForceUpdate = false;

    //监听下载完成的广播接收器
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Completion broadcasts for other downloads carry other ids, and a missing extra reads
            // as -1, so both fall through untouched.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadId == id) {
                // Status is checked before unregistering, since the receiver tracks a single
                // download and is not needed afterwards.
                AppFileUtils.queryDownloadStatus(downloadManager, context, saveFileName);
                destroy();
            }
        }
    };

    public GetNewVersionHelper(Context context) {
        this.context = context;
    }

    /**
     * Forced when the url contains "forceUpdate=1", otherwise when the body field "forceUpdate" is
     * "1"; e.g. url ".../a.apk?forceUpdate=1" with field "0" is still forced. The "scheme" field
     * becomes start.
     */
    public Dialog buildNewVersionDialogForWebLog(JSONObject body, VersionDialogListener ignoreListener) {
        String url = StringUtil.getDataFromJson(body, "url");
        String updateLog = StringUtil.getDataFromJson(body, "log");
        String logText = StringUtil.getDataFromJson(body, "logText");
        boolean isForceUpdate = url.contains("forceUpdate=1");
        return buildNewVersionDialog(body, isForceUpdate ? isForceUpdate : "1".equals(StringUtil.getDataFromJson(body, "forceUpdate")), logText, updateLog, url, StringUtil.getDataFromJson(body, "scheme"), ignoreListener);
    }

    /**
     * Non-empty logText is shown inline; otherwise the message is empty and updateLog is handed to
     * the builder as a URL. start, if set, is a URI or package name tried before url.
     */
    public Dialog buildNewVersionDialog(JSONObject body, boolean isForceUpdate, String logText, String updateLog, final String url, final String start, final VersionDialogListener ignoreListener) {
        NewVersionDialog.Builder builder = new NewVersionDialog.Builder(context);
        builder.setTitle(LanguageUtil.getTextFromId(context, "76157", MultiLanUtils.getLanTextByType(3)));
        if (!TextUtils.isEmpty(logText)) {
            builder.setMessage(logText);
        } else {
            builder.setMessage("");
            builder.setUpdateLogUrl(updateLog);
        }
        // Forced mode removes cancel, and the positive button becomes logout only inside a
        // PBaseActivity that is not H5LoginActivity; elsewhere, or if the cast throws, there is no
        // positive button.
        if (isForceUpdate || needForceUpdate) {
            builder.setCanCancle(false);
            try {
                final FragmentActivity finalActivity = (FragmentActivity) Utils.getActivity(context);
                if (!(finalActivity instanceof H5LoginActivity) && finalActivity instanceof PBaseActivity) {
                    builder.setPositiveButton(LanguageUtil.getTextFromId(context, "57305", context.getString(R.string.picture_quit_audio)), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((PBaseActivity) finalActivity).onLoginOut();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Ignore button: dismisses, stores the login uid joined with today's formatted date
            // under EXTRA_UPDATE_NOTICE, then calls onIgnore.
            builder.setPositiveButton(LanguageUtil.getTextFromId(context, "61609", MultiLanUtils.getLanTextByType(1)), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    String data = Utils.getDateDisplay(Calendar.getInstance().getTimeInMillis());
                    AppCacheUtils.putString("EXTRA_UPDATE_NOTICE", LoginClient.getLoginUid() + data);
                    if (ignoreListener != null) {
                        ignoreListener.onIgnore();
                    }
                }
            });
        }

        builder.setNegativeButton(LanguageUtil.getTextFromId(context, "61608", MultiLanUtils.getLanTextByType(2)), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                FragmentActivity activity = (FragmentActivity) Utils.getActivity(context);
                // Any exception while launching start is caught and falls through to the url
                // handling below.
                if (StringUtil.isNotEmpty(start)) {
                    try {
                        // A "://" marks a URI to view; anything else is taken as a package name
                        // and launched.
                        if (start.contains("://")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(start));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                            //如果是这种启动方式，强制更新不退出应用。
                            if (!isForceUpdate && !needForceUpdate) {
                                dialog.dismiss();
                            }
                            // Returning here skips the url branches, so a scheme that launches
                            // wins over the url.
                            return;
                        } else {
                            activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage(start));
                            //如果是这种启动方式，强制更新不退出应用。
                            if (!isForceUpdate && !needForceUpdate) {
                                dialog.dismiss();
                            }
                            return;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (StringUtil.isNotEmpty(url)) {
                    // Browser route. In forced mode the blocking dialog goes up first, so it stays
                    // after this prompt is dismissed.
                    if (url.contains("loadUseWeb=1")) {
                        try {
                            if (isForceUpdate || needForceUpdate) {
                                showAlawysDialog();
                                clearNeedForceUpdate();
                            }
                            dialog.dismiss();
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failure to start the browser shows a toast plus a dialog with the
                            // exception message; both listeners are empty.
                            AppToast.toastLong(activity, context.getString(R.string.update_call_web_chrome_fail));
                            AppDialogFragment.init().setDialogParam(new DialogParam()
                                            .setTitleText(LanguageUtil.getTextFromId(context, "40291", "提示"))
                                            .setContentText(e.getMessage())
                                            .setTitleContentGravity(Gravity.LEFT)
                                            .setButtonGravity(Gravity.RIGHT)
                                            .getBundle())
                                    .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                                        @Override
                                        public void onClick(EMobileDialog emDialog) {

                                        }
                                    })
                                    .setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
                                        @Override
                                        public void onClick(EMobileDialog emDialog, boolean cancel) {

                                        }
                                    }).showDialog(activity);
                        }
                    } else if (url.contains("usedownloadactivity=1")) {
                        // Download-screen route. Forced mode keeps this prompt open and only
                        // toasts; otherwise it is dismissed before the screen opens.
                        if (isForceUpdate || needForceUpdate) {
                            AppToast.toastLong(context, LanguageUtil.getTextFromId(context, "81858", "请下载安装新版app后使用"));
                            clearNeedForceUpdate();
                        } else {
                            dialog.dismiss();
                        }
                        FileDownLoadManager.create(Utils.getActivity(context))
                                .openFileDownLoad()
                                .downLoadUrl(url)
                                .forResult();

                    } else {
                        // Default route: system download through update, with the blocking dialog
                        // shown first in forced mode.
                        dialog.dismiss();
                        if (isForceUpdate || needForceUpdate) {
                            showAlawysDialog();
                            clearNeedForceUpdate();
                        }
                        update(body, url, ignoreListener);
                    }
                }
            }
        });
        return builder.create();
    }

    private void clearNeedForceUpdate() {
        if (needForceUpdate) {
            needForceUpdate = false;
        }
    }

    /**
     * Blocking notice that neither back nor an outside touch can close, and that has no confirm
     * button; failures, such as a context that is not a FragmentActivity, are only printed.
     */
    private void showAlawysDialog() {
        try {
            FragmentActivity activity = (FragmentActivity) Utils.getActivity(context);
            new EMobileDialog(activity)
                    .setTitleText(LanguageUtil.getTextFromId(context, "40291", context.getString(R.string.alertTitle)))
                    .setContentText(LanguageUtil.getTextFromId(context, "81858", context.getString(R.string.update_download_app_remind)))
                    .setTitleContentGravity(Gravity.LEFT)
                    .setButtonGravity(Gravity.RIGHT)
                    .setEMCancelable(false)
                    .setEMCanceledOnTouchOutside(false)
                    .showConfirmButton(false)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts the system download. The receiver is registered before enqueue so the completion
     * broadcast is not missed; if enqueue fails with -1 it is unregistered at once. onUpdate runs
     * in both cases.
     */
    private void update(JSONObject body, String url, VersionDialogListener listener) {
        AppToast.toastLong(context, LanguageUtil.getTextFromId(context, "81882", MultiLanUtils.getLanTextByType(4)));

        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        //广播监听下载完成
        context.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // Used as the download title, not as the saved file name.
        String fileName = getFileName(body, url);

        try {
            // Removes an old copy from the public download folder; failures are ignored and the
            // download still proceeds.
            File file = new File(AppFileUtils.getDownloadPublic() + "/" +saveFileName);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String data = Utils.getDateDisplay(Calendar.getInstance().getTimeInMillis());
        // Same key and value as the ignore button, so starting an update records the notice the
        // same way.
        AppCacheUtils.putString("EXTRA_UPDATE_NOTICE", LoginClient.getLoginUid() + data);

        downloadId = downloadNewVersionApk(context, url, fileName);
        if (downloadId == -1) {
            destroy();
        }
        if (listener != null) {
            listener.onUpdate();
        }

    }

    /**
     * Prefers the body's "name"; otherwise decodes the last url segment, drops any query and
     * ensures an .apk suffix. E.g. ".../My%20App?v=2" decodes to "My App?v=2" and becomes "My
     * App.apk". "app.apk" is returned only if utf-8 decoding is unsupported.
     */
    private String getFileName(JSONObject body, String url) {
        try {
            String name = StringUtil.getDataFromJson(body, "name");
            if (StringUtil.isNotEmpty(name)) {
                return name;
            }
            String decodeTxt = URLDecoder.decode(url.substring(url.lastIndexOf("/") + 1), "utf-8");
            if (decodeTxt.contains("?")) {
                decodeTxt = decodeTxt.split("\\?")[0];
            }
            //判断当前文件名结尾是否是apk
            return decodeTxt.endsWith(".apk") || decodeTxt.endsWith(".APK") ? decodeTxt : decodeTxt + ".apk";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "app.apk";
    }


    //使用系统下载器下载
    public long downloadNewVersionApk(Context context, String apkurl, String desc) {
        Uri uri = Uri.parse(apkurl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        //设置在哪些网络情况下进行下载
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(true);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // This second call replaces the visibility set just above, so the notification stays
        // visible during the download and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(true);

        try {
            // Throws IllegalStateException when external storage is unavailable; -1 then tells
            // update to unregister.
            request.setDestinationInExternalFilesDir(context, "/apk/", saveFileName);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            AppToast.toastLong(context, R.string.sorry_can_not_open_downloaded_directory);
            return -1;
        }
        request.setTitle(desc);
        // APK MIME type so the finished file is offered to the package installer.
        request.setMimeType("application/vnd.android.package-archive");

        return downloadManager.enqueue(request);
    }

    /**
     * Safe to call twice: unregistering a receiver that is not registered throws, and that
     * exception is caught here.
     */
    public void destroy() {
        try {
            context.unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onIgnore comes from the ignore button, onUpdate from update after the system download is
     * started.
     */
    public interface VersionDialogListener {
        void onIgnore();

        void onEnd();

        void onUpdate(); //点击更新之后
    }
}
