/*
 * Builds a JSON activity report for a task and posts it to the task's report URL. A non-empty JSON
 * reply is handed to TaskInfoUtil.dealTaskResult. run decides whether upload is called directly or
 * wrapped in an Rx task, based on whether the caller is on the main looper's thread.
 */
package com.zalmevel.app.businesskit.task.request;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.zalmevel.app.businesskit.task.Task;
import com.zalmevel.app.businesskit.task.helper.TaskInfoUtil;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;

import org.json.JSONObject;

public class ReportActiveRequest {
    public static final String TAG = "ReportActiveRequest";
    private Context context;
    /**
     * Read from the task once, in the constructor, so later changes to the task's report type are
     * not seen by upload.
     */
    private int reportType;
    private Task task;

    public ReportActiveRequest(Context context, Task task) {
        this.context = context;
        this.task = task;
        this.reportType = task.getReportType();
    }

    public void run() {
        // On the main thread the blocking request is wrapped in AppRxTask.doWork. The callbacks
        // are empty, so the outcome is not acted on here.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            AppRxTask.doWork(new AppCommonCallback<Boolean>() {
                public Boolean doWork() throws Exception {
                    upload();
                    return true;
                }
            }).compose(RxThreadUtils.observableToMain()).subscribe(new BaseObserver<Object>() {
                public void onSuccess(Object o) {
                }

                public void onFail(Throwable t) {
                }
            });
            return;
        }
        upload();
    }

    private void upload() {
        try {
            String url = task.getActualReportUrl();
            // A null or empty URL skips the report without logging.
            if (!TextUtils.isEmpty(url)) {
                JSONObject obj = new JSONObject();
                obj.put("reportType", this.reportType);
                obj.put("taskId", this.task.getTaskId());
                obj.put("taskType", this.task.getTaskType());
                obj.put("clientInfo", TaskInfoUtil.setClient_info());
                AppLog.e(TAG, "上报参数: " + obj.toString() + " url = " + url);

                JSONObject object = EmOkHttp.postJson().url(url).content(obj.toString()).build().executeReturnJson();
                // A null or empty reply counts as a failure, and dealTaskResult is not called.
                if (object == null || object.length() <= 0) {
                    AppLog.e(TAG, "请求接口失败");
                    return;
                }
                AppLog.e(TAG, "上报成功: " + object.toString());
                TaskInfoUtil.dealTaskResult(this.context, object);
            }
        } catch (Exception e) {
            // Exceptions from building the JSON or from the request are logged and swallowed, so
            // upload never throws.
            AppLog.e(TAG, "请求接口失败 Exception");
        }
    }
}
