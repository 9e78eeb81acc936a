/*
 * Carries out one scheduled task on the main thread, choosing an action from the task's type:
 * reporting data, polling for new tasks, showing a hint or dialog, opening a link, clearing
 * caches, signing the user out, uploading logs, forcing an update or playing a sound. The
 * constructor loads four optional services, and the actions that use them check each one for null
 * first. Before dispatching, run reports and marks most task types and registers a receiver, so
 * that the broadcast sent by stopTimedTaskRemind can halt this instance's sound and voice output.
 * Polling subscriptions sit in a static map keyed by task id, which is the only state shared
 * between instances.
 */
package com.zalmevel.app.businesskit.task.request;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.tempStorage.model.TimedTaskOpenLink;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.module.main.HomePageManager;
import com.zalmevel.app.businesskit.module.message.IMContext;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.model.UploadFileInfo;
import com.zalmevel.app.businesskit.module.theme.ThemeManager;
import com.zalmevel.app.businesskit.task.Task;
import com.zalmevel.app.businesskit.task.TaskInfoManager;
import com.zalmevel.app.businesskit.task.fragment.TaskDialogFragment;
import com.zalmevel.app.businesskit.task.helper.TaskInfoUtil;
import com.zalmevel.app.businesskit.util.GetNewVersionHelper;
import com.zalmevel.app.businesskit.util.LoginOutUtil;
import com.zalmevel.app.businesskit.util.UpdateHelper;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.businesslib.result.BaseResult2;
import com.zalmevel.app.businesslib.util.UploadChunkUtils;
import com.zalmevel.app.imkit.constants.IntentActions;
import com.zalmevel.app.imlib.notification.MessageNotificationManager;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.ProgressResult;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.EmTaskType;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IClearCacheService;
import com.zalmevel.app.util.autoservice.IGetHuaweiPushInfoService;
import com.zalmevel.app.util.autoservice.IGetXiaomiPushInfoService;
import com.zalmevel.app.util.autoservice.IXunFeiWebService;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;
import com.zalmevel.app.util.file.download.FileDownLoadManager;
import com.zalmevel.app.util.file.download.FileDownloadlistener;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.BaseSubscriber;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.EmLogFileUtils;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.WebViewActivity;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Each instance is bound to one task and one context, and it owns the media player and receiver
 * used for that task's sound; nothing but the poller map survives between instances.
 */
public class TaskOperationRequest {
    private Context context;
    private Task task;
    private IXunFeiWebService xunFeiWebService;
    /**
     * These three tags only travel from run to clearCache, where equals comparisons pick the
     * service call; any other string matches no branch and clears nothing.
     */
    private static final String CLEAR_FILE_CACHE = "CLEAR_FILE_CACHE";
    private static final String CLEAR_WEB_CACHE = "CLEAR_WEB_CACHE";
    private static final String CLEAR_ALL_CACHE = "CLEAR_ALL_CACHE";
    private IClearCacheService clearCacheService;
    private IGetXiaomiPushInfoService xiaomiPushService;
    private IGetHuaweiPushInfoService huaweiPushService;
    private MediaPlayer mediaPlayer;
    /**
     * Maps a task id to the interval subscription that getNewTask started for it; being static, an
     * entry outlives the instance that created it and is replaced only when the same task id polls
     * again.
     */
    private static final Map<String, Disposable> NEW_TASK_POLLERS = new HashMap<>();

    public TaskOperationRequest(Context context, Task task) {
        this.context = context;
        this.task = task;
        // Each loaded service is kept for the instance's lifetime; every action that uses one
        // checks it for null, so a missing service skips that step rather than failing.
        xunFeiWebService = EmobileServiceLoader.load(IXunFeiWebService.class);
        clearCacheService = EmobileServiceLoader.load(IClearCacheService.class);
        xiaomiPushService = EmobileServiceLoader.load(IGetXiaomiPushInfoService.class);
        huaweiPushService = EmobileServiceLoader.load(IGetHuaweiPushInfoService.class);
    }

    /**
     * Listens only for the stop-remind action, and registers on the current activity rather than
     * on the stored context; with no current activity, no receiver is registered and a later stop
     * broadcast cannot reach this instance's player.
     */
    private void registerBroadcast(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(IntentActions.ACTION_STOP_TIMED_TASK_REMIND);
        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        if (activity == null) return;
        activity.registerReceiver(receiver, filter);
    }

    /**
     * On the stop action the manager's stop flag is set first, so a sound download that finishes
     * later sees isTimedTaskRemindStop and never starts playing; any exception from the player or
     * voice service is printed and swallowed.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (IntentActions.ACTION_STOP_TIMED_TASK_REMIND.equals(intent.getAction())){
                TaskInfoManager.getInstance().setTimedTaskRemindStop(true);
                try {
                    // The player is released only when it is still playing. A finished player was
                    // already released and cleared by its completion listener.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    if (xunFeiWebService != null) {
                        xunFeiWebService.stopVoice();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Static entry point for other code; it only sends the broadcast, so the stop flag is set
     * inside each registered receiver, and nothing happens when there is no current activity.
     */
    public static void stopTimedTaskRemind() {
        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        if (activity != null){
            activity.sendBroadcast(new Intent(IntentActions.ACTION_STOP_TIMED_TASK_REMIND));
        }
    }

    /**
     * All work runs in a Runnable posted to the main looper, so callers may invoke this from any
     * thread. Inside, the order is: enable check, receiver registration, early report, then the
     * type switch. A task whose taskEnable is not 1, or which the manager says was executed from
     * local, returns before anything is registered or reported.
     */
    public void run() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (task.getTaskEnable() != 1 || TaskInfoManager.getInstance().isTimedTaskExecuteFromLocal(task.getTaskId())) return;
            // Each call registers the same receiver instance again on whichever activity is
            // current, with no matching unregister here. It is skipped if no activity is current.
            registerBroadcast();
            // 非特殊 taskType 提前上报并标记执行状态
            handleReportTaskLogAndMarkExecuteState();
            // A type not listed here is still reported and marked by the call above, because it is
            // not one of the special types, and then falls to the default branch, which does
            // nothing.
            switch (task.getEmTaskType()) {
                case EmTaskType.REPORT_DATA:
                    reportData();
                    break;
                case EmTaskType.GET_NEW_TASK:
                    getNewTask();
                    break;
                case EmTaskType.SHOW_TEXT_HINT:
                    // The hint is not shown here; the task is handed to
                    // TaskInfoManager.offerTextHint as it is.
                    TaskInfoManager.getInstance().offerTextHint(task);
                    break;
                case EmTaskType.SHOW_DIALOG:
                    showTaskDialogFragment();
                    break;
                case EmTaskType.OPEN_LINK:
                    openLink();
                    break;
                case EmTaskType.CLEAR_FILE_CACHE:
                    clearCache(CLEAR_FILE_CACHE);
                    break;
                case EmTaskType.CLEAR_WEB_CACHE:
                    clearCache(CLEAR_WEB_CACHE);
                    break;
                case EmTaskType.CLEAR_ALL_CACHE:
                    clearCache(CLEAR_ALL_CACHE);
                    break;
                case EmTaskType.USER_OFFLINE:
                    offlineUser();
                    break;
                case EmTaskType.REPORT_LOG:
                    // 上报日志
                    reportLog();
                    break;
                case EmTaskType.CLIENT_FORCE_UPDATE:
                    clientForceUpdate();
                    break;
                case EmTaskType.VOICE_PLAY:
                    voicePlay();
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * 非特殊任务类型在执行前上报并标记 executeStatus 为已执行
     */
    private void handleReportTaskLogAndMarkExecuteState() {
        // An empty task id skips the report, while run still goes on to dispatch the action.
        if (task != null && !TextUtils.isEmpty(task.getTaskId()) && !isSpecialTaskTypeBeforeAction()) {
            TaskInfoManager.getInstance().combineReportAndMarkTaskState(task.getTaskId());
        }
    }

    /**
     * These five types are left out of the early report. Of them, only CLIENT_FORCE_UPDATE calls
     * combineReportAndMarkTaskState later in this class, from withoutUpdateDialog.
     */
    private boolean isSpecialTaskTypeBeforeAction() {
        return (task != null && (task.getEmTaskType() == EmTaskType.GET_NEW_TASK
                || task.getEmTaskType() == EmTaskType.REPORT_DATA
                || task.getEmTaskType() == EmTaskType.CLIENT_FORCE_UPDATE
                || task.getEmTaskType() == EmTaskType.SHOW_DIALOG
                || task.getEmTaskType() == EmTaskType.SHOW_TEXT_HINT));
    }


    /**
     * 1 上报活动 2 上报位置
     */
    private void reportData() {
        if (context == null || task == null || task.getTaskOperation() == null) return;
        // Each array entry starts one request, 1 for activity and 2 for location, and other values
        // are skipped. Duplicates run again: for [1, 2, 1], ReportActiveRequest runs twice and
        // UploadLocationRequest once.
        int[] reportTypes = task.getTaskReportType();
        for (int reportType : reportTypes) {
            switch (reportType) {
                case 1:
                    new ReportActiveRequest(context, task).run();
                    break;
                case 2:
                    new UploadLocationRequest(context, task).run();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取新的任务列表
     */
    private void getNewTask() {
        if (context == null || task == null || task.getTaskOperation() == null) return;
        // A report type of "1" uses the built-in task list API; any other value, null included,
        // falls back to the task's own URL, and if that is empty no URL is set and nothing polls.
        // The devType joiner depends on an existing query: "/tasks?x=1" becomes
        // "/tasks?x=1&devType=..." while "/tasks" becomes "/tasks?devType=...".
        String reportType = task.getTaskOperation().getReportUrlType();
        String reportUrl = null;
        if ("1".equals(reportType)) {
            reportUrl = NewAPIConst.getTaskListApi + "?devType=" + Utils.getDevType();
        } else {
            if (!TextUtils.isEmpty(task.getTaskOperation().getReportUrl())) {
                String ownUrl = task.getTaskOperation().getReportUrl();
                reportUrl = ownUrl + (ownUrl.contains("?") ? "&" : "?") + "devType=" + Utils.getDevType();
            }
        }
        // Polling starts only with a URL, timing enabled (value 1) and a time setting; otherwise
        // the method ends without any request. A cycle of 0 means 300 seconds.
        if (!TextUtils.isEmpty(reportUrl) && task.getEnableTimimg() == 1 && task.getTimeSetting() != null) {
            int timeCycle = task.getTimeSetting().getTimeCycle();
            long seconds = timeCycle == 0 ? 300 : timeCycle;
            // The lambda below needs an effectively final copy, because reportUrl is reassigned
            // above.
            String finalReportUrl = reportUrl;
            // The interval subscription is kept per task id, so running this task again replaces
            // its earlier poller instead of adding another.
            Disposable oldPoller = NEW_TASK_POLLERS.remove(task.getTaskId());
            if (oldPoller != null) {
                oldPoller.dispose();
            }
            // Because the initial delay equals the period, nothing is fetched right away: with a
            // cycle of 60, the first request is made 60 seconds after subscribing and then every
            // 60 seconds. Each tick starts its own inner request, so one failed request does not
            // end the interval.
            NEW_TASK_POLLERS.put(task.getTaskId(), Observable.interval(seconds, seconds, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(aLong -> {
                        AppRxTask.doWork(new AppCommonCallback<List<Task>>() {
                            @Override
                            public List<Task> doWork() throws Exception {
                                JSONObject response = EmOkHttp.get()
                                        .url(finalReportUrl)
                                        .build()
                                        .executeReturnJson();
                                // Any response code other than 200 yields null instead of a task
                                // list; on 200, the data string is parsed as a list of Task.
                                if (response.optInt("code") == 200) {
                                    return GsonUtil.getObjects(response.optString("data"), Task.class);
                                } else {
                                    return null;
                                }
                            }
                        })
                                // 切换到主线程处理结果
                                .compose(RxThreadUtils.observableToMain())
                                .subscribe(new BaseObserver<List<Task>>() {
                                    @Override
                                    public void onSuccess(List<Task> tasks) {
                                        // New tasks go to the manager with the flag true; the
                                        // poller itself keeps running until this task id polls
                                        // again and replaces it.
                                        TaskInfoManager.getInstance().handleNewTaskListAdd(tasks, true);
                                    }

                                    @Override
                                    public void onFail(Throwable e) {
                                    }
                                });
                    }));
        }
    }

    /**
     * 打开网页
     */
    private void openLink() {
        // An empty open URL does nothing. The title, title-info, timed-close and duration settings
        // are stored in BaseFragment.commonTempStorage before launching, and the launch uses the
        // current activity, not the stored context.
        if (context == null || task == null || task.getTaskOperation() == null) return;
        Task.TaskOperation operation = task.getTaskOperation();
        String url = operation.getOpenUrl();
        if (!TextUtils.isEmpty(url)) {
            // 设置网页是否关闭
            BaseFragment.commonTempStorage.setTimedTaskOpenLink(new TimedTaskOpenLink(url,
                    operation.isShowTitle(), operation.isShowTitleInfo(), operation.isTimedClose(), operation.getDuration()));
            WebViewActivity.launch(AppActivityManager.getInstance().getCurrentActivity(), url);
        }
    }


    /**
     * 上报日志
     */
    private void reportLog() {
        // Log reporting is a chain: optional toast, zip the logs on the current activity, upload
        // the zip, then post the file id through innerReportLog. With no current activity, no zip
        // is made and nothing is uploaded.
        if (context == null || task == null || task.getTaskOperation() == null) return;
        if (!TextUtils.isEmpty(task.getTaskOperation().getContent())) {
            AppToast.toastShort(task.getTaskOperation().getContent());
        }
        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        if (activity != null) {
            EmLogFileUtils.getZipFilePath(activity, false, new EmLogFileUtils.CommonRequestCallback<String, String>() {
                @Override
                public void onSuccess(String s) {
                    if (!TextUtils.isEmpty(s)) {
                        uploadLog(s);
                    }
                }

                @Override
                public void onFail(String msg) {
                    // 获取日志压缩包失败 删除该文件
                    FileUtils.delete(msg);
                }
            });
        }
    }

    /**
     * The upload path depends on size: files strictly smaller than
     * UploadChunkUtils.mChunkBufferSize go as one upload through MessageManager, while a file of
     * exactly that size or larger is sent in chunks. Both paths report only when the result is
     * complete, has data and that data carries an empty message.
     */
    private void uploadLog(String filePath) {
        if (TextUtils.isEmpty(filePath)) return;
        File file = new File(filePath);
        if (file.length() < UploadChunkUtils.mChunkBufferSize) {
            MessageManager
                    .getInstance()
                    .upload(FileDownLoadConfig.DownLoadPermissionType.LOGIN_DOWNLOAD, "im", (new File(filePath)), null, null)
                    .compose(RxThreadUtils.flowableToMain())
                    .subscribe(new BaseSubscriber<ProgressResult<UploadFileInfo>>() {
                        @Override
                        public void onSuccess(ProgressResult<UploadFileInfo> progressResult) {
                            // Progress updates that are not complete are ignored; only the final
                            // complete result leads to a report.
                            if (progressResult != null && progressResult.isComplete()) {
                                UploadFileInfo data = progressResult.getData();
                                if (data != null && TextUtils.isEmpty(data.getMsg())) {
                                    innerReportLog(data.getFileId());
                                }
                            }
                        }

                        @Override
                        public void onFail(Throwable t) {

                        }
                    });
        } else {
            new UploadChunkUtils(file).uploadFileNew(FileDownLoadConfig.DownLoadPermissionType.LOGIN_DOWNLOAD,
                    "im", file, null, null, null, new UploadChunkUtils.OnUploadCallBack() {
                        @Override
                        public void onProgress(double uploadFileProgress) {

                        }

                        @Override
                        public void onFinish(JSONObject result) {
                            // The chunked result is turned into the same ProgressResult shape as
                            // the single upload, so both paths share the completion and message
                            // checks.
                            ProgressResult<UploadFileInfo> progressResult = IMContext.transformData(result, file);
                            if (progressResult != null && progressResult.isComplete()) {
                                UploadFileInfo data = progressResult.getData();
                                if (data != null && TextUtils.isEmpty(progressResult.getData().getMsg())) {
                                    innerReportLog(data.getFileId());
                                }
                            }
                        }

                        @Override
                        public void onError() {

                        }
                    }, "");
        }
    }

    /**
     * The body is the client info from TaskInfoUtil plus logFileId; if the put fails, the error is
     * printed and the request is still sent without the id. The response is not read.
     */
    private void innerReportLog(String fileId) {
        if (TextUtils.isEmpty(fileId)) return;
        // 上报日志
        JSONObject body = TaskInfoUtil.setClient_info();
        try {
            body.put("logFileId", fileId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EmOkHttp.postJson()
                .url(NewAPIConst.reportAppLog)
                .content(body.toString())
                .build()
                .toSingle(BaseResult2.class)
                .compose(RxThreadUtils.singleToMain())
                .subscribe();
    }


    /**
     * 客户端强制更新
     */
    private void clientForceUpdate() {
        // The static needForceUpdate flag is set before checkUpdate runs. This task is reported
        // only through withoutUpdateDialog, which is why it is a special type; when
        // showUpdateDialog is called instead, this class reports nothing.
        if (context == null || task == null || task.getTaskOperation() == null) return;
        if (!TextUtils.isEmpty(task.getTaskOperation().getContent())) {
            AppToast.toastShort(task.getTaskOperation().getContent());
        }

        GetNewVersionHelper.needForceUpdate = true;
        UpdateHelper.getHelper().checkUpdate(AppActivityManager.getInstance().getCurrentActivity(), new UpdateHelper.TimedTaskCallback() {
            @Override
            public void showUpdateDialog() {
            }

            @Override
            public void withoutUpdateDialog() {
                TaskInfoManager.getInstance().combineReportAndMarkTaskState(task.getTaskId());
            }
        });
    }


    /**
     * 下线当前用户
     */
    private void offlineUser() {
        // Logout is triggered only when the current activity is a PBaseActivity. The cache,
        // notification, theme, push-tag and quick-switch clean-up after it runs either way, and
        // each push service is skipped when it was not loaded.
        if (context == null || task == null || task.getTaskOperation() == null) return;
        if (!TextUtils.isEmpty(task.getTaskOperation().getContent())) {
            AppToast.toastShort(task.getTaskOperation().getContent());
        }

        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        if (activity instanceof PBaseActivity) {
            ((PBaseActivity) activity).onLoginOut();
        }

        HomePageManager.getInstance().clearHomePageConfigCache();
        // 清除消息通知栏
        MessageNotificationManager.clearAllNotification(context);
        // 清除主题缓存
        ThemeManager.clearThemeCache();
        if (xiaomiPushService != null) {
            xiaomiPushService.clearTag(context, LoginClient.getLoginUid());
        }

        if (huaweiPushService!= null) {
            huaweiPushService.clearTag(context, LoginClient.getLoginUid());
        }
        // 清除快速切换缓存
        LoginOutUtil.clearQuickSet();
    }


    /**
     * 弹窗
     */
    private void showTaskDialogFragment() {
        // A Handler made with no looper binds to the calling thread; run calls this on the main
        // thread, so the dialog is built and shown there 500 ms later.
        new Handler().postDelayed(() -> {
            TaskDialogFragment.newInstance(task).showDialog();
        }, 500);
    }


    /**
     * 播放指定铃声
     */
    private void voicePlay() {
        // The sound is downloaded under the app's folder in external storage and then played;
        // nothing happens when the task has no sound URL.
        if (context == null || task == null || task.getTaskOperation() == null) return;
        String voiceUrl = task.getTaskOperation().getSoundUrl();
        if (TextUtils.isEmpty(voiceUrl)) return;
        String path = Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/download/";
        File file = new File(path);
        // The result of mkdirs is not checked; if the folder still does not exist, createNewFile
        // throws, the outer catch prints it, and no download starts.
        if (!file.exists()) {
            file.mkdirs();
        }
        // Every sound task uses this one file name, so each download targets the file left by the
        // one before it; createNewFile does nothing when the file already exists.
        String fileName = "task_voice.mp3";
        File saveFile = new File(path, fileName);
        try {
            saveFile.createNewFile();
            // The download manager is created with the current activity, not the stored context.
            FileDownLoadManager.create(AppActivityManager.getInstance().getCurrentActivity())
                    .openFileDownLoad()
                    .setFileName(saveFile.getName())
                    .saveFileDirPath(path)
                    .downLoadUrl(voiceUrl)
                    .forResult(new FileDownloadlistener() {
                        @Override
                        public void completed(String filePath) {
                            // 是否停止做 任务
                            if (TaskInfoManager.getInstance().isTimedTaskRemindStop()) return;
                            // An empty path from the download skips playback, leaving any earlier
                            // player untouched.
                            if (!TextUtils.isEmpty(filePath)) {
                                try {
                                    // Each completion releases the previous player before making a
                                    // new one, so the receiver stops the most recent one.
                                    if (mediaPlayer != null) {
                                        mediaPlayer.release();
                                    }
                                    mediaPlayer = new MediaPlayer();
                                    // 重置多媒体
                                    mediaPlayer.reset();
                                    // 使用setDataSource  加载数据源
                                    mediaPlayer.setDataSource(filePath);
                                    // 选择播放音频流
                                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    // 准备多媒体
                                    mediaPlayer.prepare();
                                    // 开始播放
                                    mediaPlayer.start();
                                    // The listener releases the player once playback ends. An
                                    // IOException from setup releases it in the catch below.
                                    mediaPlayer.setOnCompletionListener(mp -> {
                                        if (mp != null) {
                                            mp.release();
                                            // The field is cleared only while it still refers to
                                            // this player, so finishing playback never clears a
                                            // newer player stored in the field.
                                            if (mediaPlayer == mp) {
                                                mediaPlayer = null;
                                            }
                                        }
                                    });
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    if (mediaPlayer != null) {
                                        mediaPlayer.release();
                                        mediaPlayer = null;
                                    }
                                }
                            }
                        }

                        // Download errors and progress are ignored, so a failed download plays
                        // nothing and reports nothing.
                        @Override
                        public void error(Throwable throwable) {

                        }

                        @Override
                        public void progress(long l, long l1) {

                        }
                    }, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 清除缓存
     *
     * @param cacheType CLEAR_FILE_CACHE
     *                  CLEAR_WEB_CACHE
     *                  CLEAR_ALL_CACHE
     */
    private void clearCache(String cacheType) {
        // Nothing is cleared when the clear-cache service was not loaded. Each branch passes the
        // current activity, the flag true and the task's content text; the clear-all call adds one
        // more argument, false.
        if (context == null || task == null || task.getTaskOperation() == null || clearCacheService == null) return;
        if (CLEAR_FILE_CACHE.equals(cacheType)) {
            clearCacheService.clearFileCache(AppActivityManager.getInstance().getCurrentActivity(),
                    true, task.getTaskOperation().getContent());
        } else if (CLEAR_WEB_CACHE.equals(cacheType)) {
            clearCacheService.clearWebCache(AppActivityManager.getInstance().getCurrentActivity(),
                    true, task.getTaskOperation().getContent());
        } else if (CLEAR_ALL_CACHE.equals(cacheType)) {
            clearCacheService.clearAllCache(AppActivityManager.getInstance().getCurrentActivity(),
                    true, task.getTaskOperation().getContent(), false);
        }
    }

}
