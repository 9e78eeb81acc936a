/*
 * Clears app caches at several depths and reports completion on the main thread. Each public entry
 * wraps its disk work in an AppRxTask.doWork callback and composes it with
 * RxThreadUtils.observableToMain. It then does its main-thread follow-up in onSuccess: Glide
 * memory clearing, WebView, storage and cookie clearing through clearWebViewCacheAction, and
 * optional toasts. clearAllCacheAction is the deepest path: it chains the file cache,
 * AppCacheUtils, offline web files and reminder resets, and can end by wiping all application user
 * data. Errors that reach onFail are ignored, so no toast appears in that case.
 */
package com.zalmevel.app.businesskit.autoservice;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebStorage;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.basekit.util.ImgDisplayUtils;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.task.helper.ForceRemindUtil;
import com.zalmevel.app.businesskit.task.request.TaskOperationRequest;
import com.zalmevel.app.businesslib.module.employee.client.EmployeeClient;
import com.zalmevel.app.network.weboffline.OfflineDataUtil;
import com.zalmevel.app.network.weboffline.OfflineLineUtil;
import com.zalmevel.app.util.autoservice.IClearCacheService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.file.FilePathType;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.AppExecutors;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import java.io.File;

/**
 * @Description: 清楚缓存
 */
public class IClearCacheServiceImp implements IClearCacheService {

    @Override
    public void clearFileCache(@NonNull final Context context, final boolean isShowToast, final String toastContent) {
        AppRxTask.doWork(new AppCommonCallback<String>() {
            @Override
            public String doWork() throws Exception {
                // Employee records are cleared in the same background step as the files, so an
                // exception here skips clearFileCacheAction as well.
                EmployeeClient.getInstance().clearAllEmployee();
                clearFileCacheAction();
                return "";
            }
        }).compose(RxThreadUtils.observableToMain()).subscribe(new BaseObserver<String>() {
            @Override
            public void onSuccess(String data) {
                // Glide requires clearMemory on the main thread, which is why it runs here after
                // observableToMain rather than beside clearDiskCache inside doWork.
                Glide.get(BaseApplication.getInstance()).clearMemory();
                // A toast appears only when isShowToast is true. A non-empty toastContent wins;
                // otherwise the localised finish text is looked up through LanguageUtil, with the
                // bundled resource string passed alongside.
                if (isShowToast) {
                    if (!TextUtils.isEmpty(toastContent)) {
                        AppToast.toastShort(toastContent);
                    } else {
                        AppToast.toastShort(LanguageUtil.getTextFromId(context, "56580", context.getString(R.string.label_clear_cache_dialog_finish)));
                    }
                }

            }

            // An error from doWork ends here silently, with no toast and no memory clear.
            @Override
            public void onFail(Throwable e) {
            }
        });
    }

    @Override
    public void clearWebCache(@NonNull final Context context, final boolean isShowToast, final String toastContent) {
        AppCommonCallback<String> task = new AppCommonCallback<String>() {
            @Override
            public String doWork() throws Exception {
                // Only the offline web files are removed in the background; the Glide caches and
                // app file caches are left alone.
                clearWebLocalFileAction(context);
                return "";
            }
        };
        // The try catches only exceptions thrown while building or subscribing the chain; errors
        // inside doWork arrive at onFail instead.
        try {
            AppRxTask.doWork(task).compose(RxThreadUtils.observableToMain()).subscribe(new BaseObserver<String>() {
                @Override
                public void onSuccess(String result) {
                    // WebView, web storage and cookie clearing follows the file deletion, and
                    // clearWebViewCacheAction queues it on the main-thread executor. The toast
                    // rule matches clearFileCache.
                    clearWebViewCacheAction(context);
                    if (isShowToast) {
                        if (!TextUtils.isEmpty(toastContent)) {
                            AppToast.toastShort(toastContent);
                        } else {
                            AppToast.toastShort(LanguageUtil.getTextFromId(context, "56580", context.getString(R.string.label_clear_cache_dialog_finish)));
                        }
                    }
                }

                @Override
                public void onFail(Throwable e) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearAllCache(@NonNull final Context context, final boolean isShowToast, final String toastContent, final boolean isClearUserData) {
        // When isClearUserData is true, clearing starts at once with no dialog and false is passed
        // on, so app user data survives. When it is false, a confirm dialog is shown, and
        // confirming also wipes user data. Example: (true) leads to clearAllCacheAction(ctx,
        // toast, false); (false) plus OK leads to clearAllCacheAction(ctx, toast, true).
        if (isClearUserData) {
            clearAllCacheAction(context, isShowToast, false);
        } else {
            // On the dialog path the caller's toastContent is shown before the dialog, and only if
            // non-empty; the default finish toast comes later from clearAllCacheAction.
            if (isShowToast) {
                if (!TextUtils.isEmpty(toastContent)) {
                    AppToast.toastShort(toastContent);
                }
            }
            DialogUtils.showQuitDialog(context, false, false,
                    LanguageUtil.getTextFromId(context, "40291", context.getString(R.string.alertTitle)),
                    LanguageUtil.getTextFromId(context, "40285", context.getString(R.string.label_clear_cache_dialog_all_content)),
                    false, new EMobileDialog.OnDialogClickListener() {

                        @Override
                        public void onClick(EMobileDialog dialog) {
                            clearAllCacheAction(context, isShowToast, true);
                        }
                    },
                    null);
        }
    }

    @Override
    public void clearAllCacheForDeskTop(@NonNull final Context context) {
        // Skips both the dialog and the toast, and always ends by clearing application user data.
        clearAllCacheAction(context, false, true);
    }

    @Override
    public void clearWebLocalFile(@NonNull final Context context, final boolean isShowToast) {
        AppCommonCallback<String> task = new AppCommonCallback<String>() {
            @Override
            public String doWork() throws Exception {
                clearWebLocalFileAction(context);
                return "";
            }
        };
        try {
            AppRxTask.doWork(task).compose(RxThreadUtils.observableToMain()).subscribe(new BaseObserver<String>() {
                @Override
                public void onSuccess(String result) {
                    if (isShowToast) {
                        // Unlike the other entries, this toast ignores any caller text and uses a
                        // literal fallback instead of a string resource.
                        AppToast.toastShort(LanguageUtil.getTextFromId(context, "56580", "缓存清除完成！"));
                    }
                }

                @Override
                public void onFail(Throwable e) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除web本地文件
     */
    @WorkerThread
    public void clearWebLocalFileAction(@NonNull Context context) {
        // 删除文件
        FileUtils.deleteAllInDir(Environment.getExternalStorageDirectory().getPath() + File.separator
                + OfflineLineUtil.getBaseDir(context));
        // 删除文件version
        OfflineDataUtil.clearFileVision();
    }

    /**
     * Runs every disk-level reset in one background step, then the main-thread cleanup. An
     * exception inside doWork stops the remaining steps; for example, a throw from
     * AppCacheUtils.clearAll leaves the offline web files and reminders untouched.
     * clearFileCacheAction catches its own errors, so it cannot stop the chain.
     */
    private void clearAllCacheAction(@NonNull final Context context, final boolean isShowToast, final boolean isClearUserData) {
        AppCommonCallback<String> task = new AppCommonCallback<String>() {
            @Override
            public String doWork() throws Exception {
                clearFileCacheAction();
                AppCacheUtils.clearAll();
                clearWebLocalFileAction(context);
                ForceRemindUtil.stopAttendanceForceRemind();  //强提醒功能重置
                TaskOperationRequest.stopTimedTaskRemind(); // 清除缓存的任务时间
                return "";
            }
        };

        AppRxTask.doWork(task).compose(RxThreadUtils.observableToMain()).subscribe(new BaseObserver<String>() {
            @Override
            public void onSuccess(String result) {
                Glide.get(BaseApplication.getInstance()).clearMemory();
                clearWebViewCacheAction(context);
                if (isShowToast) {
                    AppToast.toastShort(LanguageUtil.getTextFromId(context, "56580", context.getString(R.string.label_clear_cache_dialog_finish)));
                }
                // ActivityManager.clearApplicationUserData erases the app's data and ends its
                // process, so it comes last, after the toast and the cleanup queuing. A null
                // service or any exception leaves the data in place.
                if (isClearUserData) {
                    try {
                        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        if (am != null) {
                            am.clearApplicationUserData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(Throwable e) {

            }
        });
    }


    /**
     * Must run off the main thread because Glide's clearDiskCache requires a background thread.
     * Any exception is caught and printed, so later deletions in the block are skipped but callers
     * never see the error.
     */
    @WorkerThread
    private void clearFileCacheAction() {
        try {
            Glide.get(BaseApplication.getInstance()).clearDiskCache();
            ImgDisplayUtils.getInstance().clearCache();
            // deleteAllInDir empties the external files folder but keeps the folder itself.
            FileUtils.deleteAllInDir(FilePathType.AppExFilePath);
            String appExCachePath = FilePathType.AppExCachePath;
            File cacheFile = new File(appExCachePath);
            if (cacheFile != null && cacheFile.exists()) {
                File[] files = cacheFile.listFiles();
                if (files != null && files.length > 0) {
                    // Entries of the external cache folder are cleared one by one, skipping any
                    // whose lowercased absolute path contains "im". The test covers the whole
                    // path, not just the entry name: for example, .../cache/IM_data is kept and
                    // .../cache/web is emptied.
                    for (int i = 0; i < files.length; i++) {
                        String canonicalPath = files[i].getAbsolutePath();
                        if (!canonicalPath.toLowerCase().contains("im")) {
                            FileUtils.deleteAllInDir(canonicalPath);
                        }
                    }
                }
            }
            // Also empties the jsApi folder under the exception directory.
            FileUtils.deleteAllInDir(AppFileUtils.getExceptionDir() + File.separator + "jsApi");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * WebView APIs must be used on the main thread, so the work is posted to the main-thread
     * executor even when called from onSuccess. The try covers only the posting, not the Runnable
     * body.
     */
    private void clearWebViewCacheAction(final Context context) {
        try {
            AppExecutors.getInstance().mainThread().execute(new Runnable() {
                @SuppressLint("NewApi")
                @Override
                public void run() {
                    // A throwaway WebView is enough because clearCache(true) clears the
                    // application-wide WebView cache, including disk files. Its JavaScript
                    // interfaces are removed and it is destroyed right after.
                    CustomWebView webView = new CustomWebView(context);
                    WebSettings webSettings = webView.getSettings();
                    webSettings.setSavePassword(false);
                    webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                    //清理缓存
                    webView.clearCache(true);
                    webView.clearHistory();
                    webView.removeJavascriptInterface("searchBoxJavaBridge_");
                    webView.removeJavascriptInterface("accessibility");
                    webView.removeJavascriptInterface("accessibilityTraversal");
                    webView.destroy();

                    // Clears web storage shared by every WebView in the app, such as localStorage
                    // and web databases.
                    WebStorage.getInstance().deleteAllData();
                    CookieManager cookieManager = CookieManager.getInstance();
                    // Lollipop added the callback-based cookie API and flush, which persists the
                    // removal; older releases use the deprecated calls plus
                    // CookieSyncManager.sync.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        cookieManager.removeSessionCookies(null);
                        cookieManager.removeAllCookies(null);
                        cookieManager.flush();
                    } else {
                        cookieManager.removeSessionCookie();
                        cookieManager.removeAllCookie();
                        CookieSyncManager.getInstance().sync();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
