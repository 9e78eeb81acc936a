/*
 * Keeps the task list that the server sends, runs the tasks whose trigger fires, and records which
 * tasks have run, per logged-in user. requestTaskList fetches the list and replaces the stored
 * one. handleNewTaskListAdd then merges tasks by id, runs the ones marked immediate and starts
 * TaskService. dealTask runs enabled tasks for one trigger code. Executed ids are loaded lazily
 * from the cache under this object's monitor, and the text-hint queue is guarded by its own
 * monitor. clearData resets everything, so the next user's executed set is read again.
 */
package com.zalmevel.app.businesskit.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.businesskit.task.domain.TaskButton;
import com.zalmevel.app.businesskit.task.request.TaskOperationRequest;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imlib.callback.result.CommMsgData;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the timed tasks the server gives the client, runs those whose trigger fires, reports their
 * execution and remembers which one-shot tasks have run already.
 * Trigger codes: 2 login, 3 back to the foreground, 4 message sent, 5 link opened, 6 shake,
 * -1 refresh asked by a page (runs the immediate tasks).
 */
public class TaskInfoManager {

    private static final String TAG = "TaskInfoManager";
    /**
     * Prefix of the cache key; the login uid is appended, so each user has a separate
     * executed-task set.
     */
    private static final String KEY_EXECUTED_TASKS = "KEY_EXECUTED_TASKS_";
    /** IM common notice that tells the client to fetch its task list again. */
    public static final String IM_NOTIFY_TASK_LIST = "refreshTaskList";

    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance.
     */
    private static volatile TaskInfoManager sInstance;

    /**
     * Iterators of a copy-on-write list see a snapshot, so the loops here can remove or add
     * entries without a ConcurrentModificationException.
     */
    private final List<Task> taskList = new CopyOnWriteArrayList<>();
    /**
     * Guarded by this object's monitor; filled lazily by loadExecuted.
     */
    private final Set<String> executedTaskIds = new HashSet<>();
    /**
     * Guarded by its own monitor; it is polled on the main looper by showNextHint.
     */
    private final Queue<Task> textHints = new LinkedList<>();
    /**
     * False until the cache has been read for the current user; clearData sets it back to false.
     */
    private boolean executedLoaded;
    /**
     * Volatile because it is set and read from different threads.
     */
    private volatile boolean timedTaskRemindStop;

    public static TaskInfoManager getInstance() {
        if (sInstance == null) {
            synchronized (TaskInfoManager.class) {
                if (sInstance == null) {
                    sInstance = new TaskInfoManager();
                }
            }
        }
        return sInstance;
    }

    public boolean hasTaskList() {
        return !taskList.isEmpty();
    }

    public List<Task> getTaskList() {
        // Returns a copy, so callers cannot change the stored list.
        return new ArrayList<>(taskList);
    }

    public boolean hasShakeTask() {
        for (Task task : taskList) {
            if (task.getEnableShake() == 1 && task.getTaskEnable() == 1) {
                return true;
            }
        }
        return false;
    }

    public void setTimedTaskRemindStop(boolean stop) {
        timedTaskRemindStop = stop;
    }

    public boolean isTimedTaskRemindStop() {
        return timedTaskRemindStop;
    }

    /** Asks the server for the task list, stores it and runs the tasks of the trigger. */
    public void requestTaskList(int triggerType, CommonCallback<Boolean, Throwable> callback) {
        AppRxTask.doWork(new AppCommonCallback<List<Task>>() {
            @Override
            public List<Task> doWork() throws Exception {
                JSONObject response = EmOkHttp.get()
                        .url(NewAPIConst.getTaskListApi + "?devType=" + Utils.getDevType())
                        .build()
                        .executeReturnJson();
                // Only code 200 counts as success; any other code, or no answer, goes to onFail as
                // an exception carrying the server's msg.
                if (response != null && response.optInt("code") == 200) {
                    List<Task> list = GsonUtil.getObjects(response.optString("data"), Task.class);
                    // A null parse result becomes an empty list, so onSuccess still clears the
                    // stored tasks.
                    return list != null ? list : new ArrayList<>();
                }
                throw new IllegalStateException("task list: " + (response == null ? "no answer" : response.optString("msg")));
            }
        }).compose(RxThreadUtils.observableToMain())
                .subscribe(new BaseObserver<List<Task>>() {
                    @Override
                    public void onSuccess(List<Task> tasks) {
                        // Clearing first makes the fetch a full replacement rather than a merge;
                        // with an empty answer the list stays empty and TaskService is not
                        // started.
                        taskList.clear();
                        handleNewTaskListAdd(tasks, false);
                        // Only codes 2 to 6 go to dealTask; for -1 or any other code,
                        // handleNewTaskListAdd has already run the immediate tasks, and dealTask's
                        // default branch would run them a second time.
                        if (triggerType >= 2 && triggerType <= 6) {
                            dealTask(BaseApplication.getInstance(), triggerType);
                        }
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        AppLog.e(TAG, "requestTaskList: " + e.getMessage());
                        if (callback != null) {
                            callback.onFail(e);
                        }
                    }
                });
    }

    public boolean hasEmTaskList(CommMsgData commMsgData) {
        return commMsgData != null && IM_NOTIFY_TASK_LIST.equals(commMsgData.getMsg());
    }

    public void requestTaskListByImNotify(CommMsgData commMsgData) {
        // -1 refreshes the list without a trigger, so only the tasks marked immediate run.
        requestTaskList(-1, null);
    }

    /**
     * Adds (or replaces, by task id) the given tasks, runs those marked to run at once, and
     * (re)starts the task service that keeps the timers and the shake listener.
     */
    public void handleNewTaskListAdd(List<Task> tasks, boolean fromPolling) {
        if (tasks == null) {
            return;
        }
        for (Task task : tasks) {
            if (task == null) {
                continue;
            }
            // A task with the same id replaces the old one; if the input repeats an id, the later
            // entry wins.
            for (Task old : taskList) {
                if (TextUtils.equals(old.getTaskId(), task.getTaskId())) {
                    taskList.remove(old);
                }
            }
            taskList.add(task);
        }
        Context context = BaseApplication.getInstance();
        // Only the tasks passed in are checked for immediate runs, not the whole stored list.
        for (Task task : tasks) {
            if (task != null && task.getEnableImmediately() == 1) {
                new TaskOperationRequest(context, task).run();
            }
        }
        if (hasTaskList()) {
            // startService can throw, for example when the app is not allowed to start a service
            // from the background; the failure is only logged.
            try {
                context.startService(new Intent(context, TaskService.class));
            } catch (Exception e) {
                AppLog.e(TAG, "start TaskService: " + e.getMessage());
            }
        }
    }

    /** Runs the enabled tasks that listen to the given trigger. */
    public void dealTask(Context context, int triggerType) {
        // Disabled tasks never fire. Example: trigger 4 runs every enabled task with enableSendmsg
        // == 1.
        for (Task task : taskList) {
            if (task.getTaskEnable() != 1) {
                continue;
            }
            boolean fire;
            switch (triggerType) {
                case 2:
                    fire = task.getEnableLogin() == 1;
                    break;
                case 3:
                    fire = task.getEnableRelogin() == 1;
                    break;
                case 4:
                    fire = task.getEnableSendmsg() == 1;
                    break;
                case 5:
                    fire = task.getEnableOpenlink() == 1;
                    break;
                case 6:
                    fire = task.getEnableShake() == 1;
                    break;
                default:
                    fire = task.getEnableImmediately() == 1;
                    break;
            }
            if (fire) {
                new TaskOperationRequest(context, task).run();
            }
        }
    }

    private synchronized void loadExecuted() {
        if (executedLoaded) {
            return;
        }
        // Set before reading, so a failed or empty read is not retried until clearData.
        executedLoaded = true;
        String saved = AppCacheUtils.get(KEY_EXECUTED_TASKS + LoginClient.getLoginUid(), "");
        if (!TextUtils.isEmpty(saved)) {
            // The cache holds comma-joined ids; empty pieces are skipped.
            for (String id : saved.split(",")) {
                if (!id.isEmpty()) {
                    executedTaskIds.add(id);
                }
            }
        }
    }

    /** True when this one-shot task has run on this device already. */
    public synchronized boolean isTimedTaskExecuteFromLocal(String taskId) {
        loadExecuted();
        // A null id is never counted as executed.
        return taskId != null && executedTaskIds.contains(taskId);
    }

    /** Reports that the task ran (to its report address) and marks it as run here. */
    public synchronized void combineReportAndMarkTaskState(String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        loadExecuted();
        executedTaskIds.add(taskId);
        // The whole set is rewritten as one comma-joined string under the current user's key.
        AppCacheUtils.putString(KEY_EXECUTED_TASKS + LoginClient.getLoginUid(), TextUtils.join(",", executedTaskIds));
        for (Task task : taskList) {
            // Reports by GET with taskId=<id> for each stored task that has this id and a report
            // address.
            if (taskId.equals(task.getTaskId()) && !TextUtils.isEmpty(task.getReportUrl())) {
                report(task.getReportUrl(), "taskId", taskId, "GET");
            }
        }
    }

    /** A button of the task dialog sends its key and value to its report address. */
    public void reportResultByDialog(TaskButton taskButton) {
        if (taskButton == null || TextUtils.isEmpty(taskButton.getReportUrl())) {
            return;
        }
        report(taskButton.getReportUrl(), taskButton.getReportKey(), taskButton.getReportValue(), taskButton.getReportMethod());
    }

    private void report(String url, String key, String value, String method) {
        AppRxTask.doWork(new AppCommonCallback<JSONObject>() {
            @Override
            public JSONObject doWork() throws Exception {
                // Any method other than POST (case-insensitive), null included, falls through to
                // GET.
                if ("POST".equalsIgnoreCase(method)) {
                    JSONObject body = new JSONObject();
                    // With no key, the POST body is an empty JSON object.
                    if (!TextUtils.isEmpty(key)) {
                        body.put(key, value);
                    }
                    return EmOkHttp.postJson().url(url).content(body.toString()).build().executeReturnJson();
                }
                String full = url;
                if (!TextUtils.isEmpty(key)) {
                    // Appends with & when the address already has a query. Example: "r?a=1" with
                    // key taskId and value 7 becomes "r?a=1&taskId=7"; a null value gives
                    // "taskId=".
                    full = url + (url.contains("?") ? "&" : "?") + key + "=" + (value == null ? "" : value);
                }
                return EmOkHttp.get().url(full).build().executeReturnJson();
            }
        }).subscribe(new BaseObserver<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                AppLog.i(TAG, "report: " + jsonObject);
            }

            @Override
            public void onFail(Throwable e) {
                AppLog.e(TAG, "report: " + e.getMessage());
            }
        });
    }

    /** Text hints are shown one after another as toasts, each once. */
    public void offerTextHint(Task task) {
        if (task == null || task.getTaskOperation() == null) {
            return;
        }
        synchronized (textHints) {
            textHints.offer(task);
        }
        // One post for each offer, and each post polls one task, so hints come out in offer order,
        // one per main-loop turn.
        new Handler(Looper.getMainLooper()).post(this::showNextHint);
    }

    private void showNextHint() {
        Task task;
        synchronized (textHints) {
            task = textHints.poll();
        }
        if (task == null) {
            return;
        }
        String content = task.getTaskOperation().getContent();
        if (!TextUtils.isEmpty(content)) {
            // A hint with empty content shows no toast, but it is still reported and marked as
            // run.
            AppToast.toastShort(content);
        }
        combineReportAndMarkTaskState(task.getTaskId());
    }

    public void clearData() {
        taskList.clear();
        synchronized (textHints) {
            textHints.clear();
        }
        timedTaskRemindStop = false;
        synchronized (this) {
            // Cleared under the monitor that loadExecuted uses, so a concurrent load cannot mix
            // users.
            executedTaskIds.clear();
            executedLoaded = false;
        }
    }
}
