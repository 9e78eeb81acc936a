/*
 * Runs as an Android service that turns the cached task list into periodic timers and, on shake,
 * into task handling. Each start command first cancels the previous merged timer stream and the
 * shake listener. It then merges one stream per timed task into a single subscription kept in a
 * field. Older tasks tick after a random first delay and send an active report or a location
 * upload inside accepted time windows. Type-10 tasks either poll a URL for a fresh task list,
 * which is handed to TaskInfoManager, or send the reports listed in taskReportType. On API 26 and
 * up, onCreate also puts the service in the foreground with a notification.
 */
package com.zalmevel.app.businesskit.task;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.blankj.utilcode.util.Utils;
import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.task.helper.ShakeListener;
import com.zalmevel.app.businesskit.task.helper.TaskInfoUtil;
import com.zalmevel.app.businesskit.task.request.ReportActiveRequest;
import com.zalmevel.app.businesskit.task.request.TaskOperationRequest;
import com.zalmevel.app.businesskit.task.request.UploadLocationRequest;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.EmTaskType;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.notification.util.AppNotificationUtils;
import com.zalmevel.app.util.notification.util.ChannelConfig;
import com.zalmevel.app.util.notification.util.NotificationBroadcastReceiver;
import com.zalmevel.app.util.rx.BaseSubscriber;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscription;

public class TaskService extends Service {

    /**
     * Log tag; every log line here goes through AppLog.e whatever its severity.
     */
    private final String TAG = TaskService.class.getSimpleName();
    /**
     * Holds the merged subscription of the latest openTask call, so a single cancel in
     * disposeTasks stops every task timer at once.
     */
    private Subscription subscription;

    /**
     * Set only by initShake when a shake task exists; disposeTasks checks it for null before
     * stopping it.
     */
    private ShakeListener mShakeListener = null;
    /**
     * Runs the delayed re-registration of the shake callback on the main thread; disposeTasks
     * drops any re-registration still pending.
     */
    private Handler mainHandler = null;
    /**
     * May be null. createNotificationChannel then builds its tap intent for
     * NotificationBroadcastReceiver instead.
     */
    private IGetBusinessKitService mService;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before createNotificationChannel, which reads mService to build the
        // notification's intent.
        mService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        createNotificationChannel();
        AppLog.e(TAG, "onCreate()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.e(TAG, "onStartCommand");
        // Cancels timers and listeners from an earlier start first, so repeated start commands do
        // not stack duplicate timers or shake callbacks.
        disposeTasks();
        try {
            // With no task list, nothing new is scheduled, and the earlier schedule has already
            // been cancelled above.
            if (TaskInfoManager.getInstance().hasTaskList()) {
                openTask();
                initShake();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the base Service start mode; nothing here changes how the system restarts the
        // service.
        return super.onStartCommand(intent, flags, startId);
    }

    private void openTask() {
        // flatMap subscribes to every task's stream and merges their items. Flowable.flatMap runs
        // at most bufferSize inner streams at once (128 by default), and interval streams never
        // complete. Empty streams for unscheduled tasks complete at once and take no slot.
        Flowable.fromIterable(TaskInfoManager.getInstance().getTaskList())
                .filter((Predicate<Task>) task -> 1 == task.getEnableTimimg())
                .flatMap((Function<Task, Publisher<?>>) this::dealTaskForFlowable)
                .subscribe(new BaseSubscriber<Object>() {

                    @Override
                    public void onSubscribe(Subscription s) {
                        super.onSubscribe(s);
                        // Kept so disposeTasks can cancel the whole merged stream.
                        subscription = s;
                    }

                    @Override
                    public void onSuccess(Object o) {
                        AppLog.e(TAG, "onSuccess");
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // Only logs; a terminated stream is not restarted until the next start
                        // command.
                        AppLog.e(TAG, "onFail");
                    }
                });
    }

    private void initShake() {
        // Without a shake task, no listener is registered on this start.
        if (!TaskInfoManager.getInstance().hasShakeTask()) {
            return;
        }
        AppLog.e(TAG, "initShake()");
        mainHandler = new Handler(Looper.getMainLooper());
        mShakeListener = ShakeListener.getInstance();
        mShakeListener.addOnShakeListener(mOnShakeListener);
    }

    private ShakeListener.OnShakeListener mOnShakeListener = new ShakeListener.OnShakeListener() {
        @Override
        public void onShake() {
            if (AppActivityManager.getInstance().isForeground()) {
                // Unregisters before handling and re-registers 500 ms later, so a burst of shake
                // events, for example three within 300 ms, triggers dealTask once.
                mShakeListener.removeOnShakeListener(mOnShakeListener);
                TaskInfoManager.getInstance().dealTask(Utils.getApp(), 6);

                if (mainHandler != null) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mShakeListener.addOnShakeListener(mOnShakeListener);
                        }
                    }, 500);
                }
            }
        }
    };

    private boolean isNewTask(Task task) {
        return task != null && 10 == task.getTaskType();
    }


    /**
     * Handles tasks that are not type 10 by ticking every timeCycle seconds and sending the
     * request chosen by taskType when a window accepts. Type-10 tasks branch off to their own
     * handlers first.
     */
    private Flowable<Object> dealTaskForFlowable(Task currentTask) {
        if (isNewTask(currentTask)) {
            return dealNewTaskForFlowable(currentTask);
        }
        Task.TimeSetting timeSetting = currentTask.getTimeSetting();
        int timeCycle = timeSetting.getTimeCycle();
        if (timeCycle == 0) {
            // A zero cycle becomes 300 seconds.
            timeCycle = 5 * 60;
        }
        // The first tick comes after a random delay in [1, timeCycle − 1] seconds, then every
        // timeCycle seconds. For example, with timeCycle 300 the first tick falls somewhere
        // between 1 and 299 seconds, then repeats every 300.
        long initialDelay = getRandomDelayPeriod(timeCycle);
        return Flowable.interval(initialDelay, timeCycle, TimeUnit.SECONDS)
                .map(new Function<Long, Boolean>() {
                    @Override
                    public Boolean apply(Long aLong) throws Exception {
                        String msgInfo = "onNext() task_id = " + currentTask.getTaskId() + " aLong = " + aLong;
                        boolean isAccept = false;
                        // Stops at the first accepting window; an empty list leaves isAccept false
                        // and sends nothing.
                        List<Task.TimeList> timeArray = timeSetting.getTimeList();
                        for (Task.TimeList timeList : timeArray) {
                            isAccept = TaskInfoUtil.isAcceptSendMessage(timeSetting.getTimeType(),
                                    timeList.getStartTime(), timeList.getEndTime());
                            if (isAccept) {
                                break;
                            }
                        }

                        // Network-state logging is wrapped on its own, so a failure there cannot
                        // abort the tick or error the merged stream.
                        try {
                            msgInfo += " isAccept= " + isAccept + "\ntype = "
                                    + NetworkUtils.getNetworkType() + " connect= " + NetworkUtils.isConnected();
                            AppLog.e(TAG, msgInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        if (isAccept) {
                            currentTask.setReportType(1);
                            switch (currentTask.getTaskType()) {
                                case 1:
                                    AppLog.e(TAG, "REPORT_ACTIVE");
                                    new ReportActiveRequest(TaskService.this, currentTask).run();
                                    break;
                                case 2:
                                    AppLog.e(TAG, "UPLOAD_LOCATION");
                                    new UploadLocationRequest(TaskService.this, currentTask).run();
                                    break;
                                case 10:
                                    new TaskOperationRequest(TaskService.this, currentTask).run();
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Every tick emits true whether or not anything was sent; the value only
                        // reaches onSuccess logging.
                        return true;
                    }
                });
    }

    /**
     * Routes type-10 tasks by emTaskType. Any other value, or a null task, gives an empty stream
     * that completes at once and adds no timer.
     */
    private Flowable<Object> dealNewTaskForFlowable(Task task) {
        if (task != null) {
            if (task.getEmTaskType() == EmTaskType.GET_NEW_TASK) {
                return handleObtainNewTask(task);
            }
            if (task.getEmTaskType() == EmTaskType.REPORT_DATA) {
                return handleReportData(task);
            }
        }
        return Flowable.empty();

    }

    /**
     * Sends each report type listed in taskReportType on accepted ticks. The first tick comes
     * after one full cycle, not a random delay, then every cycle after that.
     */
    private Flowable<Object> handleReportData(Task task) {
        if (task == null || task.getTaskOperation() == null) {
            return Flowable.empty();
        }
        if (task.getEnableTimimg() == 1) {

            Task.TimeSetting timeSetting = task.getTimeSetting();
            if (timeSetting != null) {
                int timeCycle = task.getTimeSetting().getTimeCycle();
                if (timeCycle == 0) {
                    timeCycle = 5 * 60;
                }

                // Built on Observable and converted with BUFFER, so ticks queue while the merge is
                // not requesting instead of failing for lack of demand. For example, timeCycle 300
                // ticks at 300 s, 600 s, and so on.
                return Observable.interval(timeCycle, timeCycle, TimeUnit.SECONDS)
                        .<Object>map(aLong -> {
                            if (timeSetting.getTimeList() == null) {
                                return true;
                            }
                            boolean isAccept = false;
                            List<Task.TimeList> timeArray = timeSetting.getTimeList();
                            for (Task.TimeList timeList : timeArray) {
                                isAccept = TaskInfoUtil.isAcceptSendMessage(timeSetting.getTimeType(),
                                        timeList.getStartTime(), timeList.getEndTime());
                                if (isAccept) {
                                    break;
                                }
                            }
                            if (isAccept) {
                                task.setReportType(1);
                                // Each entry in the array is dispatched in order on the same tick.
                                int[] reportTypeArray = task.getTaskReportType();
                                for (int reportType : reportTypeArray) {
                                    switch (reportType) {
                                        case 1:
                                            new ReportActiveRequest(TaskService.this, task).run();
                                            break;
                                        case 2:
                                            new UploadLocationRequest(TaskService.this, task).run();
                                            break;
                                        default:

                                            break;
                                    }
                                }
                            }
                            return true;
                        }).toFlowable(BackpressureStrategy.BUFFER);
            } else {
                return Flowable.empty();
            }

        } else {
            return Flowable.empty();
        }
    }

    /**
     * Polls a task-list URL every cycle and hands each fetched list to TaskInfoManager. URL
     * choice: reportUrlType "1" uses the built-in task-list API with a devType parameter;
     * otherwise the operation's own reportUrl gets devType appended.
     */
    private Flowable<Object> handleObtainNewTask(Task task) {
        if (task == null || task.getTaskOperation() == null) {
            return Flowable.empty();
        }

        String reportUrl = null;
        if ("1".equals(task.getTaskOperation().getReportUrlType())) {
            reportUrl = NewAPIConst.getTaskListApi + "?devType=" + com.zalmevel.app.util.utils.Utils.getDevType();
        } else if (!TextUtils.isEmpty(task.getTaskOperation().getReportUrl())){
            // Adds devType with '&' when the reportUrl already has a query string.
            String ownUrl = task.getTaskOperation().getReportUrl();
            reportUrl = ownUrl + (ownUrl.contains("?") ? "&" : "?") + "devType=" + com.zalmevel.app.util.utils.Utils.getDevType();
        }

        // With neither a built-in nor an own URL, the task gets no timer.
        if (TextUtils.isEmpty(reportUrl)) {
            return Flowable.empty();
        }

        // Polling needs timing enabled and a non-null TimeSetting; otherwise the method falls
        // through to the empty stream below.
        if (task.getEnableTimimg() == 1) {
            Task.TimeSetting timeSetting = task.getTimeSetting();
            if (timeSetting != null) {
                int timeCycle = task.getTimeSetting().getTimeCycle();
                if (timeCycle == 0) {
                    timeCycle = 5 * 60;
                }
                // Copies the URL into a final local so the tick lambda can capture it.
                String finalReportUrl = reportUrl;
                return Observable.interval(timeCycle, timeCycle, TimeUnit.SECONDS)
                        .flatMap(aLong -> {
                            // Blocking HTTP call on the interval thread. A failed fetch (the call
                            // throws, a non-200 code or a failed parse) leaves taskList null.
                            List<Task> taskList = null;
                            try {
                                JSONObject response = EmOkHttp.get().url(finalReportUrl).build().executeReturnJson();
                                if (response.optInt("code") == 200) {
                                    String updateList = response.optString("data");
                                    taskList = GsonUtil.getObjects(updateList, Task.class);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A failed fetch only skips this tick: an error (or a null item) would
                            // end the merged stream and stop every task timer.
                            return taskList == null ? Observable.<List<Task>>empty() : Observable.just(taskList);
                        })
                        .<Object>flatMap(tasks -> {
                            // Hands each fetched list to TaskInfoManager, passing true as the
                            // second argument.
                            TaskInfoManager.getInstance().handleNewTaskListAdd(tasks, true);
                            // Re-emits the list so that each successful fetch reaches onSuccess
                            // logging.
                            return Observable.just(tasks);
                        })
                        .toFlowable(BackpressureStrategy.BUFFER);
            }
        }

        return Flowable.empty();
    }

    /**
     * Cancels the merged task stream, stops the shake listener, and clears pending main-thread
     * callbacks. The fields are not reset to null, so the same objects are reused or replaced on
     * the next start.
     */
    private void disposeTasks() {
        try {
            if (subscription != null) {
                subscription.cancel();
            }

            if (mShakeListener != null) {
                mShakeListener.stop();
            }

            if (mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears TaskInfoManager's data before stopping, and asks the system to stop the service only
     * if it is running. It uses the application context, so it can be called without a service
     * instance.
     */
    public static void stopTaskService() {
        try {
            TaskInfoManager.getInstance().clearData();
            if (ServiceUtils.isServiceRunning(TaskService.class)) {
                Context context = BaseApplication.getInstance();
                context.stopService(new Intent(context, TaskService.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Below API 26 nothing is built and the service never calls startForeground.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The id ends with the localized label text, so switching the app language gives a
            // different channel id.
            final String CHANNEL_ID = AppUtils.getAppPackageName() + LanguageUtil.getTextFromId("204120", getResources().getString(R.string.label_schedule_task_desc));
            String CHANNEL_DESC = AppUtils.getAppName() + LanguageUtil.getTextFromId("204120", getResources().getString(R.string.label_schedule_task_desc));;
            String description = LanguageUtil.getTextFromId("201139", getResources().getString(R.string.label_open_app));;
            Intent push = null;
            if (mService != null) {
                push = mService.getEmptyActivityIntent(this);
            } else {
                push = new Intent(this, NotificationBroadcastReceiver.class);
            }
            // The action is set whichever of the two intents was chosen.
            push.setAction("xmppmessagepush");
            // The current time, cut to an int, serves both as the PendingIntent request code and
            // as the foreground notification id.
            int requestCode = (int) System.currentTimeMillis();
            // FLAG_CANCEL_CURRENT cancels any matching existing PendingIntent before creating this
            // one.
            PendingIntent pendingIntent = com.zalmevel.app.util.utils.Utils.getPendingIntent(this, requestCode, push, PendingIntent.FLAG_CANCEL_CURRENT);
            Notification notification = AppNotificationUtils.getNotification(new ChannelConfig(CHANNEL_ID, CHANNEL_DESC, 1), new Utils.Consumer<NotificationCompat.Builder>() {
                @Override
                public void accept(NotificationCompat.Builder style) {
                    style.setContentTitle(getString(R.string.app_name))
                            .setContentText(description)
                            .setAutoCancel(true)
                            .setSmallIcon(R.mipmap.weapp_ic_launcher)
                            .setChannelId(CHANNEL_ID)
                            .setSound(null)
                            .setContentIntent(pendingIntent);
                }
            });
            // Promotes the service to the foreground with the notification just built.
            startForeground(requestCode, notification);
        }
    }

    /**
     * 时间周期的产生的随机数
     *
     * @param scopeTime 范围
     * @return 随机数
     */
    public static int getRandomDelayPeriod(int scopeTime) {
        // Math.random() lies in [0, 1); scaling by scopeTime − 1 and truncating gives 0 to
        // scopeTime − 2, and adding 1 gives 1 to scopeTime − 1. For example, 300 yields 1 to 299,
        // and both 1 and 2 yield 1.
        return (int) (Math.random() * (scopeTime - 1)) + 1;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // When the app's task is removed, timers and the shake listener are cancelled, but the
        // service itself is not stopped here.
        disposeTasks();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        AppLog.e(TAG, "onDestroy");
        // Cancels the merged stream and shake handling so no timer keeps sending requests after
        // the service is gone.
        disposeTasks();
        super.onDestroy();
    }
}
